/*
 * Lazily created singleton that owns one WorkExecutor. It runs HttpEventWork or TaskChainWork for
 * events and forwards cancellation by event id. The pool has 4 core and 8 maximum threads, but its
 * queue is unbounded, so under ThreadPoolExecutor rules it never grows past 4 threads and waiting
 * work queues instead.
 */
package com.lib.trans.event.work;

import com.lib.service.ServiceManager;
import com.lib.trans.event.EventParams;

import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * <h1>线程池控制</h1> 进行控制线程池的工作策略
 * 
 * 
 */
public class WorkController {

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    static volatile WorkController instance;

    static String TAG = "WorkController";

    RejectedWorkHandler rejectHandler = new RejectedWorkHandler();

    ThreadFactory threadFactory = Executors.defaultThreadFactory();

    WorkExecutor executor =
            new WorkExecutor(4, 8, 1, TimeUnit.SECONDS,
                    new LinkedBlockingQueue<Runnable>(), threadFactory, rejectHandler);

    // 打印log监视器
    WorkMonitor monitor = new WorkMonitor(executor, 2);

    public static WorkController getInstance() {
        if (instance == null) {

            synchronized (WorkController.class) {
                if (instance == null) {
                    instance = new WorkController();
                }
            }
        }
        return instance;
    }

    private WorkController() {
    }

    public void destroy() {

        // 30秒等待时间
        try {
            // Blocks the calling thread 30 seconds, then shuts down, which lets queued work finish
            // but refuses new work. It then waits 5 more seconds before stopping the monitor.
            Thread.sleep(30000);
            executor.shutdown();
            Thread.sleep(5000);
            monitor.stop();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * 添加一个单任务
     */
    public void addWork(EventParams p) {

        ServiceManager.getLogService().develop(TAG, "addWork........");
        executor.execute(new HttpEventWork(p));
        ServiceManager.getLogService().develop(TAG, "addWork end........");
    }

    /**
     * 添加列表自定义工作
     */
    public void addChainWork(EventParams p) {
        executor.execute(new TaskChainWork(p));
    }

    /**
     * 取消一个任务
     */
    public void cancelWork(EventParams p) {
        // Only work whose run has begun is registered, so queued work with this id is not
        // cancelled.
        executor.cancelWork(p.getEventId());
    }

    public synchronized boolean hasActiveWork() {
        return executor.getActiveCount() > 0;
    }
}
