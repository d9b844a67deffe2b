package com.lib.trans.event.queue;

/**
 * Encapsulates a parsed response for delivery.
 *
 * @param <T> Parsed type of this response
 */
public class Result<T> {

    /** Callback interface for delivering parsed responses. */
    public interface Listener<T> {
        /** Called when a response is received. */
        void onResult(T response);
    }

    /** Callback interface for delivering error responses. */
    public interface ErrorListener {
        /** Callback method that an error has occurred. */
        void onError(Throwable error);
    }

    /** Returns a successful response containing the parsed result. */
    public static <T> Result<T> of(T result) {
        return new Result<T>(result);
    }

    /** Returns a failed response containing the given error. */
    public static <T> Result<T> ofError(Throwable error) {
        return new Result<T>(error);
    }

    /** Parsed result from the task, to be delivered. */
    public final T value;

    /** Associated error structure in the event of failure for this task. */
    public final Throwable error;

    /** Returns whether this response is considered successful. */
    public boolean isSuccess() {
        // Success only means there is no error; a successful result may still hold a null value.
        return error == null;
    }

    private Result(T result) {
        this.value = result;
        this.error = null;
    }

    /**
     * A null error here gives a result that reports success with a null value.
     */
    private Result(Throwable error) {
        this.value = null;
        this.error = error;
    }
}
