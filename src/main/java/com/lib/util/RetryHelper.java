/*
 * Repeats a caller's operation on the main thread until it reports success or a retry limit is
 * reached. start posts an immediate message, and the handler calls retryRun with a shared feedback
 * object. The operation must then call onRetryState to decide what happens next. Success stops,
 * while failure schedules another run after the interval or, past the limit, calls retryFinished.
 * stop clears the runnable and any pending run.
 */
package com.lib.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class RetryHelper {
    private int retryCount;
    /**
     * Defaults of 5 attempts 3000 ms apart, used by the no-argument constructor.
     */
    private int maxRetries = 5;
    private int retryIntervalMillis = 3000;
    private RetryRunnable retryRunnable;
    private final int messageWhat = 100;
    private Handler handler;
    private RetryStateFeedback feedback;

    public RetryHelper() {
        handler = new Handler(Looper.getMainLooper()) {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                if (messageWhat == msg.what) {
                    if (retryRunnable != null) {
                        retryRunnable.retryRun(feedback);
                    }
                }
            }
        };

        feedback = new RetryStateFeedback() {
            @Override
            public void onRetryState(boolean success) {
                // Dropping any queued run first means this call leaves at most one run scheduled,
                // even if feedback is reported twice.
                handler.removeMessages(messageWhat);

                if (success) {
                    retryCount = 0;
                } else {
                    ++retryCount;

                    // With maxRetries 5, failures 1 to 4 each schedule another run and the 5th
                    // calls retryFinished, so retryRun runs five times in all, counting the first.
                    if (retryCount < maxRetries) {
                        handler.sendEmptyMessageDelayed(messageWhat, retryIntervalMillis);
                    } else {
                        retryCount = 0;
                        if (retryRunnable != null) {
                            retryRunnable.retryFinished();
                        }
                    }
                }
            }
        };
    }

    public RetryHelper(int retryIntervalMillis, int maxRetries) {
        handler = new Handler(Looper.getMainLooper()) {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                if (messageWhat == msg.what) {
                    if (retryRunnable != null) {
                        retryRunnable.retryRun(feedback);
                    }
                }
            }
        };

        feedback = new RetryStateFeedback() {
            @Override
            public void onRetryState(boolean success) {
                handler.removeMessages(messageWhat);

                if (success) {
                    retryCount = 0;
                } else {
                    ++retryCount;

                    // Fields are read through RetryHelper.this at call time, so the values
                    // assigned at the end of this constructor apply.
                    if (retryCount < RetryHelper.this.maxRetries) {
                        handler.sendEmptyMessageDelayed(messageWhat, RetryHelper.this.retryIntervalMillis);
                    } else {
                        retryCount = 0;
                        if (retryRunnable != null) {
                            retryRunnable.retryFinished();
                        }
                    }
                }
            }
        };

        this.retryIntervalMillis = retryIntervalMillis;
        this.maxRetries = maxRetries;
    }

    public void start(RetryRunnable retryRunnable) {
        if (retryRunnable != null) {
            // stop resets the count and drops any pending run of the previous runnable before the
            // new one starts.
            stop();

            this.retryRunnable = retryRunnable;
            handler.sendEmptyMessage(messageWhat);
        }
    }

    public void stop() {
        // With the runnable null, any message still delivered does nothing.
        retryRunnable = null;
        retryCount = 0;
        handler.removeMessages(messageWhat);
    }

    public interface RetryStateFeedback {
        void onRetryState(boolean success);
    }

    public interface RetryRunnable {
        void retryRun(RetryStateFeedback feedback);
        void retryFinished();
    }
}
