/*
 * Supplies the shared fields of a log data record. Device facts come from DeviceUtil, stored
 * values from SPUtils, and the rest are fixed strings. Each getter stands alone with no shared
 * state. Each one runs its source inside a try block and returns an empty string if any exception
 * is thrown, so callers need no exception handling of their own.
 */
package com.melsanix.common.log;

import android.content.Context;

import com.melsanix.common.Util.DeviceUtil;
import com.melsanix.common.Util.SPUtils;

/**
 * <p/>
 * Describe:data数据中的公共数据
 */

public class LogExtraInfoUtil {

    public static String getLogId(Context context) {
        String logId = "";
        try {
            // Joins the device id, the current time in milliseconds and the literal "ott" with no
            // separator. For example, "abc" and 123 give "abc123ott". If getDevid throws, the
            // whole id is "".
            logId = DeviceUtil.getDevid(context) + System.currentTimeMillis() + "ott";
        } catch (Exception e) {
        }
        return logId;
    }

    public static String getPackageName() {
        return "com.melsanix.player";
    }

    public static String getDevId(Context context) {
        String devId = "";
        try {
            devId = DeviceUtil.getDevid(context);
        } catch (Exception e) {
        }
        return devId;
    }

    public static String getIMEI(Context context) {
        String imei = "";
        try {
            imei = DeviceUtil.getIMEI(context);
        } catch (Exception e) {
        }
        return imei;
    }

    public static String getAndroidId(Context context) {
        String android_id = "";
        try {
            android_id = DeviceUtil.getAndroidId(context);
        } catch (Exception e) {
        }
        return android_id;
    }

    public static String getAddressMAC(Context context) {
        String addressMac = "";
        try {
            addressMac = DeviceUtil.getAddressMAC(context);
        } catch (Exception e) {
        }
        return addressMac;
    }

    public static String getVersion(Context context) {
        String version = "";
        try {
            version = DeviceUtil.getVersion(context);
        } catch (Exception e) {
        }
        return version;
    }

    public static String getVersionCode(Context context) {
        String verCode = "";
        try {
            // The version code is turned into decimal text; if DeviceUtil throws, the result is
            // "".
            verCode = String.valueOf(DeviceUtil.getVersionCode(context));
        } catch (Exception e) {
        }
        return verCode;
    }

    public static String getLanguage(Context context) {
        String language = "";
        try {
            language = DeviceUtil.getLanguage(context);
        } catch (Exception e) {
        }
        return language;
    }

    public static String getCountry(Context context) {
        String country = "";
        try {
            country = DeviceUtil.getCountry(context);
        } catch (Exception e) {
        }
        return country;
    }

    public static String getNetworkType(Context context) {
        String networkType = "";
        try {
            networkType = DeviceUtil.getNetworkType(context);
        } catch (Exception e) {
        }
        return networkType;
    }

    public static String getScreenSize(Context context) {
        String screenSize = "";
        try {
            // Uses the first two entries of the returned array. For {1920, 1080} the result is
            // "1920*1080". An array that is too short, or a failing call, leaves "".
            int size[] = DeviceUtil.getScreenSize(context.getResources());
            screenSize = size[0] + "*" + size[1];
        } catch (Exception e) {
        }
        return screenSize;
    }

    public static String getDeviceModel() {
        String deviceType = "";
        try {
            deviceType = DeviceUtil.getDeviceModel();
        } catch (Exception e) {
        }
        return deviceType;
    }

    public static String getAppId() {
        String appId = "";
        try {
            // "-1" is passed as the second argument, the same text as LogDataUtil.NONE. The same
            // applies to the session, IP and UUID getters below.
            appId = SPUtils.getString("APP_CHANNEL" ,"-1");
        } catch (Exception e) {
        }
        return appId;
    }

    public static String getAppSession() {
        String session = "";
        try {
            session = SPUtils.getString("session" ,"-1");
        } catch (Exception e) {
        }
        return session;
    }

    public static String getIP() {
        String ip = "";
        try {
            ip = SPUtils.getString("IP" ,"-1");
        } catch (Exception e) {
        }
        return ip;
    }

    public static String getAccountUUID() {
        String accountUuid = "";
        try {
            accountUuid = SPUtils.getString("UUID" ,"-1");
        } catch (Exception e) {
        }
        return accountUuid;
    }


    public static String getVersionRelease() {
        String versionRealse = "";
        try {
            // Returns the fixed text "1289"; the try block cannot throw here.
            versionRealse = String.valueOf(1289);
        } catch (Exception e) {
        }
        return versionRealse;
    }

    public static String getVersionCodename() {
        String versionCodename = null;
        try {
            // Returns a fixed string; the value starts as null, but the assignment cannot fail, so
            // null is never returned.
            versionCodename = "1.2.9.0";
        } catch (Exception e) {
        }
        return versionCodename;
    }

}
