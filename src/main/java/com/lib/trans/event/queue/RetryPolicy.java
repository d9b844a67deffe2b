package com.lib.trans.event.queue;

/**
 * Decides whether a failed task runs again.
 */
public interface RetryPolicy {
	/**
	 * Returns to let the task retry; throws the error (or another) to end it.
	 */
	void retryOrNot(Throwable error) throws Throwable;
}
