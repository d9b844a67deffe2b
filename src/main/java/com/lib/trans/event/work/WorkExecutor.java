/*
 * ThreadPoolExecutor that tracks the BaseWorker jobs it is running, by work id, so that they can
 * be cancelled. beforeExecute registers each worker with its thread just before run, and
 * afterExecute removes it after run returns or throws. cancelWork looks up the id and calls
 * cancel; ids not yet started or already finished are ignored.
 */
package com.lib.trans.event.work;

import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * This thread pool executor extend from ThreadPoolExecutor
 * 
 * 
 */
public class WorkExecutor extends ThreadPoolExecutor {

    /**
     * ConcurrentHashMap because pool threads add and remove entries while cancelWork reads from
     * another thread. It rejects null keys, so a null work id throws in beforeExecute.
     */
    Map<String, WorkEntry> workMap = new ConcurrentHashMap<String, WorkEntry>();

    public WorkExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime,
            TimeUnit unit, BlockingQueue<Runnable> workQueue) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue);
    }

    public WorkExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime,
            TimeUnit unit, BlockingQueue<Runnable> workQueue, RejectedExecutionHandler handler) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, handler);
    }

    public WorkExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime,
            TimeUnit unit, BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory);
    }

    public WorkExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime,
            TimeUnit unit, BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory,
            RejectedExecutionHandler handler) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory,
                handler);
    }

    @Override
    protected void afterExecute(Runnable r, Throwable t) {
        super.afterExecute(r, t);
        // The instanceof check works with execute, which passes the runnable as is; submit would
        // wrap it in a FutureTask and skip tracking.
        if (r instanceof BaseWorker) {
            BaseWorker work = (BaseWorker) r;
            this.workMap.remove(work.getWorkId());
        }
    }

    @Override
    protected void beforeExecute(Thread t, Runnable r) {
        super.beforeExecute(t, r);

        if (r instanceof BaseWorker) {
            BaseWorker work = (BaseWorker) r;
            // Two workers sharing an id overwrite each other here. When either finishes,
            // afterExecute removes the shared entry, and the other can no longer be cancelled.
            this.workMap.put(work.getWorkId(), new WorkEntry(t, work));
        }
    }

    public void cancelWork(String workId) {

        WorkEntry entry = this.workMap.get(workId);
        if (entry != null) {
            entry.work.cancel();
        }
    }

    class WorkEntry {

        Thread thread;

        BaseWorker work;

        public WorkEntry(Thread thread, BaseWorker work) {
            this.thread = thread;
            this.work = work;
        }
    }

}
