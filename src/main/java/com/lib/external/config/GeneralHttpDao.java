/*
 * Builds GET requests for three configuration endpoints and hands each to HttpRequest, together
 * with the task that parses its response. The settings request with area codes is parsed by
 * SettingConfigParserTask, the settings request without area codes by SettingInfoParser, and the
 * CMS request by CmsConfigTask. Each URL is a host from DomainUtil.httpHost plus a path taken from
 * a string resource, with the query built by UrlBuilder. The request methods are static and do not
 * go through the singleton.
 */
package com.lib.external.config;

import android.content.Context;

import com.app.tools.AppUtil;
import com.lib.common.R;
import com.lib.external.AppShareManager;
import com.lib.https.HttpRequest;
import com.lib.service.ServiceManager;
import com.lib.trans.event.EventParams;
import com.lib.trans.event.task.InputOutputTask;
import com.lib.util.CommonUtil;
import com.lib.util.DomainUtil;
import com.lib.util.UrlBuilder;

import java.net.URLEncoder;

public class GeneralHttpDao {
    private final static String TAG = "GeneralHttpDao";
    protected static final int STATUS_OK = 200;//服务器请求结果返回时status的值OK
    protected static final int STATUS_ERROR = -1;//服务器请求结果返回时status的值:error
    private static GeneralHttpDao dao;

    private GeneralHttpDao() {
    }

    /**
     * Lazy singleton: the second null check inside the lock stops two threads that both passed the
     * first check from each creating an instance.
     */
    public static GeneralHttpDao getInstance() {
        if (dao == null) {
            synchronized (GeneralHttpDao.class) {
                if (dao == null) {
                    dao = new GeneralHttpDao();
                }
            }
        }
        return dao;
    }

    /**
     * 功能：[app]配置
     */
    public static void requestSettings(EventParams.IFeedback feedback, int id, Context context) {
        // With no context, it sends no request and reports straight to feedback with (0, "",
        // false, null); a null feedback is allowed.
        if (context == null) {
            ServiceManager.getLogService().publish(TAG,
                    "handleSettingConfig, context is null.");
            if (feedback != null) {
                feedback.processFeedback(0, "", false, null);
            }
            return;
        }

        // City and district codes are sent as the aop and aoc parameters.
        String aop = CommonUtil.getCityCode(false);
        String aoc = CommonUtil.getDistrictCode(false);
        UrlBuilder builder = new UrlBuilder();
        builder.addParam("mac", CommonUtil.getBluetoothMac())
                .addParam("userId", CommonUtil.getAccountOrUserId())
                .addParam("deviceId", CommonUtil.getStoredDeviceId())
                .addParam("ProductModel", URLEncoder.encode(AppUtil.getProductModel()))
                .addParam("promotionChannel", CommonUtil.getChannelNo())
                .addParam("version", AppUtil.getAppVersion(context))
                .addParam("systemVersion", AppUtil.getSystemVersion())
                .addParam("aop", aop)
                .addParam("aoc", aoc);
        // The "u" host plus the app_setting path; appendQuery then attaches the parameters above.
        String url = DomainUtil.httpHost("u") + context.getString(R.string.app_setting);
        String uri = UrlBuilder.appendQuery(url, builder);
        HttpRequest.getRequest(uri, feedback, id, new InputOutputTask[]{new SettingConfigParserTask()});
    }

    /**
     * 功能：[app]配置，不带地区参数
     */
    public static void requestSettingsWithoutArea(EventParams.IFeedback feedback, int id, Context context) {
        if (context == null) {
            ServiceManager.getLogService().publish(TAG,
                    "handleSetConfigNoArea, context is null.");
            if (feedback != null) {
                feedback.processFeedback(0, "", false, null);
            }
            return;
        }

        UrlBuilder builder = new UrlBuilder();
        // Sends only four parameters, with no user, device or area values.
        builder.addParam("mac", CommonUtil.getBluetoothMac())
                .addParam("version", AppUtil.getAppVersion(context))
                .addParam("ProductModel", AppUtil.getProductModel())
                .addParam("promotionChannel", CommonUtil.getChannelNo());
        String url = DomainUtil.httpHost("u") + context.getString(R.string.app_setting_withOut_area);
        String uri = UrlBuilder.appendQuery(url, builder);
        HttpRequest.getRequest(uri, feedback, id, new InputOutputTask[]{new SettingInfoParser()});
    }

    /**
     * 功能：CMS配置
     */
    public static void requestCmsConfig(EventParams.IFeedback feedback) {
        // Has no context guard: it takes the context from CommonUtil, and the request id is fixed
        // at 0.
        UrlBuilder builder = new UrlBuilder();
        builder.addParam("appVersion", AppUtil.getAppVersion(CommonUtil.getAppContext()))
                .addParam("desc", AppShareManager.getInstance().getRiskAreaCode());
        String url = DomainUtil.httpHost("vod") + CommonUtil.getAppContext().getString(R.string.cms_config);
        String uri = UrlBuilder.appendQuery(url, builder);
        HttpRequest.getRequest(uri, feedback, 0, new InputOutputTask[]{new CmsConfigTask()});
    }
}
