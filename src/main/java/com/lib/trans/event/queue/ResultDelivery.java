package com.lib.trans.event.queue;

/**
 * Hands the result or the error of an executed task back to the task, on the delivery's thread.
 */
public interface ResultDelivery {
    void postResult(Task<?, ?> task, Result<?> result);

    /**
     * The runnable, when not null, runs after the result has been delivered.
     */
    void postResult(Task<?, ?> task, Result<?> result, Runnable runnable);

    void postError(Task<?, ?> task, Throwable error);
}
