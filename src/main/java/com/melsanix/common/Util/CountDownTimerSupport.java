package com.melsanix.common.Util;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * A count-down on the main looper that can be paused and resumed, unlike CountDownTimer. start()
 * begins from the full time, or goes on from where pause() left it; stop() and reset() end it
 * without onFinish, and a later start() begins again from the full time.
 */
public class CountDownTimerSupport {
    private static final int STATE_IDLE = 0;
    private static final int STATE_RUNNING = 1;
    private static final int STATE_PAUSED = 2;

    private final long millisInFuture;
    private final long countDownInterval;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnCountDownTimerListener listener;
    private int state = STATE_IDLE;
    /**
     * Time left when paused.
     */
    private long millisLeft;
    /**
     * Uptime at which a running count ends.
     */
    private long stopTimeInFuture;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (state != STATE_RUNNING) {
                return;
            }
            long left = stopTimeInFuture - SystemClock.elapsedRealtime();
            if (left <= 0) {
                state = STATE_IDLE;
                if (listener != null) {
                    listener.onFinish();
                }
                return;
            }
            if (listener != null) {
                listener.onTick(left);
            }
            if (state == STATE_RUNNING) {
                // The next tick comes one interval on, or at the end if that is sooner.
                handler.postDelayed(this, Math.min(countDownInterval, left));
            }
        }
    };

    public CountDownTimerSupport(long millisInFuture, long countDownInterval) {
        this.millisInFuture = millisInFuture;
        this.countDownInterval = countDownInterval;
        this.millisLeft = millisInFuture;
    }

    public void setOnCountDownTimerListener(OnCountDownTimerListener listener) {
        this.listener = listener;
    }

    public void start() {
        if (state == STATE_RUNNING) {
            return;
        }
        long left = state == STATE_PAUSED ? millisLeft : millisInFuture;
        state = STATE_RUNNING;
        stopTimeInFuture = SystemClock.elapsedRealtime() + left;
        handler.removeCallbacks(tick);
        handler.post(tick);
    }

    public void pause() {
        if (state != STATE_RUNNING) {
            return;
        }
        handler.removeCallbacks(tick);
        millisLeft = Math.max(0, stopTimeInFuture - SystemClock.elapsedRealtime());
        state = STATE_PAUSED;
    }

    public void stop() {
        handler.removeCallbacks(tick);
        millisLeft = millisInFuture;
        state = STATE_IDLE;
    }

    public void reset() {
        stop();
    }
}
