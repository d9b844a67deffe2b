/*
 * Runs background work on one shared pool of 8 threads, created with the singleton on the first
 * getInstance call. Callers either pass a plain Runnable or pass EventParams, which executeEvent
 * wraps in a TaskRunnable first. Tasks beyond eight wait in the pool's queue.
 */
package com.bi.config.common;

import com.bi.config.event.EventParams;
import com.bi.config.event.TaskRunnable;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskExecutor {

	public static final int MAX_CONNECTIONNUM = 8;
	private ExecutorService executor;
	private static TaskExecutor instance;
	private TaskExecutor(){
		executor = Executors.newFixedThreadPool(MAX_CONNECTIONNUM);
	}
	public static TaskExecutor  getInstance(){
		if(instance == null){
			instance = new TaskExecutor();
		}
		return instance;
	}
	
	public void execute(Runnable runnable){
		executor.execute(runnable);
	}

	/**
	 * The new TaskRunnable is the only step between the caller and the pool, so what runs depends
	 * entirely on the params given.
	 */
	public void executeEvent(EventParams p) {
		TaskRunnable task = new TaskRunnable(p);
		executor.execute(task);
	}
}
