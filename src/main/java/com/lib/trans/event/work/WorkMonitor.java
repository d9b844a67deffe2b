/*
 * Loop that logs pool size, core size, and active, completed and total task counts, plus the
 * shutdown and terminated flags, every intervalSeconds until stop is called. Because run blocks,
 * it must run on its own thread.
 */
package com.lib.trans.event.work;

import com.lib.service.ServiceManager;

import java.util.concurrent.ThreadPoolExecutor;

/**
 * This class for monitor the work size every intervalSeconds
 * 
 * 
 */
public class WorkMonitor implements Runnable {

    private ThreadPoolExecutor executor;

    private int intervalSeconds;

    /**
     * Volatile so that a stop call from another thread is seen by the loop.
     */
    private volatile boolean running = true;

    public WorkMonitor(ThreadPoolExecutor e, int seconds) {
        this.executor = e;
        this.intervalSeconds = seconds;
    }

    public void stop() {
        running = false;
    }

    @Override
    public void run() {
        while (running) {
            ServiceManager.getLogService().develop(
                    "WorkMonitor",
                    String.format(
                            "[monitor] [%d/%d] Active: %d, Completed: %d, Task: %d, isShutdown: %s, isTerminated: %s",
                            this.executor.getPoolSize(), this.executor.getCorePoolSize(),
                            this.executor.getActiveCount(), this.executor.getCompletedTaskCount(),
                            this.executor.getTaskCount(), this.executor.isShutdown(),
                            this.executor.isTerminated()));
            try {
                // An interval of 2 gives 2000 ms. stop takes effect only after the current sleep
                // ends, and an interrupt is printed while the loop continues.
                Thread.sleep(intervalSeconds * 1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

}
