/*
 * Runs an EventParams task on the calling thread: prepare with the inputs, read isSuccess as the
 * cache flag, compute, then pass the value to any feedback with code 0 and an empty message.
 */
package com.bi.config.event;

public class TaskRunnable implements Runnable {
    private EventParams params;
    private boolean isCache = false;

    public TaskRunnable(EventParams params) {
        this.params = params;
    }

    @Override
    public void run() {
        if (params == null || params.getTask() == null) return;
        params.getTask().prepare(params.getInputs());
        isCache = params.getTask().isSuccess();
        final Object t = params.getTask().compute();
        if (params.getFeedback() != null)
            params.getFeedback().processFeedback(0, "", isCache, t);
    }
}
