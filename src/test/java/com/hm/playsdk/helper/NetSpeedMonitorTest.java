package com.hm.playsdk.helper;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowTrafficStats;

/**
 * The player's download speed, sampled from the received-bytes counter once a second: the first
 * sample only sets the baseline, each later one gives the speed, its running average and spread.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NetSpeedMonitorTest {

    @Test
    public void averageCountsOnlySamplesThatGiveASpeed() throws Exception {
        NetSpeedMonitor monitor = new NetSpeedMonitor();
        Method sample = NetSpeedMonitor.class.getDeclaredMethod("sample");
        sample.setAccessible(true);
        // 2 MB arrive in each of two seconds after the baseline
        for (int mb : new int[]{1, 3, 5}) {
            ShadowTrafficStats.setTotalRxBytes(mb << 20);
            sample.invoke(monitor);
        }
        assertEquals(2048, monitor.getSpeed());
        assertEquals(2048, monitor.getAvgSpeed());
        assertEquals(0.0, monitor.getStdDev(), 0.0);
    }
}
