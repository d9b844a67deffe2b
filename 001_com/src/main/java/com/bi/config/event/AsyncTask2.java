package com.bi.config.event;

/**
 * TaskRunnable calls prepare, then isSuccess, then compute, always in that order.
 */
public abstract class AsyncTask2 {
    public abstract <Params> void prepare(Params params);
    public abstract <TResult> TResult compute();
    public abstract boolean isSuccess();
}
