package com.lib.trans.event.queue;

import android.os.Handler;

import java.util.concurrent.Executor;

/**
 * Delivers responses and errors.
 */
public class ExecutorResultDelivery implements ResultDelivery {

    /** Used for posting responses, typically to the main thread. */
    private final Executor executor;

    /**
     * Creates a new result delivery that posts on the given handler.
     * @param handler {@link Handler} to post responses on
     */
    public ExecutorResultDelivery(final Handler handler) {
        // Make an Executor that just wraps the handler.
        this.executor = new Executor() {
            @Override
            public void execute(Runnable command) {
                // Runs the command on the handler's looper thread; with the main looper that is
                // the UI thread.
                handler.post(command);
            }
        };
    }

    /**
     * Creates a new result delivery that runs on the given executor.
     * @param executor For running delivery tasks
     */
    public ExecutorResultDelivery(Executor executor) {
        this.executor = executor;
    }

    public void postResult(Task<?, ?> task, Result<?> result) {
        postResult(task, result, null);
    }

    public void postResult(Task<?, ?> task, Result<?> result, Runnable runnable) {
        this.executor.execute(new ResultRunnable(task, result, runnable));
    }

    public void postError(Task<?, ?> task, Throwable error) {
        Result<?> result = Result.ofError(error);
        // An error is wrapped in a failed Result and delivered with no callback.
        this.executor.execute(new ResultRunnable(task, result, null));
    }

    /**
     * A Runnable used for delivering tasks results and errors to their
     * tasks listeners
     */
    @SuppressWarnings("rawtypes")
    private class ResultRunnable implements Runnable {

        private final Task task;
        private final Result result;
        private final Runnable callback;

        public ResultRunnable(Task task, Result result, Runnable callback) {
            this.task = task;
            this.result = result;
            this.callback = callback;
        }

        @SuppressWarnings("unchecked")
        @Override
        public void run() {
            // If this request has canceled, finish it and don't deliver.
            if (this.task.isCancelled()) {
                // finish still runs, so the allTasks entry and the key slot are released even
                // though nothing is delivered.
                this.task.finish();
                return;
            }

            // Deliver a result or an error.
            if (this.result.isSuccess()) {
                // Marked before deliverResult, so isSucceeded is already true inside it.
                this.task.markSucceeded();
                this.task.deliverResult(this.result.value);
            } else {
                // Errors go only to the error listener, which finish clears right afterwards.
                this.task.deliverError(this.result.error);
            }

            // Finish this task after the result delivered.
            this.task.finish();

            // Run the optional callback after delivery.
            if (this.callback != null) {
            	// Runs after finish, whether a result or an error was delivered.
            	this.callback.run();
            }
        }
    }

}
