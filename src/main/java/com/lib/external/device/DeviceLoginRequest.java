/*
 * Builds and sends the device login request. requestLogin picks the host, gathers device
 * identifiers and build and channel data into query parameters, and hands the GET request to
 * HttpRequest. A DeviceLoginTask parses the reply, and the caller's feedback receives the outcome.
 * Two of the constants are shared with DeviceLoginTask, which uses them as the file name and the
 * system setting key when it stores the returned identity.
 */
package com.lib.external.device;

import android.provider.Settings;
import android.text.TextUtils;

import com.app.tools.AppUtil;
import com.app.tools.NetworkUtils;
import com.lib.bi.BiLogHelper;
import com.lib.common.R;
import com.lib.control.PageManager;
import com.lib.https.HttpRequest;
import com.lib.trans.event.EventParams;
import com.lib.util.CommonUtil;
import com.lib.util.DomainUtil;
import com.lib.util.UrlBuilder;
import com.plugin.res.ResManager;

import java.net.URLEncoder;

/**
 * 设备登录请求
 */
public class DeviceLoginRequest {

    /**
     * Name of the text file that DeviceLoginTask writes, holding deviceId;userId, in each public
     * storage folder it can reach.
     */
    public static final String FILE_NAME_DEVICE_ID = "YouSeeMoreID.txt";
    /**
     * Settings.System key under which DeviceLoginTask stores the same deviceId;userId string.
     */
    public static final String KEY_SETTING_SYSTEM_DEVICE_ID = "YouSeeMoreDeviceTag";
    public static final String KEY_TIME_STAMP = "time_stamp";
    public static final String KEY_TIME_DATE = "time_sync_date";

    /**
     * 设备登录
     */
    public static void requestLogin(int userType, String timeStamp, String timeFrom, EventParams.IFeedback eventFeedback, String customUrl) {
        String url;
        if(TextUtils.isEmpty(customUrl)) {
            url =  DomainUtil.httpHost("u") + ResManager.getInstance().getString(R.string.device_login);
        }else{
            url = "http://" + customUrl + ResManager.getInstance().getString(R.string.device_login);
        }
        String btMac = CommonUtil.getBluetoothMac();
        // Reads ANDROID_ID through the top activity's content resolver, so a top activity must
        // exist when this runs; the version parameter below also depends on it.
        String androidId = Settings.Secure.getString(PageManager.getInstance()
                .getTopActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
        String wifiMac = NetworkUtils.getMacAddress(CommonUtil.getAppContext());
        // Colons are stripped, so "aa:bb:cc:dd:ee:ff" is sent as "aabbccddeeff"; a null address
        // stays null.
        if (wifiMac != null) {
            wifiMac = wifiMac.replaceAll(":", "");
        }
        String productSerial = AppUtil.getProductSerial();
        String sessionId = BiLogHelper.getInstance().getSessionId();
        //version
        String version = CommonUtil.getSerialAndDevice(PageManager.getInstance().getTopActivity());

        String cid = CommonUtil.getChannelNo();

        // Only productModel, productSerial and productVersion are URL-encoded here. timeStamp and
        // timeFrom are passed through unchanged, the latter under the parameter name "key".
        url = UrlBuilder.appendQuery(url, new UrlBuilder()
                .addParam("userId", CommonUtil.getStoredUserId())
                .addParam("mac", btMac).addParam("wifiMac", wifiMac).addParam("version", version)
                .addParam("productModel", URLEncoder.encode(AppUtil.getProductModel()))
                .addParam("productSerial", URLEncoder.encode(productSerial))
                .addParam("promotionChannel", cid).addParam("timestamp", timeStamp)
                .addParam("key", timeFrom).addParam("systemVersion", AppUtil.getSystemVersion())
                .addParam("androidId", androidId)
                .addParam("productVersion", URLEncoder.encode(AppUtil.getProductVersion()))
                .addParam("deviceId", CommonUtil.getStoredDeviceId())
                .addParam("versionCode", AppUtil.getVersionCode(CommonUtil.getAppContext()) + "")
                .addParam("sessionId", sessionId)
                .addParam("userType", userType)
                .addParam("appName", "moretv")
                .addParam("appBuildDate", ResManager.getInstance().getString(R.string.build_code)));

        // DeviceLoginTask parses the reply, and eventFeedback is passed along so HttpRequest can
        // report the outcome.
        HttpRequest.getRequest(url, eventFeedback, new DeviceLoginTask());
    }

}
