/*
 * Runnable that, until stop is called, logs a line of ThreadPoolExecutor statistics every
 * intervalSeconds through the log service. Run it on its own thread. stop only clears the flag, so
 * the loop ends after the current sleep finishes.
 */
package com.lib.trans.event.queue;

import com.lib.service.ServiceManager;

import java.util.concurrent.ThreadPoolExecutor;

public class TaskMonitor implements Runnable {
    private ThreadPoolExecutor	executor;
    private int   				intervalSeconds;
    private volatile boolean 	running = true;

    public TaskMonitor(ThreadPoolExecutor executor, int intervalSeconds) {
        this.executor = executor;
        this.intervalSeconds = intervalSeconds;
    }

    public void stop() {
        running = false;
    }
    
    @Override
    public void run() {
        // An interrupt only cuts the current sleep short; the loop keeps logging while running
        // stays true.
        while(running) {
            ServiceManager.getLogService().develop("TaskMonitor"
               ,String.format("[monitor] [%d/%d] Active: %d, Completed: %d, Task: %d, isShutdown: %s, isTerminated: %s",
                    this.executor.getPoolSize(),
                    this.executor.getCorePoolSize(),
                    this.executor.getActiveCount(),
                    this.executor.getCompletedTaskCount(),
                    this.executor.getTaskCount(),
                    this.executor.isShutdown(),
                    this.executor.isTerminated()
                )
           );
    
            try {
                // Example: an interval of 5 sleeps 5000 ms between log lines.
                Thread.sleep(this.intervalSeconds * 1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
