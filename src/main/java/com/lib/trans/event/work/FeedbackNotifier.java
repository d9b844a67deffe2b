/*
 * Runnable posted to the main thread that passes the outcome and payload to the event's feedback
 * callback, along with the event type and an empty string. It does nothing when params or its
 * feedback is null.
 */
package com.lib.trans.event.work;

import com.lib.trans.event.EventParams;

public class FeedbackNotifier implements Runnable {

    private boolean success;

    private Object result;

    private EventParams params;

    public FeedbackNotifier(EventParams p, boolean success, Object result) {
        this.params = p;
        this.success = success;
        this.result = result;
    }

    @Override
    public void run() {
        if (params != null && params.getFeedback() != null) {
            params.getFeedback().processFeedback(params.getType(), "", success, result);
        }
    }
}
