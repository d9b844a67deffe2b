/*
 * Static helpers that build settings-related HTTP requests and pass them to the inherited
 * HttpRequest calls, each with the caller's IFeedback for the response. The feedback QR-code
 * request posts a parameter map parsed by FeedbackParser. The network-monitor request picks HTTPS
 * or HTTP by host, and the play-test request sends a GET whose response goes through
 * PlayTestTaskParser.
 */
package com.app.newsetting.request;

import com.app.newsetting.helper.UrlBuilder;
import com.app.newsetting.module.feedback.parser.FeedbackParser;
import com.app.newsetting.module.play.parser.PlayTestTaskParser;
import com.app.settings.R;
import com.app.tools.AppUtil;
import com.app.tools.NetworkUtils;
import com.lib.https.HttpRequest;
import com.lib.service.ServiceManager;
import com.lib.trans.event.EventParams;
import com.lib.trans.event.task.InputOutputTask;
import com.lib.util.CommonUtil;
import com.lib.util.DomainUtil;
import com.plugin.res.ResManager;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class SettingHttpRequests extends HttpRequest {

    private static final String TAG = "SettingHttpRequests";

    public static void sendFeedbackQrCode(String uid, String deviceId, int type, String logName, EventParams.IFeedback feedback) {
        final String QRCodeURL = UrlBuilder.buildUrl(DomainUtil.httpHost("crm"),
                ResManager.getInstance().getString(R.string.service_user_report_create_qrcode), null);
        // The uid argument is sent as sid and the deviceId argument as contentType, while the uid,
        // uniqueId and deviceId fields come from CommonUtil, and pin and guid are sent empty. Only
        // the device name is URL-encoded here, and appVersion carries the numeric version code.
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("pin", "");
        paramMap.put("contentType", deviceId);
        paramMap.put("mac", NetworkUtils.getMacAddress(CommonUtil.getAppContext()));
        paramMap.put("type", "" + type);
        paramMap.put("uid", CommonUtil.getAccountOrUserId());
        paramMap.put("deviceId", CommonUtil.getStoredDeviceId());
        paramMap.put("device", URLEncoder.encode(AppUtil.getDeviceName()));
        paramMap.put("appVersion", "" + AppUtil.getVersionCode(CommonUtil.getAppContext()));
        paramMap.put("logName", logName);
        paramMap.put("uniqueId", CommonUtil.getAccountOrUserId());
        paramMap.put("accountId", CommonUtil.getAccountId());
        paramMap.put("guid", "");
        paramMap.put("sid", uid);
        ServiceManager.getLogService().develop(TAG, "requestFeedBackQRCode feedback QRCodeURL:" + QRCodeURL + ",,, map = " + paramMap.toString());
        postRequest(QRCodeURL, paramMap, feedback, -1, new FeedbackParser());
    }

    public static void requestNetMonitor(String serviceHost, EventParams.IFeedback feedback) {
        String url = UrlBuilder.buildUrl(serviceHost, ResManager.getInstance().getString(com.lib.common.R.string.url_netMonitor), null);
        // this host is queried over HTTPS, all others over plain HTTP
        if (serviceHost.contains("account.tvvendor.example")) {
            getHttpsRequest(url, feedback);
        } else {
            getRequest(url, feedback);
        }
    }

    /**
     * 请求播放保障测试列表
     */
    public static void requestPlayTestTasks(EventParams.IFeedback feedback) {
        // Here appVersion is the version name, unlike the version code that the feedback request
        // sends.
        String url = UrlBuilder.buildUrl(DomainUtil.httpHost("help"), "/playCheckTasks",
                new UrlBuilder().addParam("accountId", CommonUtil.getAccountOrUserId())
                        .addParam("accessToken", CommonUtil.getMemberId())
                        .addParam("appVersion", AppUtil.getVersionName(CommonUtil.getAppContext())));
        // Logs only the host and path, without the query parameters built above.
        ServiceManager.getLogService().publish(TAG, "requestPlayTestTaskData host: " + DomainUtil.httpHost("help") + "/playCheckTasks");
        getRequest(url, feedback, new InputOutputTask[]{new PlayTestTaskParser()});
    }
}
