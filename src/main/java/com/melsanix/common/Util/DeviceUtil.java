/*
 * Gathers device, app, locale and network facts for an Android app through static getters.
 * Identifiers such as version name and code, language, country, IMEI, MAC, device id and Android
 * id are cached in static fields after a successful read. IMEI, MAC, device id and Android id are
 * also stored through SPUtils under "MDD_LOG_*" keys, so lookups go memory first, then SPUtils,
 * then the system. On API 29 and above (isAndroidQ), IMEI reads are skipped, the MAC falls back to
 * a fixed placeholder and the device id comes from the Android id alone. getDevid builds on
 * getIMEI and getAndroidId, and getAddressMAC builds on getWifiAddressMAC, which tries the wlan0
 * interface and then a sysfs file.
 */
package com.melsanix.common.Util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;

import com.video.player.common.LogUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class DeviceUtil {
    public static double screenSize = 0.0D;
    /**
     * Placeholder MAC that getAddressMAC returns on API 29+ or when the real address is empty or
     * equal to it; getAddressMAC caches it in memory but never writes it to SPUtils.
     */
    private final static String DEF_WIFI_MAC = "02:00:00:00:00:00";
    private static String androidId = null;
    private static String wifiMacId = null;
    private static String devId;
    private static String imeiId = null;
    /**
     * -1 means not read yet; getVersionCode sets it back to -1 after a failed lookup, so the next
     * call tries again.
     */
    private static int versionCode = -1;
    private static String versionName = null;
    private static String appLanguage = null;
    private static String appCountry = null;
    private static String TAG = DeviceUtil.class.getSimpleName();

    public DeviceUtil() {
    }

    /**
     * Index 0 is the width and index 1 the height, in pixels, taken from the current display
     * metrics.
     */
    public static int[] getScreenSize(Resources res) {
        return new int[]{res.getDisplayMetrics().widthPixels, res.getDisplayMetrics().heightPixels};
    }

    public static int getPixelFromDip(Context context, float dip) {
        return getPixelFromDip(context.getResources().getDisplayMetrics(), dip);
    }

    /**
     * Dividing each side's pixels by that axis's dpi gives inches, and Pythagoras gives the
     * diagonal; e.g. 1080 px at 432 xdpi is 2.5 in and 1920 px at 432 ydpi is about 4.44 in,
     * giving sqrt(6.25 + 19.75), about 5.1 in.
     */
    public static double calculateScreenSize(DisplayMetrics dm) {
        return Math.sqrt(Math.pow(dm.widthPixels / dm.xdpi, 2.0D) + Math.pow(dm.heightPixels / dm.ydpi, 2.0D));
    }

    public static double calculateScreenSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return calculateScreenSize(dm);
    }

    /**
     * applyDimension scales dp by the display density, and adding 0.5 before the int cast rounds
     * positive values to the nearest pixel; e.g. 10 dp at density 2.625 gives 26.25, then 26.75,
     * then 26.
     */
    public static int getPixelFromDip(DisplayMetrics dm, float dip) {
        return (int)(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, dm) + 0.5F);
    }

    /**
     * A null Build.MODEL becomes an empty string, so callers can concatenate the result without a
     * null check.
     */
    public static String getDeviceModel() {
        String model = Build.MODEL;
        return model == null ? "" : model;
    }

    public static String getSDKVersion() {
        return Build.VERSION.SDK;
    }

    public static int getSDKVersionInt() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * A null context returns "" without touching the cache; a failed package lookup clears the
     * cache and also returns "", so only a non-empty name is reused on later calls.
     */
    public static String getVersion(Context context) {
        if (context == null) {
            return "";
        } else if (!TextUtils.isEmpty(versionName)) {
            LogUtil.i(TAG, "cache get versionName:" + versionName);
            return versionName;
        } else {
            try {
                PackageManager packageManager = context.getPackageManager();
                PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
                versionName = packageInfo.versionName;
                LogUtil.i(TAG, "new get versionName:" + versionName);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                versionName = null;
                return "";
            }

            return versionName;
        }
    }

    /**
     * Unlike getVersion there is no null check on context. A failed lookup returns 0 while the
     * cache stays at -1, so callers see 0 and the next call retries.
     */
    public static int getVersionCode(Context context) {
        if (versionCode != -1) {
            LogUtil.i(TAG, "cache get versionCode:" + versionCode);
            return versionCode;
        } else {
            try {
                PackageManager packageManager = context.getPackageManager();
                PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
                versionCode = packageInfo.versionCode;
                LogUtil.i(TAG, "create versionCode:" + versionCode);
                return versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                versionCode = -1;
                return 0;
            }
        }
    }

    /**
     * The first non-empty language is kept for the life of the process, so a later change of
     * system locale is not reflected here; getAppLanguage gives the uncached value.
     */
    public static String getLanguage(Context c) {
        if (!TextUtils.isEmpty(appLanguage)) {
            LogUtil.i(TAG, "cache get language:" + appLanguage);
            return appLanguage;
        } else {
            appLanguage = getAppLanguage(c);
            LogUtil.i(TAG, "new get language:" + appLanguage);
            return appLanguage;
        }
    }

    /**
     * From API 24 the first entry of the configuration's locale list is used, and below that the
     * single legacy locale field; the result is the locale's language code, e.g. "en".
     */
    public static String getAppLanguage(Context c) {
        Locale locale;
        if (Build.VERSION.SDK_INT >= 24) {
            locale = c.getResources().getConfiguration().getLocales().get(0);
        } else {
            locale = c.getResources().getConfiguration().locale;
        }

        return locale.getLanguage();
    }

    /**
     * Chooses the locale the same way as getAppLanguage. A locale with no region gives an empty
     * country, which is not treated as cached, so it is read again on each call.
     */
    public static String getCountry(Context c) {
        if (!TextUtils.isEmpty(appCountry)) {
            LogUtil.i(TAG, "cache get country:" + appCountry);
            return appCountry;
        } else {
            Locale locale;
            if (Build.VERSION.SDK_INT >= 24) {
                locale = c.getResources().getConfiguration().getLocales().get(0);
            } else {
                locale = c.getResources().getConfiguration().locale;
            }

            appCountry = locale.getCountry();
            LogUtil.i(TAG, "new get country:" + appCountry);
            return appCountry;
        }
    }

    public static boolean isSdCardExist() {
        // "mounted" is the value of Environment.MEDIA_MOUNTED.
        return Environment.getExternalStorageState().equals("mounted");
    }

    /**
     * A SecurityException, such as one from a missing phone permission, is swallowed and the
     * method returns null.
     */
    public static String getIMSI(Context context) {
        TelephonyManager manager = (TelephonyManager)context.getSystemService("phone");
        String imsi = null;
        try {
            imsi = manager.getSubscriberId();
        } catch (SecurityException e) {
        }
        return imsi;
    }

    /**
     * Returns "" when there is no connected active network or the lookup throws. Type 1
     * (ConnectivityManager.TYPE_WIFI) gives "WIFI"; type 0 (TYPE_MOBILE) is sorted by subtype into
     * "2G", "3G" or "4G"; any other type returns "".
     */
    public static String getNetworkType(Context context) {
        String networkTypeName = "";
        ConnectivityManager manager = (ConnectivityManager)context.getSystemService("connectivity");
        NetworkInfo networkInfo = null;

        try {
            networkInfo = manager.getActiveNetworkInfo();
        } catch (Exception e) {
        }

        if (networkInfo != null && networkInfo.isConnected()) {
            if (networkInfo.getType() == 1) {
                networkTypeName = "WIFI";
            } else if (networkInfo.getType() == 0) {
                networkTypeName = networkInfo.getSubtypeName();
                switch(networkInfo.getSubtype()) {
                    case 1:
                    case 2:
                    case 4:
                    case 7:
                    case 11:
                        return "2G";
                    case 3:
                    case 5:
                    case 6:
                    case 8:
                    case 9:
                    case 10:
                    case 12:
                    case 14:
                    case 15:
                        return "3G";
                    case 13:
                        return "4G";
                    default:
                        // Subtypes not listed above fall back to the reported subtype name:
                        // "TD-SCDMA", "WCDMA" or "CDMA2000" in any letter case map to "3G", and
                        // any other name is returned as reported.
                        if (!networkTypeName.equalsIgnoreCase("TD-SCDMA") && !networkTypeName.equalsIgnoreCase("WCDMA") && !networkTypeName.equalsIgnoreCase("CDMA2000")) {
                            return networkTypeName;
                        } else {
                            return "3G";
                        }
                }
            }

            // Reached only for connected types other than wifi and mobile, which leave the name
            // empty.
            return networkTypeName;
        } else {
            return networkTypeName;
        }
    }

    /**
     * The memory check is a null check rather than an emptiness check, so any non-null value
     * placed in the field, even an empty one, is returned directly.
     */
    public static String getIMEI(Context context) {
        if (DeviceUtil.imeiId != null) {
            LogUtil.i(TAG, "cache get imei:" + DeviceUtil.imeiId);
            return DeviceUtil.imeiId;
        } else {
            DeviceUtil.imeiId = SPUtils.getString("MDD_LOG_IMEI_ID");
            if (!TextUtils.isEmpty(DeviceUtil.imeiId)) {
                LogUtil.i(TAG, "cache get imei sp:" + DeviceUtil.imeiId);
                return DeviceUtil.imeiId;
            } else {
                String imeiNumber = "";
                // On API 29+ the device id is not read, and an empty string is returned without
                // being persisted.
                if (isAndroidQ()) {
                    return imeiNumber;
                } else {
                    TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService("phone");

                    try {
                        // Any exception, including a missing-permission SecurityException, leaves
                        // imeiNumber as "", and getDeviceId itself may return null.
                        imeiNumber = telephonyManager.getDeviceId();
                    } catch (Exception e) {
                    }

                    // Only a non-empty IMEI is cached in memory and written to SPUtils.
                    if (!TextUtils.isEmpty(imeiNumber)) {
                        DeviceUtil.imeiId = imeiNumber;
                    }

                    LogUtil.i(TAG, "get imei:" + DeviceUtil.imeiId);
                    if (!TextUtils.isEmpty(imeiNumber)) {
                        LogUtil.i(TAG, "get imei save:" + DeviceUtil.imeiId);
                        SPUtils.putString("MDD_LOG_IMEI_ID", imeiNumber);
                    }

                    return imeiNumber;
                }
            }
        }
    }

    /**
     * Builds an uncached id from the colon-free wifi MAC followed by the telephony device id; e.g.
     * "aabbccddeeff" plus a 15-digit id gives 27 characters.
     */
    public static String getMobileUUID(Context context) {
        String uuidGet = "";
        String wifiMac = "";
        String imeiMac = "";
        WifiManager wm = (WifiManager)context.getSystemService("wifi");
        if (wm != null) {
            WifiInfo wi = wm.getConnectionInfo();
            if (wi != null && wi.getMacAddress() != null) {
                wifiMac = wi.getMacAddress().replace(":", "");
            }
        }

        TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService("phone");
        try {
            imeiMac = telephonyManager.getDeviceId();
        } catch (SecurityException e) {
        }
        uuidGet = wifiMac + imeiMac;
        // Keeps at most the first 64 characters of the combined string.
        if (uuidGet != null && uuidGet.length() > 64) {
            uuidGet = uuidGet.substring(0, 64);
        }

        return uuidGet;
    }

    /**
     * Returns the WifiInfo address with its colons, or "" when the manager, the info or the
     * address is missing; nothing is cached.
     */
    public static String getMac(Context context) {
        WifiManager wm = (WifiManager)context.getSystemService("wifi");
        if (wm != null) {
            WifiInfo wi = wm.getConnectionInfo();
            if (wi != null && wi.getMacAddress() != null) {
                return wi.getMacAddress();
            }
        }

        return "";
    }

    /**
     * Looks in memory, then SPUtils, then the hardware, and only a real address read from the
     * hardware is persisted.
     */
    public static String getAddressMAC(Context context) { // 带wifi检测
        if (context == null) {
            return "";
        } else if (!TextUtils.isEmpty(wifiMacId)) {
            LogUtil.i(TAG, "缓存获取mac:" + wifiMacId);
            return wifiMacId;
        } else {
            wifiMacId = SPUtils.getString("MDD_LOG_MAC_ID");
            if (!TextUtils.isEmpty(wifiMacId)) {
                LogUtil.i(TAG, "缓存获取mac sp:" + wifiMacId);
                return wifiMacId;
            } else if (DeviceUtil.isAndroidQ()) {
                wifiMacId = DEF_WIFI_MAC;
                return wifiMacId;
            } else {
                String address = getWifiAddressMAC(context);
                // Empty results and the placeholder are not saved to SPUtils, but the placeholder
                // still sits in wifiMacId, so later calls in the same process return it without
                // reading the hardware again.
                if (!TextUtils.isEmpty(address) && !TextUtils.equals(address, DEF_WIFI_MAC)) {
                    wifiMacId = address;
                    SPUtils.putString("MDD_LOG_MAC_ID", wifiMacId);
                    LogUtil.i(TAG, "缓存获取mac save" + wifiMacId);
                } else {
                    wifiMacId = DEF_WIFI_MAC;
                }

                LogUtil.i(TAG, "wifi 获取mac:" + wifiMacId);
                return wifiMacId;
            }
        }
    }

    /**
     * When wifi is connected, reads the wlan0 interface first and then the sysfs file; otherwise
     * it returns the address WifiInfo reports. Failures are logged and give "", and a null manager
     * ends up as "" because the exception is caught.
     */
    private static String getWifiAddressMAC(Context context) {
        WifiManager mWifiMgr = (WifiManager)context.getSystemService("wifi");
        WifiInfo wInfo = null;

        try {
            wInfo = mWifiMgr.getConnectionInfo();
        } catch (Exception e) {
        }

        if (wInfo != null && isWifi(context)) {
            try {
                // Prefer the wlan0 interface, fall back to reading the sysfs address file
                String wlan0 = getAdressMacByInterface();
                // getAdressMacByInterface returns null only when no wlan0 interface is found or
                // enumeration fails; a wlan0 with no hardware address returns "" and skips the
                // file fallback.
                return wlan0 != null ? wlan0 : getAddressMacByFile(mWifiMgr);
            } catch (IOException e) {
                Log.e("MobileAccess", "Erreur lecture propriete Adresse MAC");
            } catch (Exception e) {
                Log.e("MobileAcces", "Erreur lecture propriete Adresse MAC ");
            }
        } else if (wInfo != null && wInfo.getMacAddress() != null) {
            return wInfo.getMacAddress();
        }

        return "";
    }

    /**
     * Formats each byte as two uppercase hex digits followed by a colon, then removes the last
     * colon. A negative byte prints as its unsigned value, so the bytes {0x0A, -1} become "0A:FF".
     */
    private static String getAdressMacByInterface() {
        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            Iterator iterator = all.iterator();

            while(iterator.hasNext()) {
                NetworkInterface nif = (NetworkInterface)iterator.next();
                if (nif.getName().equalsIgnoreCase("wlan0")) {
                    byte[] macBytes = nif.getHardwareAddress();
                    if (macBytes == null) {
                        return "";
                    }

                    StringBuilder macAddress = new StringBuilder();
                    byte[] bytes = macBytes;
                    int length = macBytes.length;

                    for(int i = 0; i < length; ++i) {
                        byte b = bytes[i];
                        macAddress.append(String.format("%02X:", b));
                    }

                    if (macAddress.length() > 0) {
                        macAddress.deleteCharAt(macAddress.length() - 1);
                    }

                    return macAddress.toString();
                }
            }
        } catch (Exception e) {
            Log.e("MobileAcces", "Erreur lecture propriete Adresse MAC ");
        }

        return null;
    }

    /**
     * Saves the wifi state, turns wifi on so the sysfs address file can be read, then switches it
     * back on only if the saved state was WIFI_STATE_ENABLED. The file text is returned as read,
     * without trimming.
     */
    private static String getAddressMacByFile(WifiManager mWifiMgr) throws Exception {
        String ret = null;
        int wifiState = mWifiMgr.getWifiState();
        mWifiMgr.setWifiEnabled(true);
        File fl = new File("/sys/class/net/wlan0/address");
        FileInputStream fin = new FileInputStream(fl);
        ret = crunchifyGetStringFromStream(fin);
        fin.close();
        // The state is captured before enabling, so a transitional state such as enabling or
        // disabling counts as not enabled, and wifi is switched off afterwards.
        boolean enabled = WifiManager.WIFI_STATE_ENABLED == wifiState;
        mWifiMgr.setWifiEnabled(enabled);
        return ret;
    }

    /**
     * Reads the whole stream as UTF-8 in 2048-character chunks and closes the input stream in
     * finally, even if a read fails; a null stream gives the literal "No Contents".
     */
    private static String crunchifyGetStringFromStream(InputStream crunchifyStream) throws IOException {
        if (crunchifyStream != null) {
            Writer crunchifyWriter = new StringWriter();
            char[] crunchifyBuffer = new char[2048];

            try {
                Reader crunchifyReader = new BufferedReader(new InputStreamReader(crunchifyStream, "UTF-8"));

                int counter;
                while((counter = crunchifyReader.read(crunchifyBuffer)) != -1) {
                    crunchifyWriter.write(crunchifyBuffer, 0, counter);
                }
            } finally {
                crunchifyStream.close();
            }

            return crunchifyWriter.toString();
        } else {
            return "No Contents";
        }
    }

    /**
     * Same source as getMac, with colons removed and the result capped at 32 characters; returns
     * "" when no address is available.
     */
    public static String getMacAddress(Context context) {
        String wifiMac = "";
        WifiManager wm = (WifiManager)context.getSystemService("wifi");
        if (wm != null) {
            WifiInfo wi = wm.getConnectionInfo();
            if (wi != null && wi.getMacAddress() != null) {
                wifiMac = wi.getMacAddress().replace(":", "");
            }
        }

        if (wifiMac != null && wifiMac.length() > 32) {
            wifiMac = wifiMac.substring(0, 32);
        }

        return wifiMac;
    }

    /**
     * Reads the manifest meta-data (flag 128 is PackageManager.GET_META_DATA). A String value is
     * returned directly; anything else is read with getInt and converted, so a numeric 1001
     * becomes "1001". A missing key becomes "0", since getInt defaults to 0.
     */
    public static String getChanel(Context context) {
        String chanel = "";
        if (context != null) {
            ApplicationInfo info = null;

            try {
                info = context.getPackageManager().getApplicationInfo(context.getPackageName(), 128);
            } catch (PackageManager.NameNotFoundException e) {
                return chanel;
            }

            try {
                chanel = info.metaData.get("TD_CHANNEL_ID") instanceof String
                        ? info.metaData.getString("TD_CHANNEL_ID")
                        : String.valueOf(info.metaData.getInt("TD_CHANNEL_ID"));
            } catch (ClassCastException e) {
                chanel = info.metaData.getString("TD_CHANNEL_ID");
            }

            // A null or empty channel ends up as "", so callers get a non-null string.
            if (TextUtils.isEmpty(chanel)) {
                chanel = "";
            }
        }

        return chanel;
    }

    /**
     * Joins brand and model with a comma, giving "brand,model".
     */
    public static String getBrandModel() {
        return Build.BRAND + "," + Build.MODEL;
    }

    /**
     * Looks in memory, then SPUtils, then derives the id. On API 29+ it is the Android id alone;
     * below that it is the IMEI (null counts as "") followed by the Android id, e.g. "123" and
     * "abc" give "123abc", while an empty IMEI gives "abc".
     */
    public static String getDevid(Context context) {
        if (!TextUtils.isEmpty(devId)) {
            LogUtil.i(TAG, "devid cache:" + devId);
            return devId;
        } else {
            devId = SPUtils.getString("MDD_LOG_DEVICE_ID");
            if (!TextUtils.isEmpty(devId)) {
                LogUtil.i(TAG, "devid cache sp:" + devId);
                return devId;
            } else {
                if (DeviceUtil.isAndroidQ()) {
                    devId = getAndroidId(context);
                } else {
                    String imei = getIMEI(context);
                    String addr = getAndroidId(context);
                    String devid = (imei == null ? "" : imei) + addr;
                    if (!TextUtils.isEmpty(devid)) {
                        devId = devid;
                    }

                    LogUtil.i(TAG, "devid get:" + imei + "   " + addr);
                }

                LogUtil.i(TAG, "devid get:" + devId);
                // The id is persisted only when it is non-empty, so a failed derivation is retried
                // on the next call.
                if (!TextUtils.isEmpty(devId)) {
                    SPUtils.putString("MDD_LOG_DEVICE_ID", devId);
                }

                return devId;
            }
        }
    }

    /**
     * Looks in memory, then SPUtils under "MDD_LOG_ANDROID_ID", then Settings.Secure "android_id";
     * a value read from the system is written back to SPUtils so later processes skip the system
     * read.
     */
    public static String getAndroidId(Context c) {
        if (!TextUtils.isEmpty(androidId)) {
            LogUtil.i(TAG, "androidId cache:" + androidId);
            return androidId;
        } else {
            if (TextUtils.isEmpty(androidId)) {
                androidId = SPUtils.getString("MDD_LOG_ANDROID_ID");
                LogUtil.i(TAG, "androidId cache sp:" + androidId);
            }

            if (TextUtils.isEmpty(androidId)) {
                androidId = Settings.Secure.getString(c.getContentResolver(), "android_id");
                LogUtil.i(TAG, "androidId cache get:" + androidId);
                SPUtils.putString("MDD_LOG_ANDROID_ID", androidId);
            }

            return androidId;
        }
    }

    /**
     * True from API level 29 up; callers use it to skip reading the IMEI and the hardware MAC and
     * to base the device id on the Android id.
     */
    public static boolean isAndroidQ() {
        return Build.VERSION.SDK_INT >= 29;
    }

    /**
     * Checks the wifi network (type 1, TYPE_WIFI) instead of the active network. A null context, a
     * lookup exception or missing info all give false.
     */
    public static boolean isWifi(Context mContext) {
        if (mContext != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager)mContext.getSystemService("connectivity");

            NetworkInfo activeNetInfo;
            try {
                activeNetInfo = connectivityManager.getNetworkInfo(1);
            } catch (Exception e) {
                return false;
            }

            if (activeNetInfo != null) {
                return activeNetInfo.isConnected();
            }
        }

        return false;
    }

    /**
     * With "NEED_WIFI" in "tv_tvbc_sp" unset or any value but 1, this returns true whatever the
     * network. Only when it is 1 does the result depend on isWifi, so a mobile-only device then
     * gets false.
     */
    public static boolean load(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("tv_tvbc_sp", Context.MODE_PRIVATE);
        int anInt = preferences.getInt("NEED_WIFI", 0);
        return anInt != 1?true: DeviceUtil.isWifi(context);
    }
}
