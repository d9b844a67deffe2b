/*
 * Reads device build fields, the secure Android ID and the app version name. It also combines
 * three identifier strings into a UUID string.
 */
package com.melsanix.common.Util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

public class TvInfoUtil {

    public static String getBrand(){
        return Build.BRAND;
    }

    public static String getModel(){
        return Build.MODEL;
    }

    public static String getAndroid_Id(Context mContext) {
        String android_Id = "";
        // A null context yields a fixed placeholder string instead of throwing.
        if(mContext==null) android_Id = "空的";
        else android_Id = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        return android_Id;
    }

    public static String getUUIDAndroidID(String androidID, String deviceID, String tmSerial) {
        // The high 64 bits come from androidID's hash, sign-extended. The low 64 bits hold
        // deviceID's hash in the upper half and tmSerial's hash in the lower half. The 0xffffffffL
        // mask stops a negative tmSerial hash from sign-extending over the deviceID half. For
        // example, a hash of -1 becomes 0x00000000ffffffff. A null argument throws
        // NullPointerException.
        String m_szUniqueID = new UUID(androidID.hashCode(), (long) deviceID.hashCode() << 32 | (tmSerial.hashCode() & 0xffffffffL)).toString();
        return m_szUniqueID;
    }

    public static String getSystemVersion(){
        return Build.VERSION.RELEASE;
    }

    public static String getSDKVersion(){
        // Build.VERSION.SDK is the string form of the API level.
        return Build.VERSION.SDK;
    }

    /**
     * Returns an empty string on any exception or an empty version name. By contrast,
     * PublicNetworkUtil.getVersionName can return null.
     */
    public static String getAppVersionName(Context context) {
        String versionName = "";
        try {
            // ---get the package info---
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
            if (TextUtils.isEmpty(versionName)) {
                versionName = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return versionName;
    }


}
