/*
 * One-shot or repeating timer whose callback runs on the main thread. startTimer posts
 * tickRunnable with a delay, the runnable sends an empty message, and the handler runs the
 * callback and, when repeating, schedules the next tick. Each start cancels the previous one
 * first, so a new start replaces a pending one.
 */
package com.lib.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lib.service.ServiceManager;

public class BaseTimer {
    private String tag = "BaseTimer";
    private TimerCallBack callback = null;
    private boolean pending = false;
    private boolean repeating = false;
    private long delayMillis = 0;

    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            try {
                if (callback != null) {
                    callback.callback();
                }
                // pending is cleared only after the callback returns, so isPending is still true
                // while the callback runs.
                pending = false;
                if (repeating && callback != null) {
                    // delayMillis is a long, so this calls the long overload, whose cancel resets
                    // repeating to false; the next line restores it.
                    startTimer(delayMillis, callback);
                    repeating = true;
                }

                super.handleMessage(msg);
            } catch (Exception e) {
                ServiceManager.getLogService().develop(tag, "timerHandler exception: " + e.toString());
            }
        }
    };

    private Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            handler.sendEmptyMessage(0);
        }
    };

    public void cancel() {
        repeating = false;
        pending = false;
        try {
            handler.removeCallbacks(tickRunnable);
        } catch (Exception e) {
        }
        callback = null;
    }

    public void startTimer(int millis, TimerCallBack callback) {
        cancel();
        delayMillis = millis;
        pending = true;
        this.callback = callback;
        handler.postDelayed(tickRunnable, delayMillis);
    }

    /**
     * Unlike the int overload, this one leaves delayMillis as it was, so a later repeat uses the
     * last delay set through the int overload.
     */
    public void startTimer(long millis, TimerCallBack callback) {
        cancel();
        pending = true;
        this.callback = callback;
        handler.postDelayed(tickRunnable, millis);
    }

    public void startRepeating(int millis, TimerCallBack callback) {
        startTimer(millis, callback);
        // Set after startTimer because startTimer's cancel clears repeating.
        repeating = true;
    }

    public boolean isPending() {
        return pending;
    }

    public interface TimerCallBack {
        void callback();
    }
}
