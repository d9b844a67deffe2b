/*
 * Builds and sends the network requests of the detail page. Each request method puts its query
 * parameters into a UrlBuilder and joins them to a host looked up by key and to a path read from
 * string resources. It then hands the URL, the caller's feedback and a single parsing task to the
 * inherited getRequest, so the task is what turns the reply into a result. The layout query can
 * instead answer straight from a cached layout. The cover ad request goes through the ad manager
 * rather than HTTP, and it reports failure to its listener when no ad operation is available.
 */
package com.app.basic.detail.request;

import android.content.Context;
import android.support.annotation.StringRes;
import android.text.TextUtils;

import com.app.basic.R;
import com.app.basic.detail.data.DetailSectionBean;
import com.app.basic.detail.manager.DetailDataCacheManager;
import com.app.basic.detail.request.task.LayoutTask;
import com.app.basic.detail.request.task.ProgramInfoParserTask;
import com.app.basic.detail.request.task.RecommendTask;
import com.app.basic.detail.request.task.StillsInfoTask;
import com.app.basic.detail.util.DetailUtils;
import com.lib.ad.MedusaAdManager;
import com.lib.ad.adInterface.AbstractRequestInfo;
import com.lib.ad.adInterface.IAdOperation;
import com.lib.ad.adInterface.IAdRequestListener;
import com.lib.ad.define.AdDefine;
import com.lib.external.AppShareManager;
import com.lib.https.HttpRequest;
import com.lib.trans.event.EventParams;
import com.lib.trans.event.task.InputOutputTask;
import com.lib.trans.event.task.JsonResult;
import com.lib.util.CollectionUtil;
import com.lib.util.CommonUtil;
import com.lib.util.DataStore;
import com.lib.util.DomainUtil;
import com.lib.util.UrlBuilder;
import com.quadarix.android.App;
import com.plugin.res.ResManager;

import java.util.HashMap;
import java.util.Map;

public class DetailHttpRequests extends HttpRequest {

    private static final String TAG = "DetailHttpRequests";

    /**
     * 查询正片详情信息
     */
    public static void getProgramDetail(String sid, EventParams.IFeedback callback) {

        // The risk-level argument is true for the program detail and stills queries and false for
        // the recommendation and layout queries; the app version is read from the application
        // instance on every call.
        UrlBuilder builder = new UrlBuilder().addParam("sid", sid)
                .addParam("desc", AppShareManager.getInstance().getRiskLevelForDetail(true))
                .addParam("appVersion", CommonUtil.getAppVersion(App.instance));
        String url = UrlBuilder.joinUrl(getDomainUrl("vod"), getStringResource(R.string.vod_programDetail), builder);
        ProgramInfoParserTask task = new ProgramInfoParserTask();
        DetailUtils.developDetailInfo(TAG, "url = " + url);
        // ProgramInfoParserTask parses the reply into an AlbumInfo and builds its episode
        // navigation; the URL is logged through DetailUtils before the request goes out.
        getRequest(url, callback, new InputOutputTask[]{task});
    }

    /**
     * 查询相关推荐信息
     */
    public static void getRecommendPrograms(String sid, String contentType, EventParams.IFeedback callback) {
        UrlBuilder builder = new UrlBuilder();
        builder.addParam("sid", sid);
        builder.addParam("contentType", contentType);
        builder.addParam("desc", AppShareManager.getInstance().getRiskLevelForDetail(false));
        builder.addParam("appVersion", CommonUtil.getAppVersion(App.instance));
        // Recommendations are the only query sent to the "rec" host; every other request here uses
        // "vod".
        String url = UrlBuilder.joinUrl(getDomainUrl("rec"), getStringResource(R.string.vod_program_recommend), builder);
        RecommendTask task = new RecommendTask();
        getRequest(url, callback, new InputOutputTask[]{task});
    }

    /**
     * 专辑布局信息，内存中已有时直接回调
     */
    public static void getProgramLayout(String sid, String contentType, EventParams.IFeedback callback) {
        // The cache is looked up by content type only; the sid is used only when a request has to
        // be made.
        DetailSectionBean layout = DetailDataCacheManager.getInstance().getProgramLayout(contentType);
        // A cached layout whose rows are empty counts as a miss and falls through to the network
        // request.
        if (layout != null && !CollectionUtil.isEmpty(layout.rows)) {
            JsonResult result = new JsonResult();
            result.code = 200;
            result.data = layout;
            // On a hit the layout is wrapped in a JsonResult with code 200 and stored in memory
            // under this key; the callback gets no result object, so the layout is only reachable
            // through this key.
            DataStore.putMemory("key_memory_detail_layout_info", result);
            // On a hit the callback runs before this method returns, with no request made.
            callback.processFeedback(0, "", true, null);
        } else {
            UrlBuilder builder = new UrlBuilder();
            builder.addParam("sid", sid);
            builder.addParam("contentType", contentType);
            builder.addParam("desc", AppShareManager.getInstance().getRiskLevelForDetail(false));
            builder.addParam("appVersion", CommonUtil.getAppVersion(App.instance));
            String url = UrlBuilder.joinUrl(getDomainUrl("vod"), getStringResource(R.string.vod_program_layout), builder);
            // MODE_MEMORY is passed for the single-layout query and MODE_CACHE for the query of
            // all layouts; what each mode does is decided inside LayoutTask.
            LayoutTask task = new LayoutTask(LayoutTask.MODE_MEMORY);
            getRequest(url, callback, new InputOutputTask[]{task});
        }
    }

    /**
     * 查询全部专辑布局信息
     */
    public static void getAllProgramLayouts(EventParams.IFeedback callback) {
        UrlBuilder builder = new UrlBuilder();
        builder.addParam("desc", AppShareManager.getInstance().getRiskLevelForDetail(false));
        builder.addParam("appVersion", CommonUtil.getAppVersion(App.instance));
        String url = UrlBuilder.joinUrl(getDomainUrl("vod"), getStringResource(R.string.vod_program_layout_all), builder);
        LayoutTask task = new LayoutTask(LayoutTask.MODE_CACHE);
        getRequest(url, callback, new InputOutputTask[]{task});
    }

    /**
     * 查询剧照信息
     */
    public static void getStillsInfo(String sid, EventParams.IFeedback callback) {
        UrlBuilder builder = new UrlBuilder().addParam("sid", sid)
                .addParam("desc", AppShareManager.getInstance().getRiskLevelForDetail(true))
                .addParam("appVersion", CommonUtil.getAppVersion(App.instance));
        String url = UrlBuilder.joinUrl(getDomainUrl("vod"), getStringResource(R.string.vod_program_still), builder);
        // StillsInfoTask puts the still list into memory instead of into the task result, so the
        // callback sees only the status code.
        StillsInfoTask task = new StillsInfoTask();
        DetailUtils.developDetailInfo(TAG, "requestStillsInfo url = " + url);
        getRequest(url, callback, new InputOutputTask[]{task});
    }

    /**
     * Resolves a request host through DomainUtil from a short key such as "vod" or "rec".
     */
    private static String getDomainUrl(String key) {
        return DomainUtil.httpHost(key);
    }

    /**
     * Request paths come from string resources through ResManager rather than from constants.
     */
    private static String getStringResource(@StringRes int resId) {
        return ResManager.getInstance().getString(resId);
    }

    /**
     * 请求详情页封面大图
     */
    public static void requestHomeAd(Context context, String psid, String contentType, IAdRequestListener callback) {
        // Asks the ad manager for an operation of the detail home ad type; the request is built
        // only when one is returned.
        IAdOperation adOperation = MedusaAdManager.getInstance().createAdOperationByAdType(context, AdDefine.AdType.DETAIL_HOME_AD);
        if (adOperation != null) {
            AbstractRequestInfo requestInfo = new AbstractRequestInfo();
            Map<String, Object> requestParamsMap = new HashMap<>();
            requestInfo.requestParamsMap = requestParamsMap;
            requestParamsMap.put("psid", psid);
            // A null or empty content type is sent as "default".
            String contentType2 = TextUtils.isEmpty(contentType) ? "default" : contentType;
            requestParamsMap.put("contentType", contentType2);
            requestParamsMap.put("csid", "");
            requestParamsMap.put("source", "default");
            requestParamsMap.put("supplyType", "free");
            requestParamsMap.put("pageUrl", "");
            requestParamsMap.put("progress", 0);
            requestParamsMap.put("copyrightCode", "");
            adOperation.startAdRequest(requestInfo, callback);
        } else if (callback != null) {
            callback.onSyncRequestCallback(AdDefine.RequestStatus.REQUEST_FAILED, null);
        }
    }
}
