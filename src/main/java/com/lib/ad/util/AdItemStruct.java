package com.lib.ad.util;

/**
 * Base of the ad items that the ad plug-in hands over: where the ad comes from, and the
 * third-party monitor entries an ad is reported to.
 */
public class AdItemStruct {
    public String adSource;

    public static class AdMonitor {
        public String monitorCompany = ""; // 监测公司
        public String monitorCode = ""; // 监测码
        public String monitorCodeClick = ""; // 点击监测码
        public String monitorUAType = ""; // UA类型
        public String monitorUAValue = ""; // UA值
        public String monitorWay = ""; // 监测方式
    }
}
