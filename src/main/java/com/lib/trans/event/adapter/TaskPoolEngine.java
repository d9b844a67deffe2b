/*
 * WorkEngine backed by one started TaskPool whose results and errors are posted to the main
 * looper's thread. addWork wraps an event in an HttpWork and addLinkWork wraps it in a
 * LinkedEventWork. Each work gets an error listener that reports failure through the event's
 * feedback, with success false and null data. Because each task's key is the event id, removeWork
 * cancels by that id. After stop shuts the pool down, addTask returns null and new work is
 * dropped.
 */
package com.lib.trans.event.adapter;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.lib.trans.event.EventParams;
import com.lib.trans.event.LinkedEventWork;
import com.lib.trans.event.queue.ExecutorResultDelivery;
import com.lib.trans.event.queue.HttpWork;
import com.lib.trans.event.queue.Result;
import com.lib.trans.event.queue.Task;
import com.lib.trans.event.queue.TaskPool;

public class TaskPoolEngine implements WorkEngine {
	
    /**
     * The Handler-based delivery means feedback callbacks run on the main thread, not on the
     * pool's worker threads.
     */
    protected TaskPool taskPool = new TaskPool(new ExecutorResultDelivery(new Handler(
            Looper.getMainLooper()
    )));
    
    /**
     * start also shuts down any earlier dispatcher and executor. The listener registered here does
     * nothing on add or remove.
     */
    public TaskPoolEngine() {
    	this.taskPool.start();
    	this.taskPool.addListener(new TaskPool.TaskPoolListener() {

			@Override
			public void onAdd(Task task, int taskCount) {
			}

			@Override
			public void onRemove(Task task, int taskCount) {
			}
    	});
    }
	
	@Override
	public void addWork(EventParams params) {
        final EventParams F_PARAMS = params;
		@SuppressWarnings("rawtypes")
        HttpWork task = new HttpWork(new Result.ErrorListener() {
			@Override
			public void onError(Throwable error) {
		        // Runs on the main thread through the delivery. The thrown error itself is not
		        // passed to the feedback; only a fixed message is.
		        if (null != F_PARAMS && F_PARAMS.getFeedback() != null) {
		            F_PARAMS.getFeedback().processFeedback(F_PARAMS.getType(), "Task error........", false, null);
		            F_PARAMS.setEventStatus(2);
		        }
			}
		});
		task.setEventParams(F_PARAMS);
		this.taskPool.addTask(task);
	}

	@Override
	public void addLinkWork(EventParams params) {
        final EventParams F_PARAMS = params;
		@SuppressWarnings("rawtypes")
        LinkedEventWork task = new LinkedEventWork(new Result.ErrorListener() {
			@Override
			public void onError(Throwable error) {
		        String errorMsg = "LinkedWork error...";
		        // Uses the error's own message for the log when it has one; the feedback still
		        // receives the fixed text.
		        if(null != error && (!TextUtils.isEmpty(error.getMessage()))) {
		        	errorMsg = error.getMessage();
		        }
		        Log.e("TaskPoolEngine", errorMsg);

		        if(null != F_PARAMS) {
		            if (F_PARAMS.getFeedback() != null) {
		            	F_PARAMS.getFeedback().processFeedback(F_PARAMS.getType(), "Task error........", false, null);
		                F_PARAMS.setEventStatus(2);
		            }
		        }
			}
		});
		task.setEventParams(F_PARAMS);
		this.taskPool.addTask(task);
	}

	@Override
	public void removeWork(EventParams params) {
		// Only flags matching tasks. A queued or staged task is finished unrun when the dispatcher
		// takes it, and a running one has its result dropped at delivery.
		this.taskPool.cancelByKey(params.getEventId());
	}

	@Override
	public void stop() {
		this.taskPool.shutdown();
	}
}
