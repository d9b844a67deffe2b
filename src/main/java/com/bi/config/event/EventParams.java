/*
 * Bundles one task, its input object and an optional feedback callback, handed together to
 * TaskRunnable, which reads them through the getters.
 */
package com.bi.config.event;

public class EventParams {
    private Object inputs;
    private AsyncTask2 task;
    private IFeedback feedback;

    public EventParams(Object inputs, IFeedback feedback, AsyncTask2 task) {
        this.inputs = inputs;
        this.feedback = feedback;
        this.task = task;
    }

    public Object getInputs() {
        return inputs;
    }

    public IFeedback getFeedback() {
        return feedback;
    }

    public AsyncTask2 getTask() {
        return task;
    }

    /**
     * Receives a result code, a message, a cache flag and the computed value of any type.
     */
    public interface IFeedback {
        int SUCCESS = 1;
        int ERROR = 2;

        <T> void processFeedback(int code, String msg, boolean isCache, T bean);
    }
}
