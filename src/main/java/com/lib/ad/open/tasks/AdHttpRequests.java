/*
 * Builds the open-screen ad list request and hands it to the inherited getRequest together with an
 * OpenScreenAdParser, which turns the response into the result passed to the feedback. The URL is
 * the vod host joined with a fixed path and a query made of a fixed code plus the app version. The
 * protected and private builders assemble user, device and id-list JSON. Each builder catches its
 * own exceptions and returns whatever it filled before the failure.
 */
package com.lib.ad.open.tasks;

import com.app.tools.SystemTools;
import com.telvino.lib.uisdk.util.ScaleUtil;
import com.lib.external.AppShareManager;
import com.lib.https.HttpRequest;
import com.lib.service.ServiceManager;
import com.lib.trans.event.EventParams;
import com.lib.trans.event.task.InputOutputTask;
import com.bi.server.net.NetUtils;
import com.lib.util.CommonUtil;
import com.lib.util.DomainUtil;
import com.lib.util.UrlBuilder;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdHttpRequests extends HttpRequest {

    private static final String TAG = "AdHttpRequests";

    /**
     * Any exception thrown while building the URL or starting the request is swallowed, so in that
     * case nothing reaches feedback from this method.
     */
    public static void requestOpenScreenAd(EventParams.IFeedback feedback) {
        try {

            UrlBuilder urlBuilder = new UrlBuilder()
                    .addParam("code", "splashad")
                    .addParam("appVersion", SystemTools.getAppVersion(CommonUtil.getAppContext()));
            // DomainUtil picks the host for the vod service; joinUrl appends the path and the two
            // query parameters built above.
            String url = UrlBuilder.joinUrl(DomainUtil.httpHost("vod"), "/v/openscreen/item/list", urlBuilder);

            ServiceManager.getLogService().develop(TAG, "requestOpenScreenAd: " + url);
            // The task array is the processing chain for the response; here it holds only the
            // parser that fills the JSON result.
            InputOutputTask[] tasks = new InputOutputTask[]{new OpenScreenAdParser()};
            getRequest(url, feedback, tasks);
        } catch (Exception e) {
        }
    }


    public static void requestAdConfig() {
    }

    public static void uploadExposeCount(List<Integer> adPuttingList, EventParams.IFeedback feedback) {
    }

    public static void uploadClickCount(List<Integer> adPuttingList, EventParams.IFeedback feedback) {
    }

    public static void uploadBlackList(int puttingId, EventParams.IFeedback feedback) {
    }

    /**
     * The object is created before any put, so if a put fails the caller still gets a non-null
     * object holding the fields set so far.
     */
    protected static JSONObject generateUserInfo(String type) {
        JSONObject user = null;
        try {
            user = new JSONObject();
            user.put("id", CommonUtil.getStoredUserId());
            user.put("type", type);
        } catch (Exception e) {
        }
        return user;
    }

    /**
     * Same partial-result rule as generateUserInfo: keys put before a failure stay and later ones
     * are missing; os is always 0.
     */
    protected static JSONObject generateDeviceInfo() {
        JSONObject user = null;
        try {
            user = new JSONObject();
            user.put("mac", CommonUtil.getBluetoothMac());
            user.put("ip", CommonUtil.getKeepAliveIp());
            user.put("province", CommonUtil.getProvince(true));
            user.put("city", CommonUtil.getCity(true));
            user.put("brand", SystemTools.getBrand());
            user.put("model", SystemTools.getModel());
            user.put("channel", CommonUtil.getChannelNo());
            user.put("version", CommonUtil.getAppVersion(CommonUtil.getAppContext()));
            user.put("cityCode", CommonUtil.getCity(true));
            user.put("height", ScaleUtil.screenHeight);
            user.put("width", ScaleUtil.screenWidth);
            user.put("os", 0);
            user.put("deviceId", CommonUtil.getStoredDeviceId());
            user.put("desc", AppShareManager.getInstance().getRiskAreaCode());
            user.put("wiredMac", NetUtils.getWiredMac());
            user.put("wifiMac", CommonUtil.getWifiMac());
        } catch (Exception e) {
        }
        return user;
    }

    /**
     * Keeps list order, e.g. [3, 7] becomes [3,7]; a null list makes the loop throw, which is
     * caught, so the result is an empty array.
     */
    private static JSONArray generateIdList(List<Integer> adPuttingList) {
        JSONArray array = null;
        try {
            array = new JSONArray();
            for (Integer puttingId : adPuttingList) {
                array.put(puttingId);
            }
        } catch (Exception e) {

        }
        return array;
    }
}
