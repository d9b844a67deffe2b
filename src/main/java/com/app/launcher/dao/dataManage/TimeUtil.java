/*
 * Formats the time service's current clock as decimal text in milliseconds, seconds or minutes.
 */
package com.app.launcher.dao.dataManage;

import com.lib.service.ServiceManager;

/**
 * 时间获取
 */
public class TimeUtil {

    /**
     * 获取当前时间【毫秒】
     */
    public static String currentMillisText() {
        return "" + ServiceManager.getTimeService().getMillis();
    }

    /**
     * 获取当前时间【秒】
     */
    public static String currentSecondsText() {
        // Integer division truncates, so 125999 ms gives "125".
        return "" + ServiceManager.getTimeService().getMillis() / 1000;
    }

    /**
     * 获取当前时间【分钟】
     */
    public static String currentMinutesText() {
        // Dividing by 60000 truncates, so 125999 ms gives "2".
        return "" + ServiceManager.getTimeService().getMillis() / (60*1000);
    }

}
