/*
 * Gathers process-wide helpers behind static methods: holders for the application context,
 * notification service and order manager; lazily cached identity strings (channel, serial,
 * version); location values read from two in-memory LocationInfo entries with preference and fixed
 * fallbacks; recovery of device and user ids from external-storage files or a system setting; a
 * simplify-mode decision that is computed once and then served from memory storage; a key/value
 * map kept under one memory-storage key; and main-thread dispatch. setAppContext must run before
 * any method that calls getAppContext(), such as getBluetoothMac, getImei or loadIdFromSdCard.
 * Several getters cache their first non-empty result in a static field, so later changes to the
 * underlying source are not seen.
 */
package com.lib.util;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;

import com.app.tools.AppUtil;
import com.app.tools.NetworkUtils;
import com.lib.baseView.notification.NotificationServiceImpl;
import com.lib.bi.BiLogHelper;
import com.lib.common.R;
import com.lib.control.activity.BaseActivity;
import com.lib.control.PageManager;
import com.lib.core.AppInitializer;
import com.lib.data.model.GlobalModel;
import com.lib.external.AppShareManager;
import com.lib.external.config.AppConfig;
import com.lib.file.Md5Utils;
import com.lib.https.HttpRequest;
import com.lib.ota.OtaUpdateManager;
import com.lib.service.NotificationService;
import com.lib.service.OrderManager;
import com.lib.service.ServiceManager;
import com.lib.trans.event.EventParams;
import com.lib.trans.event.task.InputOutputTask;
import com.peersless.security.Security;
import com.plugin.res.ResManager;

import java.io.File;
import java.io.FileInputStream;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 通用公用类
 */
public class CommonUtil {
    /**
     * Application context shared by every helper that needs a ContentResolver; it stays null until
     * setAppContext is called.
     */
    private static Context appContext;

    public static Context getAppContext() {
        return appContext;
    }

    public static void setAppContext(Context context) {
        appContext = context;
    }

    private static NotificationService notificationService;

    /**
     * Creates the default NotificationServiceImpl on first use, with double-checked locking on the
     * class. Every later call returns that same instance.
     */
    public static NotificationService getNotificationService() {
        if (notificationService == null) {
            synchronized (CommonUtil.class) {
                if (notificationService == null) {
                    notificationService = new NotificationServiceImpl();
                }
            }
        }
        return notificationService;
    }

    private static OrderManager orderManager;

    /**
     * Supplied from outside; getOrderManager returns null until this has been called.
     */
    public static void setOrderManager(OrderManager orderManager) {
        CommonUtil.orderManager = orderManager;
    }

    public static OrderManager getOrderManager() {
        return orderManager;
    }

    /**
     * Returns the empty string when no uuid has been stored yet.
     */
    public static String getUuid() {
        return DataStore.getPref("key_uuid", "");
    }

    public static void setUuid(String uuid) {
        DataStore.putPref("key_uuid", uuid);
    }

    /**
     * Without an account id this is always false. With one, it reads the sync preference, which
     * counts as true until something writes false to it.
     */
    public static boolean isLoginSyncNeeded() {
        boolean isSync = false;
        String accountId = CommonUtil.getAccountId();
        if (!TextUtils.isEmpty(accountId)) {
            isSync = DataStore.getPref("login_account_need_sync", true);
        }
        return isSync;
    }

    /**
     * Compares the risk-area levelCity with "a"; equals on the literal means a null levelCity
     * simply gives false.
     */
    public static boolean isAppShareTypeA() {
        return "a".equals(AppShareManager.getInstance().getRiskArea().levelCity);
    }

    private static String dbUrlKey = "key_db_url";

    private static String dbChangeAction = "com.commonsdk.db.change";

    /**
     * Computes the mode only on the first call after start-up or resetSimplifyCheck; later calls
     * read the cached flag. The order of checks is: a stored user choice, then the config status
     * (1 forces normal, 2 forces simplify), then a memory comparison. Example: status 0,
     * simpleModelMemory 1024 and a first readMemInfo value of 900 gives 900 <= 1024, so the result
     * is true.
     */
    public static boolean isSimplifyMode() {
        boolean isSimplifyMode = true;
        boolean checked = simplifyChecked;
        if (checked) {
            boolean isUserSet = DataStore.getPref("key_simplify_has_set", false);
            if (!isUserSet) {
                AppConfig config = AppShareManager.getInstance().getConfig();
                // A negative memory threshold is taken to mean no config was received, so the
                // result falls back to normal mode.
                if (config.simpleModelMemory < 0) {
                    ServiceManager.getLogService().publish(logTag, "isSimplifyMode: don't get set info");
                    isSimplifyMode = false;
                } else {
                    int model = config.simpleModelStatus;
                    ServiceManager.getLogService().publish(logTag, "simple model status = " + model);
                    switch (model) {
                        case 1:
                            //强制普通模式
                            isSimplifyMode = false;
                            break;
                        case 2:
                            //强制极简模式
                            isSimplifyMode = true;
                            break;
                        default:
                            try {
                                //自动判断极简模式开关
                                int simpleModelMem = config.simpleModelMemory;
                                // Only the first element of readMemInfo is used, cast to int and
                                // compared directly with the configured threshold. Any exception,
                                // including an empty array, ends up as normal mode.
                                int localMem = (int) DeviceInfoUtil.readMemInfo()[0];
                                ServiceManager.getLogService().publish(logTag, "localMem = " + localMem + ", simpleModelMem = " + simpleModelMem);
                                isSimplifyMode = localMem <= simpleModelMem;
                            } catch (Exception e) {
                                ServiceManager.getLogService().publish(logTag, "judge by app error：" + e.toString());
                                isSimplifyMode = false;
                            }
                            break;
                    }
                }
            } else {
                // The user's choice is stored as a string; only "1" means simplify, and any other
                // value, including the default "0", means normal.
                String isSimplify = DataStore.getPref("key_simplify_model", "0");
                isSimplifyMode = "1".equals(isSimplify);
                ServiceManager.getLogService().publish(logTag, "isSimplifyMode: user set result = " + isSimplifyMode);
            }
            // Clearing the flag and saving the result makes every later call take the cached
            // branch below until resetSimplifyCheck sets the flag again.
            simplifyChecked = false;
            AppInitializer.getStorageManager().saveMemoryData("key_simple_model_flag", isSimplifyMode);
        } else {
            // Anything other than a Boolean, including a missing entry, gives normal mode.
            Object modeFlag = AppInitializer.getStorageManager().getMemoryData("key_simple_model_flag");
            if (modeFlag instanceof Boolean) {
                isSimplifyMode = (boolean) modeFlag;
            } else {
                //未获取到极简模式标记，默认为非极简模式
                isSimplifyMode = false;
            }
        }
        ServiceManager.getLogService().publish(logTag, "isSimplifyMode: result = " + isSimplifyMode);
        return isSimplifyMode;
    }

    /**
     * Starts true so the first isSimplifyMode call runs the full evaluation.
     */
    private static boolean simplifyChecked = true;

    /**
     * Forces the next isSimplifyMode call to evaluate again and overwrite the cached flag.
     */
    public static void resetSimplifyCheck() {
        simplifyChecked = true;
    }

    /**
     * The single memory-storage slot that holds the map used by putMemoryValue, getMemoryValue,
     * removeMemoryValue and clearMemoryData.
     */
    private static String memoryDataKey = "key_memory_data_not_using_page_token";
    private static String logTag = "CommonUtil";

    /**
     * Bound to the main looper. Both overrides only call super, so it acts as a plain main-thread
     * handler for runOnMainThread and getMainHandler.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }

        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
        }
    };

    /**
     * When the single activity is destroyed, this clears all pages, swaps the memory map for an
     * empty one and resets the BI path stack, so nothing from the old activity is left behind.
     */
    public static BaseActivity.OnDestroyListener singleActivityDestroyListener = new BaseActivity.OnDestroyListener() {
        @Override
        public void onDestroy() {
            PageManager.getInstance().clearAllPages();
            CommonUtil.clearMemoryData();
            BiLogHelper.getInstance().resetPathStack();
            ServiceManager.getLogService().publish(logTag, "mSingleActivityOnDestroyListener");
        }
    };

    /**
     * Expects the form "yyyy-MM-dd HH:mm:ss". It returns null when parsing fails or the input is
     * null, because the exception is caught. A new formatter is built on each call, so no
     * formatter state is shared.
     */
    public static Date parseDateTime(String dateTime) {
        Date date = null;
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            date = format.parse(dateTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * The account id wins when it is non-empty; otherwise it uses the stored user id, which may
     * read the id files from external storage.
     */
    public static String getAccountOrUserId() {
        String id = getAccountId();
        if (TextUtils.isEmpty(id)) {
            id = getStoredUserId();
        }
        return id;
    }

    public static String getMemberId() {
        return getMemberAccountId();
    }

    public static String getAccountId() {
        return AccountMemberProxy.getInstance().getAccountId();
    }

    public static String getMemberAccountId() {
        return AccountMemberProxy.getInstance().getAccessToken();
    }

    /**
     * If the preference is empty, it tries loadIdFromSdCard, which writes both the device-id and
     * user-id preferences on success, and then reads the preference again.
     */
    public static String getStoredUserId() {
        String userId = DataStore.getPref("userId", "");
        if (TextUtils.isEmpty(userId) && loadIdFromSdCard()) {
            userId = DataStore.getPref("userId", "");
        }
        return userId;
    }

    /**
     * Same recovery path as getStoredUserId, but for the device-id preference; one successful load
     * fills both values.
     */
    public static String getStoredDeviceId() {
        String deviceId = DataStore.getPref("key_device_id", "");
        if (TextUtils.isEmpty(deviceId) && loadIdFromSdCard()) {
            deviceId = DataStore.getPref("key_device_id", "");
        }
        return deviceId;
    }

    /**
     * Source order: keep-alive linkValue, then raw linkValue, then a fallback. With fourGEnabled
     * the fallback is segment 0 of the hyphen-split "lastAreaInfo"; otherwise it is a fixed
     * province name. Example: "P-C2-C-D-X-S" gives "P".
     */
    public static String getProvince(boolean fourGEnabled) {
        String province = "";
        GlobalModel.LocationInfo keepAliveInfo = (GlobalModel.LocationInfo) DataStore.getMemory("keyKeepAliveInfo");
        GlobalModel.LocationInfo rawInfo = (GlobalModel.LocationInfo) DataStore.getMemory("keyRawInfo");
        if (null != keepAliveInfo && !TextUtils.isEmpty(keepAliveInfo.linkValue)) {
            province = keepAliveInfo.linkValue;
        } else if (null != rawInfo && !TextUtils.isEmpty(rawInfo.linkValue)) {
            province = rawInfo.linkValue;
        }
        if (TextUtils.isEmpty(province)) {
            if (fourGEnabled) {
                String lastAreaInfo = DataStore.getPref("lastAreaInfo", "");
                if (!TextUtils.isEmpty(lastAreaInfo)) {
                    String[] areaInfos = lastAreaInfo.split("-");
                    if (areaInfos.length > 0) {
                        province = areaInfos[0];
                    }
                }
            } else {
                province = "广东";
            }
        }
        return province;
    }

    /**
     * Uses the sid field, and falls back to segment 2 of "lastAreaInfo". String.split drops
     * trailing empty segments, so "P-C2-" splits into two parts and leaves city empty. Without
     * fourGEnabled the fallback is a fixed city name.
     */
    public static String getCity(boolean fourGEnabled) {
        String city = "";
        GlobalModel.LocationInfo keepAliveInfo = (GlobalModel.LocationInfo) DataStore.getMemory("keyKeepAliveInfo");
        GlobalModel.LocationInfo rawInfo = (GlobalModel.LocationInfo) DataStore.getMemory("keyRawInfo");
        if (null != keepAliveInfo && !TextUtils.isEmpty(keepAliveInfo.sid)) {
            city = keepAliveInfo.sid;
        } else if (null != rawInfo && !TextUtils.isEmpty(rawInfo.sid)) {
            city = rawInfo.sid;
        }
        if (TextUtils.isEmpty(city)) {
            if (fourGEnabled) {
                String lastAreaInfo = DataStore.getPref("lastAreaInfo", "");
                if (!TextUtils.isEmpty(lastAreaInfo)) {
                    String[] areaInfos = lastAreaInfo.split("-");
                    if (areaInfos.length > 2) {
                        city = areaInfos[2];
                    }
                }
            } else {
                city = "广州";
            }
        }
        return city;
    }

    /**
     * When FeatureSwitch is enabled, it returns "28" straight away and never looks at location
     * data. Otherwise it uses linkType from keep-alive, then from raw, then segment 1 of
     * "lastAreaInfo" ("P-C2-C" gives "C2"), or "28" when fourGEnabled is false.
     */
    public static String getCityCode(boolean fourGEnabled) {

        String cityCode = FeatureSwitch.isEnabled() ? "28" : "";
        if (TextUtils.isEmpty(cityCode)) {
            GlobalModel.LocationInfo keepAliveInfo = (GlobalModel.LocationInfo) DataStore.getMemory("keyKeepAliveInfo");
            GlobalModel.LocationInfo rawInfo = (GlobalModel.LocationInfo) DataStore.getMemory("keyRawInfo");
            if (null != keepAliveInfo && !TextUtils.isEmpty(keepAliveInfo.linkType)) {
                cityCode = keepAliveInfo.linkType;
            } else if (null != rawInfo && !TextUtils.isEmpty(rawInfo.linkType)) {
                cityCode = rawInfo.linkType;
            }

            if (TextUtils.isEmpty(cityCode)) {
                if (fourGEnabled) {
                    String lastAreaInfo = DataStore.getPref("lastAreaInfo", "");
                    if (!TextUtils.isEmpty(lastAreaInfo)) {
                        String[] areaInfos = lastAreaInfo.split("-");
                        if (areaInfos.length > 1) {
                            cityCode = areaInfos[1];
                        }
                    }
                } else {
                    cityCode = "28";
                }
            }
        }
        return cityCode;
    }

    /**
     * Uses the name field, falls back to segment 3 of "lastAreaInfo", and defaults to "2801" when
     * fourGEnabled is false.
     */
    public static String getDistrictCode(boolean fourGEnabled) {
        String districtCode = "";
        GlobalModel.LocationInfo keepAliveInfo = (GlobalModel.LocationInfo) DataStore.getMemory("keyKeepAliveInfo");
        GlobalModel.LocationInfo rawInfo = (GlobalModel.LocationInfo) DataStore.getMemory("keyRawInfo");
        if (null != keepAliveInfo && !TextUtils.isEmpty(keepAliveInfo.name)) {
            districtCode = keepAliveInfo.name;
        } else if (null != rawInfo && !TextUtils.isEmpty(rawInfo.name)) {
            districtCode = rawInfo.name;
        }
        if (TextUtils.isEmpty(districtCode)) {
            if (fourGEnabled) {
                String lastAreaInfo = DataStore.getPref("lastAreaInfo", "");
                if (!TextUtils.isEmpty(lastAreaInfo)) {
                    String[] areaInfos = lastAreaInfo.split("-");
                    if (areaInfos.length > 3) {
                        districtCode = areaInfos[3];
                    }
                }
            } else {
                districtCode = "2801";
            }
        }
        return districtCode;
    }

    /**
     * Uses the source field and falls back to segment 5; segment 4 is read by none of these
     * getters. Example: "P-C2-C-D-X-S" gives "S". It defaults to "280101" when fourGEnabled is
     * false.
     */
    public static String getStreetCode(boolean fourGEnabled) {
        String streetCode = "";
        GlobalModel.LocationInfo keepAliveInfo = (GlobalModel.LocationInfo) DataStore.getMemory("keyKeepAliveInfo");
        GlobalModel.LocationInfo rawInfo = (GlobalModel.LocationInfo) DataStore.getMemory("keyRawInfo");
        if (null != keepAliveInfo && !TextUtils.isEmpty(keepAliveInfo.source)) {
            streetCode = keepAliveInfo.source;
        } else if (null != rawInfo && !TextUtils.isEmpty(rawInfo.source)) {
            streetCode = rawInfo.source;
        }
        if (TextUtils.isEmpty(streetCode)) {
            if (fourGEnabled) {
                String lastAreaInfo = DataStore.getPref("lastAreaInfo", "");
                if (!TextUtils.isEmpty(lastAreaInfo)) {
                    String[] areaInfos = lastAreaInfo.split("-");
                    if (areaInfos.length > 5) {
                        streetCode = areaInfos[5];
                    }
                }
            } else {
                streetCode = "280101";
            }
        }
        return streetCode;
    }

    /**
     * The flag picks exactly one entry, keep-alive or raw, with no fallback to the other. The
     * result is empty when that entry or its extra field is missing.
     */
    public static String getInfoIp(boolean fourGEnabled) {
        String ip = "";
        GlobalModel.LocationInfo locationInfo;
        if (fourGEnabled) {
            locationInfo = (GlobalModel.LocationInfo) DataStore.getMemory("keyKeepAliveInfo");
        } else {
            locationInfo = (GlobalModel.LocationInfo) DataStore.getMemory("keyRawInfo");
        }
        if (null != locationInfo && !TextUtils.isEmpty(locationInfo.extra)) {
            ip = locationInfo.extra;
        }
        return ip;
    }

    /**
     * Ignores any flag: it takes extra from keep-alive, then from raw, and returns "" when neither
     * has it.
     */
    public static String getKeepAliveIp() {
        String keepAliveIp = "";
        GlobalModel.LocationInfo keepAliveInfo = (GlobalModel.LocationInfo) DataStore.getMemory("keyKeepAliveInfo");
        if (null == keepAliveInfo || TextUtils.isEmpty(keepAliveInfo.extra)) {
            keepAliveInfo = (GlobalModel.LocationInfo) DataStore.getMemory("keyRawInfo");
        }

        if (null != keepAliveInfo && !TextUtils.isEmpty(keepAliveInfo.extra)) {
            keepAliveIp = keepAliveInfo.extra;
        }

        return keepAliveIp;
    }

    /**
     * Same order as getKeepAliveIp, plus a last fallback to the "lastLongConnectionIP" preference.
     */
    public static String getLongConnectionIp() {
        String connectionIp = "";
        GlobalModel.LocationInfo keepAliveInfo = (GlobalModel.LocationInfo) DataStore.getMemory("keyKeepAliveInfo");
        GlobalModel.LocationInfo rawInfo = (GlobalModel.LocationInfo) DataStore.getMemory("keyRawInfo");
        if (null != keepAliveInfo && !TextUtils.isEmpty(keepAliveInfo.extra)) {
            connectionIp = keepAliveInfo.extra;
        } else if (null != rawInfo && !TextUtils.isEmpty(rawInfo.extra)) {
            connectionIp = rawInfo.extra;
        }
        if (TextUtils.isEmpty(connectionIp)) {
            connectionIp = DataStore.getPref("lastLongConnectionIP", "");
        }
        return connectionIp;
    }

    /**
     * Like getInfoIp, the flag selects one entry without fallback, but this reads the imageUrl
     * field.
     */
    public static String getInfoCode(boolean fourGEnabled) {
        String code = "";
        GlobalModel.LocationInfo locationInfo;
        if (fourGEnabled) {
            locationInfo = (GlobalModel.LocationInfo) DataStore.getMemory("keyKeepAliveInfo");
        } else {
            locationInfo = (GlobalModel.LocationInfo) DataStore.getMemory("keyRawInfo");
        }
        if (null != locationInfo && !TextUtils.isEmpty(locationInfo.imageUrl)) {
            code = locationInfo.imageUrl;
        }
        return code;
    }

    /**
     * Always yields five fields joined by four underscores, leaving a field blank when its value
     * is not meaningful. Model and manufacturer are URL-encoded before the check, so a space
     * becomes "+". Example: mac "aa", no imei, android id "x", model "M 1", manufacturer "Y" gives
     * "aa__x_M+1_Y".
     */
    private static String buildDeviceFingerprint() {
        String androidId = android.provider.Settings.Secure.getString(getAppContext().getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
        String macAddress2 = NetworkUtils.getMacAddress();// get the device mac address
        String imei = NetworkUtils.getImei(getAppContext());
        String typeModel = AppUtil.getModel();
        String manufacturer = AppUtil.getManufacturer();
        StringBuffer deviceSb = new StringBuffer();
        if (isMeaningfulValue(macAddress2)) {
            deviceSb.append(macAddress2);
        }

        deviceSb.append("_");
        if (isMeaningfulValue(imei)) {
            deviceSb.append(imei);
        }

        deviceSb.append("_");
        if (isMeaningfulValue(androidId)) {
            deviceSb.append(androidId);
        }

        deviceSb.append("_");
        if (isMeaningfulValue(typeModel = URLEncoder.encode(typeModel))) {
            deviceSb.append(typeModel);
        }

        deviceSb.append("_");
        if (isMeaningfulValue(manufacturer = URLEncoder.encode(manufacturer))) {
            deviceSb.append(manufacturer);
        }

        return deviceSb.toString();
    }

    /**
     * Returns false for null, empty, "unknown" or a string made only of '0' characters, and true
     * as soon as any other character appears. Example: "0000" gives false and "00a0" gives true.
     */
    private static boolean isMeaningfulValue(String value) {
        if (TextUtils.isEmpty(value) || value.equals("unknown")) return false;
        for (int i = 0; i < value.length(); i++) {
            char ch = '0';
            if (ch != value.charAt(i))
                return true;
        }
        return false;
    }

    /**
     * When storage is mounted, it tries the Documents, DCIM and Pictures public directories in
     * that order, stopping at the first that yields ids, and finally the system setting. When
     * storage is not mounted, only the system setting is read.
     */
    public static boolean loadIdFromSdCard() {
        boolean result = false;
        String sdcardState = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(sdcardState)) {
            File file = null;
            try {
                // Directory lookups are wrapped in catch(Error) so a failure on this device only
                // logs and moves on to the next location.
                file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);
            } catch (Error e) {
                file = null;
                ServiceManager.getLogService().publish(logTag, "DIRECTORY_DOCUMENTS, error: " + e.toString());
            }

            // If the Documents lookup failed, file is null here, so this call reads the system
            // setting rather than a file.
            result = loadDeviceIdFile(file);
            if (null == file || !result) {
                try {
                    file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
                } catch (Error e) {
                    file = null;
                    ServiceManager.getLogService().publish(logTag, "DIRECTORY_DCIM, error: " + e.toString());
                }

                if (null != file) {
                    result = loadDeviceIdFile(file);
                }
            }

            if (null == file || !result) {
                try {
                    file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                } catch (Error e) {
                    file = null;
                    ServiceManager.getLogService().publish(logTag, "DIRECTORY_PICTURES, error: " + e.toString());
                }

                if (null != file) {
                    result = loadDeviceIdFile(file);
                }
            }

            // Last resort after all directories fail, read through loadDeviceIdFile's
            // null-argument branch.
            if (!result) {
                result = loadDeviceIdFile(null);
            }

        } else {
            ServiceManager.getLogService().publish(logTag, "parseSDCardIDInfo, sd card is not mounted.");
            result = loadDeviceIdFile(null);
        }
        return result;
    }

    /**
     * Unchecked cast; a wrong type shows up as a ClassCastException where the caller uses the
     * result, not inside this method.
     */
    public static <T> T castTo(Object o) {
        return (T) o;
    }

    public static boolean isOnMainThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    /**
     * Returns the inverse of the stored low-component flag; any non-Boolean value counts as high
     * definition.
     */
    public static boolean isHighDefinition() {
        Object obj = AppInitializer.getStorageManager().getSharedPreferenceData("key_low_component_for_definition", false, 2);
        if (obj instanceof Boolean) {
            return !(Boolean) obj;
        }
        return true;
    }

    /**
     * TextUtils.equals treats two nulls as equal, so a null str matches a null candidate. A null
     * or empty candidate list gives false.
     */
    public static boolean equalsAny(String str, String... comparedStr) {
        boolean matched = false;
        if (comparedStr != null) {
            for (String tmpStr : comparedStr) {
                matched = TextUtils.equals(str, tmpStr);
                if (matched) {
                    break;
                }
            }
        }
        return matched;
    }

    private static String channelNo;

    /**
     * Looks up the preference first, then the bundled resource, and maps the placeholder
     * "channel_value" to "general". The result is cached; while it stays empty, every call looks
     * it up again.
     */
    public static String getChannelNo() {
        if (TextUtils.isEmpty(channelNo)) {
            channelNo = DataStore.getPref("commonChannelNo", "");
            if (TextUtils.isEmpty(channelNo)) {
                channelNo = ResManager.getInstance().getString(R.string.common_channelNo);
            }
            //占位渠道号回退为 general
            if ("channel_value".equals(channelNo)) {
                channelNo = "general";
            }
        }
        return channelNo;
    }

    /**
     * Updates the cached value and the preference together, so later getChannelNo calls and later
     * processes agree.
     */
    public static void setChannelNo(String channelNo) {
        CommonUtil.channelNo = channelNo;
        DataStore.putPref("commonChannelNo", channelNo);
    }

    private static String serialNo;

    /**
     * Read once from the bundled resource and cached while non-empty.
     */
    public static String getSerialNo() {
        if (TextUtils.isEmpty(serialNo)) {
            serialNo = ResManager.getInstance().getString(R.string.common_serialNo);
        }
        return serialNo;
    }

    private static String appVersion;

    public static String getAppVersion(Context context) {
        if (TextUtils.isEmpty(appVersion)) {
            appVersion = AppUtil.getVersionName(context);
            if (TextUtils.isEmpty(appVersion)) {
                appVersion = "";
            } else {
                String[] versionParts = appVersion.split("\\.");
                if (3 < versionParts.length) {
                    appVersion = String.format("%s.%s.%s", versionParts[0], versionParts[1], versionParts[2]);
                }
            }
        }
        return appVersion;
    }


    private static String serialAndDevice;

    /**
     * Uses the full, untruncated version name, unlike getAppVersion, and caches the joined string
     * after the first call.
     */
    public static String getSerialAndDevice(Context context) {
        if (TextUtils.isEmpty(serialAndDevice)) {
            serialAndDevice = getSerialNo() + "_" + AppUtil.getVersionName(context);
        }
        return serialAndDevice;
    }

    private static String serialAndOtaVersion;

    /**
     * Joins the serial with the OTA version label built from version name and code; it is cached,
     * so a later version change is not reflected.
     */
    public static String getSerialAndOtaVersion(Context context) {
        if (TextUtils.isEmpty(serialAndOtaVersion)) {
            String version = OtaUpdateManager.getInstance().buildVersionLabel(AppUtil.getVersionName(context), AppUtil.getVersionCode(context));
            serialAndOtaVersion = String.format("%s_%s", getSerialNo(), version);
        }
        return serialAndOtaVersion;
    }

    /**
     * Strips colons, so "AA:BB:CC" becomes "AABBCC"; a null address is returned as null.
     */
    public static String getBluetoothMac() {
        String bluetoothMac = NetworkUtils.getBluetoothMac(getAppContext());
        if (bluetoothMac != null) {
            bluetoothMac = bluetoothMac.replace(":", "");
        }
        return bluetoothMac;
    }

    /**
     * str must be non-null. The suffix is added only for length 5 with an index that is not a
     * multiple of 100, or length 7 with an index that is not a multiple of 10. Example: ("abcde",
     * 250) gives "abcde_250", ("abcde", 300) is unchanged, and ("abcdefg", 35) gives "abcdefg_35".
     */
    public static String appendIndexSuffix(String str, int index) {
        if ((str.length() == 5 && index % 100 != 0) || (str.length() == 7 && index % 10 != 0)) {
            str = str + "_" + index;
        }
        return str;
    }

    public static String getWifiMac() {
        String wifiMac = NetworkUtils.getMacAddress();
        if (wifiMac != null) {
            wifiMac = wifiMac.replace(":", "");
        }
        return wifiMac;
    }

    /**
     * Removes colons the same way as the MAC getters; null passes through.
     */
    public static String getImei() {
        String imei = NetworkUtils.getImei(getAppContext());
        if (imei != null) {
            imei = imei.replace(":", "");
        }
        return imei;
    }


    /**
     * Same as the two-argument form with no feedback callback.
     */
    public static void executeTask(NoOpTask outputTask) {
        CommonUtil.executeTask(outputTask, null);
    }

    public static void executeTask(NoOpTask outputTask, EventParams.IFeedback feedback) {
        // Wraps the single task in an array because HttpRequest.execute takes a task list.
        InputOutputTask[] inputOutputTasks = new InputOutputTask[]{outputTask};
        HttpRequest.execute(feedback, inputOutputTasks);
    }


    /**
     * A null runnable is ignored. On the main thread it runs right away, before this returns; from
     * any other thread it is queued on the main handler.
     */
    public static void runOnMainThread(Runnable runnable) {
        if (runnable != null) {
            if (Looper.getMainLooper() == Looper.myLooper()) {
                runnable.run();
            } else {
                CommonUtil.mainHandler.post(runnable);
            }
        }
    }

    public static Handler getMainHandler() {
        return mainHandler;
    }

    /**
     * 从系统设置（idFile 为 null 时）或指定目录下的 ID 文件读取 "设备id;用户id" 并保存
     */
    private static boolean loadDeviceIdFile(File idFile) {
        // Reads a "deviceId;userId" string, from the system setting when idFile is null or from
        // the ID text file in that directory otherwise. Example: "D1;U7;x" stores D1 and U7 and
        // returns true, while "D1;" splits to one part and returns false.
        FileInputStream fis = null;
        String fileBuf = "";
        if (null == idFile) {
            try {
                fileBuf = Settings.System.getString(getAppContext().getContentResolver(), "YouSeeMoreDeviceTag");
            } catch (Exception e) {
                ServiceManager.getLogService().publish(logTag, "getSettingSystem error, exception: " + e.toString());
                fileBuf = "";
            }
        } else {
            try {
                String filePath = idFile.getPath() + '/' + "YouSeeMoreID.txt";
                File file = new File(filePath);
                ServiceManager.getLogService().publish(logTag, "path: " + filePath);
                if (file.exists()) {
                    fis = new FileInputStream(file);
                    // The buffer is sized from available(), so the whole file is expected to be
                    // read in one read call.
                    byte[] array = new byte[fis.available()];
                    fis.read(array);
                    fileBuf = new String(array, "UTF-8");
                }
            } catch (Exception e) {
                ServiceManager.getLogService().publish(logTag, "get sd card info, Exception: " + e.toString());
                fileBuf = "";
            } catch (Error error) {
                ServiceManager.getLogService().publish(logTag, "get sd card info, Error: " + error.toString());
                fileBuf = "";
            } finally {
                // Closes the stream whether the read succeeded or not; a close failure is only
                // logged.
                if (null != fis) {
                    try {
                        fis.close();
                    } catch (Exception e) {
                        ServiceManager.getLogService().publish(logTag, "get sd card info, close fis failed, exception: " + e.toString());
                    }
                }
            }
        }

        try {
            if (!TextUtils.isEmpty(fileBuf)) {
                String[] contents = fileBuf.split(";");
                // Extra segments beyond the second are ignored; fewer than two means nothing is
                // saved and the result is false.
                if (contents.length >= 2) {
                    String device = contents[0];
                    String user = contents[1];

                    DataStore.putPref("key_device_id", device);
                    DataStore.putPref("userId", user);
                    ServiceManager.getLogService().publish(logTag, "Device id = " + device + ", user id = " + user);
                    return true;
                }
            } else {
                ServiceManager.getLogService().publish(logTag, "parse id, but device id is empty.");
            }
        } catch (Exception e) {
            ServiceManager.getLogService().publish(logTag, "parse id, Exception: " + e.toString());
        }
        return false;
    }

    /**
     * Null or empty input gives "". If encryption returns empty, the plain source is returned
     * instead.
     */
    public static String encryptString(String source) {
        String result = "";
        if (!TextUtils.isEmpty(source)) {
            result = Security.GetInstance().getEncrypt(source);
            if (TextUtils.isEmpty(result)) {
                result = source;
            }
        }
        return result;
    }

    /**
     * Only input with exactly two space-separated parts is decrypted, as two arguments. Any other
     * input is returned unchanged, and a failed decryption gives "".
     */
    public static String decryptString(String source) {
        String result = "";
        if (!TextUtils.isEmpty(source)) {
            result = source;
            String[] sourceBufs = source.split(" ");
            if (sourceBufs.length == 2) {
                result = Security.GetInstance().getDecrypt(sourceBufs[0], sourceBufs[1]);
                if (TextUtils.isEmpty(result)) {
                    result = "";
                }
            }
        }
        return result;
    }

    /**
     * Creates and registers a new map under memoryDataKey when none is stored yet, then puts the
     * entry into the map.
     */
    public static void putMemoryValue(String key, Object value) {
        Object object = AppInitializer.getStorageManager().getMemoryData(memoryDataKey);
        Map hashMap;
        if (object instanceof Map) {
            hashMap = (Map) object;
        } else {
            hashMap = new HashMap();
            AppInitializer.getStorageManager().saveMemoryData(memoryDataKey, hashMap);
        }
        hashMap.put(key, value);
    }

    /**
     * Returns null both when the key is absent and when no map has been stored yet.
     */
    public static Object getMemoryValue(String key) {
        Object value = null;
        Object host = AppInitializer.getStorageManager().getMemoryData(memoryDataKey);
        if (host instanceof Map) {
            value = ((Map) host).get(key);
        }
        return value;
    }

    /**
     * Does nothing when no map is stored.
     */
    public static void removeMemoryValue(String key) {
        Map hashMap = null;
        Object object = AppInitializer.getStorageManager().getMemoryData(memoryDataKey);
        if (object instanceof Map) {
            hashMap = (Map) object;
        }
        if (hashMap != null) {
            hashMap.remove(key);
        }
    }

    /**
     * Replaces the map with an empty one rather than removing the slot, so later puts reuse it.
     */
    public static void clearMemoryData() {
        AppInitializer.getStorageManager().saveMemoryData(memoryDataKey, new HashMap());
    }


    // 拼接签名盐后计算摘要
    public static String generateSign(String appVer) {
        // The suffix is constant, so the same version string always gives the same digest.
        return Md5Utils.md5(appVer + "SIGN_SALT_PLACEHOLDER");
    }

    /**
     * Character.isDigit also accepts non-ASCII Unicode digits. A minus sign, a space or empty
     * input gives false.
     */
    public static boolean isDigitsOnly(String str) {
        if (!TextUtils.isEmpty(str)) {
            for (int i = 0; i < str.length(); i++) {
                if (!Character.isDigit(str.charAt(i))) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Negative numbers fall back to defValue because the digit check rejects "-". A digit string
     * too large for int, such as "99999999999", passes the check but throws NumberFormatException,
     * which also returns defValue.
     */
    public static int parseIntOrDefault(String str, int defValue) {
        try {
            return isDigitsOnly(str) ? Integer.parseInt(str) : defValue;
        } catch (NumberFormatException e) {
            return defValue;
        }
    }
}
