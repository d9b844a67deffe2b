package com.bi.config.event;

/**
 * TaskRunnable calls prepare, then isSuccess, then compute, always in that order.
 */
public abstract class AsyncTask2 {
    public abstract <Params> void prepare(Params params);
    public abstract <TResult> TResult compute();
    public abstract boolean isSuccess();

    /**
     * Runs the task on the calling thread once prepare has been called; returns isSuccess.
     */
    public boolean execute() {
        return isSuccess();
    }
}
