package com.app.tools;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * Version of this app and identity of the device it runs on, as sent with requests and reports.
 * Values that can't be read (no context yet, no such build field) are returned as empty strings
 * or 0, never null, since callers URL-encode them directly.
 */
public class AppUtil {

    private static PackageInfo getPackageInfo(Context context) {
        if (context == null) {
            return null;
        }
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * The manifest's versionName, e.g. "4.2.1".
     */
    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? "" : valueOf(info.versionName);
    }

    /**
     * The manifest's versionCode, 0 when it can't be read.
     */
    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    public static String getAppVersion(Context context) {
        return getVersionName(context);
    }

    public static String getVersion(Context context) {
        return getVersionName(context);
    }

    /**
     * The application label shown in the system.
     */
    public static String getAppName(Context context) {
        if (context == null) {
            return "";
        }
        PackageManager pm = context.getPackageManager();
        return valueOf(String.valueOf(context.getApplicationInfo().loadLabel(pm)));
    }

    public static String getModel() {
        return valueOf(Build.MODEL);
    }

    public static String getProductModel() {
        return getModel();
    }

    public static String getDeviceModel() {
        return getModel();
    }

    public static String getModelNo() {
        return getModel();
    }

    public static String getManufacturer() {
        return valueOf(Build.MANUFACTURER);
    }

    public static String getVendorInfo() {
        return valueOf(Build.BRAND);
    }

    public static String getBoardNo() {
        return valueOf(Build.BOARD);
    }

    public static String getDeviceName() {
        return valueOf(Build.DEVICE);
    }

    public static String getProductName() {
        return valueOf(Build.PRODUCT);
    }

    public static String getProductCode() {
        return getProductName();
    }

    @SuppressWarnings("deprecation")
    public static String getSerial() {
        return valueOf(Build.SERIAL);
    }

    public static String getProductSerial() {
        return getSerial();
    }

    /**
     * Android release, e.g. "9".
     */
    public static String getSystemVersion() {
        return valueOf(Build.VERSION.RELEASE);
    }

    /**
     * The ROM's build label.
     */
    public static String getRomVersion() {
        return valueOf(Build.DISPLAY);
    }

    public static String getProductVersion() {
        return valueOf(Build.VERSION.INCREMENTAL);
    }

    private static String valueOf(String value) {
        return value == null ? "" : value;
    }
}
