/*
 * Shows a time tip 30 s before each 30-minute boundary of the time service clock, counted in whole
 * seconds since its epoch. start computes the first delay. Each timer callback shows the tip and
 * re-arms with a full interval. stop discards the timer and hides the tip.
 */
package com.hm.playsdk.helper;

import com.hm.playsdk.viewModule.ViewMessages;
import com.lib.service.ServiceManager;

public class PeriodicTipHelper {
    private static volatile PeriodicTipHelper instance;

    private boolean firstRound;
    /**
     * This is static and written only by start. It is used only for the first round.
     */
    private static long nextDelaySeconds;

    private long delayMillis;
    private int intervalSeconds = 30 * 60;
    private BaseTimer timer;

    private PeriodicTipHelper() {
        timer = new BaseTimer();
        firstRound = true;
    }

    public static PeriodicTipHelper getInstance() {
        if (instance == null) {
            synchronized (PeriodicTipHelper.class) {
                if (instance == null) {
                    instance = new PeriodicTipHelper();
                }
            }
        }
        return instance;
    }

    public void start() {
        firstRound = true;
        long nowMillis = ServiceManager.getTimeService().getMillis();
        long secondsOfNow = nowMillis / 1000;
        // Example: 600 s past a boundary gives 1800 - 600 - 30 = 1170 s. In the last 30 s before a
        // boundary the value is negative, so it moves on to the following boundary.
        nextDelaySeconds = intervalSeconds - secondsOfNow % intervalSeconds - 30;
        if (nextDelaySeconds < 0) nextDelaySeconds += intervalSeconds;
        scheduleTimer(true);
    }
    
    private void scheduleTimer(boolean on) {
        if (timer != null) timer.stop();
        if (on) {
            if (firstRound) {
                // Example: a first delay of 1170 s becomes 1,170,000 ms. Later rounds use
                // 1,800,000 ms, which fits the int cast below.
                delayMillis = nextDelaySeconds * 1000;
            } else {
                delayMillis = 1000 * intervalSeconds;
            }

            if (timer == null) {
                timer = new BaseTimer();
            }

            timer.start((int) delayMillis, new BaseTimer.TimerCallBack() {
                @Override
                public void callback() {
                    // After the first fire, every following round waits the full interval.
                    firstRound = false;
                    ViewMessages.showTime(true, Integer.valueOf(8));
                    scheduleTimer(true);
                }
            });
        }
    }

    public void stop() {
        if (timer != null) {
            timer.stop();
            // The timer is dropped here, and scheduleTimer creates a new one on the next start.
            timer = null;
        }
        ViewMessages.showTime(false, Integer.valueOf(8));
    }
}
