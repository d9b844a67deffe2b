/*
 * Keeps two play-time measures: run is a self-rescheduling one-second tick on PlayMsgCenter that
 * counts seconds while neither paused nor adShowing is set, until stopped is set; updateTime folds
 * each reported position into adjustedTime, which getAdjustedTime returns.
 */
package com.hm.playsdk.mid;

import com.hm.playsdk.event.PlayMsgCenter;
import com.hm.playsdk.log.PlayUtil;

public class PlayTimeTracker implements Runnable{
    public volatile boolean paused;
    public volatile boolean adShowing;
    public volatile boolean stopped;
    private volatile int playTime;

    public int lastTime;
    private int lastAdTime;
    private int adjustedTime;

    @Override
    public void run() {
        if (!stopped){
            if (!paused && !adShowing){
                playTime ++;
            }
            PlayMsgCenter.getInstance().removeTask(this);
            PlayMsgCenter.getInstance().postTaskDelayed(this, 1000L);
        }
    }

    public void updateTime(int currentTime, boolean adShowing){
        this.adShowing = adShowing;

        // A drop of at least 4 to a position of 3 or less counts as a restart: e.g. lastTime 30
        // and currentTime 2 add 31 to lastAdTime, giving adjustedTime 33.
        final boolean lastPositionIsBigger = (lastTime - currentTime) >= 4;
        final boolean currentPositionIsSmall = currentTime <= 3;
        if (lastPositionIsBigger && currentPositionIsSmall){
            lastAdTime = lastAdTime + lastTime + 1;

            PlayUtil.logWarn("last time :" + lastTime + ",current time is " +currentTime + ",set lastAdTime " + lastAdTime);
        }

        adjustedTime = lastAdTime + currentTime;

        if (!paused && !adShowing){

            // When the position has not advanced, the tick count can raise adjustedTime.
            final boolean timeTooSmall = currentTime - lastTime < 1;

            if (timeTooSmall){
                adjustedTime = Math.max(playTime , adjustedTime);

                PlayUtil.logWarn("set max time from : " + playTime +" - " + adjustedTime);
            }
        }
        lastTime = currentTime;
    }

    public int getAdjustedTime(){
        return adjustedTime;
    }
}
