/*
 * Groups string constants: an app name, a SharedPreferences file name, and keys for device
 * identifiers, a UUID, a session, a channel and a Wi-Fi flag. As compile-time constants they are
 * inlined into referencing classes, so changing a value requires recompiling those classes.
 */
package com.melsanix.common.constant;

public class SpConstant {

    public static final  String APP_NAME = "tv_tvbc";
    /**
     * SharedPreferences的名称
     */
    public static final String SP_NAME = "tv_tvbc_sp";

    /**
     * Each key's value equals its field name.
     */
    public static final String 	MDD_LOG_DEVICE_ID = "MDD_LOG_DEVICE_ID";
    public static final String 	MDD_LOG_IMEI_ID = "MDD_LOG_IMEI_ID";
    public static final String 	MDD_LOG_MAC_ID = "MDD_LOG_MAC_ID";
    public static final String 	MDD_LOG_ANDROID_ID = "MDD_LOG_ANDROID_ID";
    public static final String 	UUID = "UUID";




    public static final String SESSION = "session";





    public static final String APP_CHANNEL = "APP_CHANNEL";

    public static final String NEED_WIFI = "NEED_WIFI";

}
