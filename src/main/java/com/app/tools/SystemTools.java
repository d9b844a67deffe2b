package com.app.tools;

import android.content.Context;
import android.os.Build;

/**
 * Device brand and model and this app's version, as the ad requests send them.
 */
public class SystemTools {

    public static String getAppVersion(Context context) {
        return AppUtil.getVersionName(context);
    }

    public static String getBrand() {
        return Build.BRAND == null ? "" : Build.BRAND;
    }

    public static String getModel() {
        return AppUtil.getModel();
    }
}
