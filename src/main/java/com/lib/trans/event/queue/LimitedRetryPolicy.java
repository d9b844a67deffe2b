package com.lib.trans.event.queue;

public class LimitedRetryPolicy implements RetryPolicy {

	/** The default number of retries */
	public static final int DEFAULT_MAX_RETRIES = 0;

	/** The maximum number of retries */
	private final int maxRetries;

	/** The current retry count */
	private int retryCount;

	public LimitedRetryPolicy() {
	    this(DEFAULT_MAX_RETRIES);
	}

	public LimitedRetryPolicy(int maxRetries) {
		this.maxRetries = maxRetries;
	}

	public int getRetryCount() {
		return retryCount;
	}

	@Override
	public void retryOrNot(Throwable error) throws Throwable {
		// Counts every failure and never resets; with maxRetries 2, failures one and two allow a
		// retry and the third is thrown, while the default 0 throws on the first.
		retryCount++;
		if (!canRetry()) {
			throw error;
		}
	}

	/**
	 * Returns true if this policy has attempts left.
	 * @return boolean
	 */
	protected boolean canRetry() {
		return retryCount <= maxRetries;
	}

}
