/*
 * Rejection policy that only logs the refused runnable through the log service. The work is
 * dropped without an exception and without any feedback.
 */
package com.lib.trans.event.work;

import com.lib.service.ServiceManager;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * 默认的拒绝策略
 * 
 * 
 */
public class RejectedWorkHandler implements RejectedExecutionHandler {

    private static final String TAG = RejectedWorkHandler.class.getName();

    @Override
    public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
        ServiceManager.getLogService().develop(TAG, r.toString() + " is rejected");
    }

}
