/*
 * Holds one process-wide thread pool, built lazily on the first getExecutor call and reused
 * afterwards. init is synchronized and rechecks for null, so concurrent first callers build a
 * single pool, and tasks the pool refuses are only logged.
 */
package com.dradavex.thread;

import com.dradavex.util.DomainLog;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DomainExecutor {
    private static final String TAG = "DomainExecutor";
    private static ExecutorService mThreadPool = null;
    public static ExecutorService getExecutor(){
        if(mThreadPool == null){
            init();
        }
        return  mThreadPool;
    }

    public synchronized static void init(){
        if(mThreadPool == null){
            RejectedExecutionHandler rejectedExecutionHandler = new RejectedExecutionHandler() {
                @Override
                public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                    DomainLog.e(TAG,"rejectedExecution :: "+r);
                }
            };
            // Two core threads and a one-second keep-alive; the unbounded queue holds new tasks
            // while both core threads are busy.
            mThreadPool = new ThreadPoolExecutor(2,8,1,TimeUnit.SECONDS,
                    new LinkedBlockingQueue<Runnable>(),rejectedExecutionHandler);
        }
    }
}
