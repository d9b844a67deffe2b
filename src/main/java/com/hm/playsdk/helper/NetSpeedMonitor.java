/*
 * Measures download speed by sampling the device-wide received-byte counter once a second on a
 * Timer thread. Each sample records the latest speed in kB per second, a running mean and a spread
 * figure. Sampling and reset share the object lock, but the getters read the fields without it.
 */
package com.hm.playsdk.helper;

import android.net.TrafficStats;

import java.util.Timer;
import java.util.TimerTask;

public class NetSpeedMonitor {
    private Timer timer;
    private long lastRxBytes = 0;

    private long speedKb = 0;
    private long avgSpeed = 0;

    private long sampleCount = 0;
    private long totalSpeed = 0;
    private double uDeltaSum = 0;
    private double speedStdDev;

    public void start() {
        totalSpeed = 0;
        sampleCount = 0;
        speedKb = 0;

        lastRxBytes = 0;
        sampleCount = 0; // 记采样次数
        if (timer == null)
            timer = new Timer();
        // The first sample runs after 1 s and only sets the baseline, so the first speed value
        // appears after about 2 s.
        timer.schedule(new SpeedSampleTask(), 1000, 1000);
    }

    public void stop() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // reset leaves speedKb and lastRxBytes alone; the next start clears them.
        reset();
    }

    public void reset() {
        synchronized (NetSpeedMonitor.this) {
            sampleCount = 0;
            totalSpeed = 0;

            uDeltaSum = 0;
            avgSpeed = 0;
            speedStdDev = 0;
        }
    }

    private class SpeedSampleTask extends TimerTask {
        @Override
        public void run() {
            sample();
        }
    }

    public long getSpeed() {
        return speedKb;
    }

    public long getAvgSpeed() {
        return avgSpeed;
    }

    public double getStdDev() {
        return speedStdDev;
    }

    private void sample() {
        long rxBytes = TrafficStats.getTotalRxBytes();

        synchronized (NetSpeedMonitor.this) {
            // lastRxBytes is 0 only on the first sample, which sets the baseline and is not
            // counted in sampleCount.
            if (lastRxBytes != 0) {
                sampleCount++;
                // The interval is about one second, so the byte difference divided by 1024 gives
                // kB per second in integer arithmetic. For example, 2,048,000 new bytes gives
                // 2000.
                speedKb = (rxBytes - lastRxBytes) / 1024;

                // 第二次采样开始，求取平均值与标准差
                totalSpeed += speedKb;
                avgSpeed = totalSpeed / sampleCount;

                // The deviation is taken from the mean as it stands at each step. Example: samples
                // 100 then 300 give deltas 0 and 10000 against means 100 and 200, so the figure is
                // sqrt(10000/2), about 70.7.
                uDeltaSum += Math.pow(speedKb - avgSpeed, 2.0);
                speedStdDev = Math.pow(uDeltaSum / sampleCount, 0.5);
            }
            lastRxBytes = rxBytes;
        }

    }
}
