/*
 * Builds a fixed set of request headers describing the device and app, and supplies a constant
 * base URL for requests. The app version header comes from getVersionName, which reads the package
 * info of the running app.
 */
package com.melsanix.common.Util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.HashMap;
import java.util.Map;

public class PublicNetworkUtil {
     public static boolean istrue=false;


    /**
     * The appversion value can be null when getVersionName fails. The deviceid value is always an
     * empty string.
     */
    public static Map<String, String> getHeaders(Context context) {
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("devicetype", "Android");//android
        headerMap.put("deviceid", "");
        headerMap.put("devicename", Build.MODEL);//型号
        headerMap.put("osversion", Build.VERSION.RELEASE);//手机系统的软件版本号
        headerMap.put("appversion", getVersionName(context));//应用版本号
        headerMap.put("marketid", "201");//渠道值
        return headerMap;
    }

    /**
     * Returns null if the package lookup throws NameNotFoundException.
     */
    public static String getVersionName(Context context) {
        //获取packagemanager的实例
        PackageManager packageManager = context.getPackageManager();
        //getPackageName()是你当前类的包名，0代表是获取版本信息
        PackageInfo packInfo = null;
        String version = null;
        try {
            packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);

            version = packInfo.versionName;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * The context argument is not read. The same constant URL is returned on every call.
     */
    public static String getNetWorkHead(Context context) {
        return "http://service.example/api";
    }


}
