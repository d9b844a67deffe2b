package com.dradavex.define;

/**
 * Province and city codes that each net monitor report of DomainClient carries; the location
 * task sets them once the location is known.
 */
public class NetMonitorConfig {
    private static volatile String provinceCode = "";
    private static volatile String cityCode = "";

    public static void setProvinceCode(String code) {
        provinceCode = code;
    }

    public static String getProvinceCode() {
        return provinceCode;
    }

    public static void setCityCode(String code) {
        cityCode = code;
    }

    public static String getCityCode() {
        return cityCode;
    }
}
