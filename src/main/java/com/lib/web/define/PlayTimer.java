/*
 * Measures two spans on the monotonic SystemClock.elapsedRealtime clock: from start() to the first
 * getTimes(), and from the first resume() after a reset to that same getTimes(); reset() clears
 * everything so the timer can be reused.
 */
package com.lib.web.define;

import android.os.SystemClock;

public class PlayTimer {

    private long playTime = 0;
    private long pauseTime = 0;
    private boolean finished = false;
    private boolean idle = true;
    private long[] times = new long[2];

    public PlayTimer() {
    }

    public void reset() {
        playTime = 0;
        pauseTime = 0;
        times[0] = 0;
        times[1] = 0;
        idle = true;
        finished = false;
    }

    public void start() {
        playTime = SystemClock.elapsedRealtime();
    }

    public void resume() {
        if (idle) {
            idle = false;
            pauseTime = SystemClock.elapsedRealtime();
        }
    }

    /**
     * Computes only once per reset: with start at 1000 ms, resume at 3000 ms and this call at
     * 10000 ms, times becomes {2000, 7000}; later calls return the same array unchanged.
     */
    public long[] getTimes() {
        if (!finished) {
            finished = true;
            // A zero stamp means the matching call never happened, so that span stays 0.
            if (pauseTime != 0) {
                pauseTime = SystemClock.elapsedRealtime() - pauseTime;
            }
            if (playTime != 0) {
                playTime = SystemClock.elapsedRealtime() - playTime - pauseTime;
            }
            times[0] = playTime;//观影时长
            times[1] = pauseTime;//暂停时长
        }
        return times;
    }

}
