/*
 * Checks the server for a newer version by building one GET URL from app, device, network and
 * region values, then handing it with a parser task and the caller's feedback to the inherited
 * request helper. The URL is built once per call and no state is kept between calls.
 */
package com.lib.ota;

import android.os.Build;

import com.app.tools.AppUtil;
import com.app.tools.NetworkUtils;
import com.lib.control.PageManager;
import com.lib.external.AppShareManager;
import com.lib.https.HttpRequest;
import com.lib.service.ServiceManager;
import com.lib.trans.event.EventParams;
import com.lib.util.CommonUtil;
import com.lib.util.DomainUtil;

import java.net.URLEncoder;

/**
 * 检测固件的更新
 */
public class CheckNewVersionRequest extends HttpRequest {

    private static final String TAG = "OtaRequest";
    /**
     * Charset name passed to each URLEncoder.encode call; encode declares
     * UnsupportedEncodingException, which the catch below also covers.
     */
    private static final String CHARSET_UTF8 = "UTF-8";

    /**
     * 检测固件的更新
     */
    public static void checkServerNewVersion(EventParams.IFeedback iFeedback) {
        // Starts empty so that, if building throws, the empty string is what gets space-stripped,
        // logged and requested.
        String url = "";
        // url is assigned only by the final toString, so a failure anywhere in the chain leaves
        // url empty rather than holding a partial query.
        StringBuffer buffer = new StringBuffer();
        // Any exception from a getter or from encoding lands here, not in the caller.
        try {
            // Only ProductModel, ProductSerial and ProductVersion are URL-encoded. Every other
            // value is appended exactly as its getter returns it.
            url = buffer.append(DomainUtil.httpHost("u"))
                    .append("/upgrade/upgrade?")
                    .append("version=")
                    .append(AppUtil.getVersionName(PageManager.getInstance().getTopActivity()))
                    .append("&mac=")
                    .append(CommonUtil.getBluetoothMac())
                    .append("&series=")
                    .append(CommonUtil.getSerialNo())
                    .append("&ProductModel=")
                    .append(URLEncoder.encode(AppUtil.getModel(), CHARSET_UTF8))
                    .append("&ProductSerial=")
                    .append(URLEncoder.encode(AppUtil.getSerial(), CHARSET_UTF8))
                    .append("&ProductVersion=")
                    .append(URLEncoder.encode(AppUtil.getSystemVersion(), CHARSET_UTF8))
                    .append("&WifiMac=")
                    .append(NetworkUtils.getWifiMac(PageManager.getInstance().getTopActivity()))
                    .append("&aop=")
                    .append(CommonUtil.getCityCode(false))
                    .append("&desc=")
                    .append(AppShareManager.getInstance().getRiskAreaCode())
                    .append("&deviceId=")
                    .append(CommonUtil.getStoredDeviceId())
                    .append("&aoc=")
                    .append(CommonUtil.getDistrictCode(false))
                    .append("&promotionChannel=")
                    .append(CommonUtil.getChannelNo())
                    .append("&versionCode=")
                    .append(AppUtil.getVersionCode(PageManager.getInstance().getTopActivity()))
                    .append("&androidVersion=")
                    .append(Build.VERSION.SDK_INT).toString();
        } catch (Exception e) {
            // Logs the failure and carries on, so the request below still goes out.
            ServiceManager.getLogService().develop(TAG, "checkServerNewVersion: failed to build url => " + e);
        }
        // Removes every space from the whole URL, including spaces inside unencoded values such as
        // the version name. Encoded values are unaffected because URLEncoder turns a space into
        // "+".
        String uri = url.replace(" ","");
        // The logged URL holds the raw query values, including both MAC addresses and the stored
        // device id.
        ServiceManager.getLogService().develop(TAG, "checkServerNewVersion: url is =>" + uri);
        // CheckNewVersionParserTask also saves the parsed info in memory under
        // "com.lib.ota.CHECK_NEW_VERSION_INFO".
        getRequest(uri, iFeedback
                , new CheckNewVersionParserTask());
    }

}
