/*
 * Lazily creates one shared executor for the library, or hands out the one given through
 * setExecutor.
 */
package com.bi.domain.executor;

import com.bi.domain.log.Logger;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DomainThreadPool {

    private static final String DOMAIN_EXECUTOR_TAG = "DomainExecutor";
    private static ExecutorService executor = null;

    public static ExecutorService getExecutor(){
        // This unsynchronized check only skips the lock once a pool exists; initExecutor checks
        // again under the lock so two first callers still create a single pool.
        if(executor == null){
            initExecutor();
        }
        return executor;
    }


    public synchronized static void initExecutor(){

        if(executor == null){
            RejectedExecutionHandler rejHandler = new RejectedExecutionHandler() {
                @Override
                public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                    Logger.error(DOMAIN_EXECUTOR_TAG,"rejectedExecution :: " + r);
                }
            };

            // With an unbounded queue ThreadPoolExecutor never grows past its 2 core threads, so
            // the maximum of 8 and the 1-second keep-alive are never used. The logging rejection
            // handler fires only once the pool has been shut down.
            executor = new ThreadPoolExecutor(2,8,1, TimeUnit.SECONDS,new LinkedBlockingQueue<Runnable>(),rejHandler);
        }
    }


    public static void setExecutor(ExecutorService ex){
        executor = ex;
    }

}
