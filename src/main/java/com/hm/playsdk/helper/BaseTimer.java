/*
 * Runs a callback after a delay through a Handler bound to the Looper of the thread that creates
 * the timer, optionally repeating. The delayed runnable sends message 0, and handleMessage runs
 * the callback on that thread. Each start first cancels anything pending, and stop also drops the
 * callback.
 */
package com.hm.playsdk.helper;

import android.os.Handler;
import android.os.Message;

import com.hm.playsdk.log.PlayUtil;

public class BaseTimer {

    private String TAG = "BaseTimer";
    private TimerCallBack callback = null;
    private boolean running = false;
    private boolean repeat = false;
    private long delay = 0;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                if (callback != null)
                    callback.callback();

                // To repeat, the handler calls start again, which internally calls stop and so
                // clears repeat. repeat is therefore set back to true after the re-arm.
                running = false;
                if (repeat && callback != null) {
                    start(delay, callback);
                    repeat = true;
                }
                super.handleMessage(msg);
            } catch (Exception e) {
                PlayUtil.logTaggedThrowable(TAG, "timerHandler exception", e);
            }
        }
    };
    private Runnable timerTask = new Runnable() {
        @Override
        public void run() {
            handler.sendEmptyMessage(0);
        }
    };

    public void stop() {
        repeat = false;
        running = false;
        try {
            handler.removeCallbacks(timerTask);
        } catch (Exception e) {
        }
        callback = null;
    }

    public void start(int delay, TimerCallBack callback) {
        // Stopping first ensures only one timerTask is pending at a time.
        stop();
        this.delay = delay;
        running = true;
        this.callback = callback;
        handler.postDelayed(timerTask, delay);
    }
    
    public void start(long delay, TimerCallBack callback) {
        stop();
        running = true;
        this.callback = callback;
        handler.postDelayed(timerTask, delay);
    }

    public void startImmediately(int delay, TimerCallBack callback) {
        start(delay, callback);
        // The callback fires once right away and then again after the delay. repeat must be set
        // after start, because start's stop resets it.
        handler.post(timerTask);
        repeat = true;
    }

    public interface TimerCallBack {
        // 在这里处理每次的回调
        public void callback();
    }
}
