/*
 * Issues the launcher's HTTP requests through a lazily created singleton: home-recommend page data
 * and three kinds of big-data card content. The home-recommend methods build a URL from the "vod"
 * host, a path string resource and fixed query params. They then hand HttpRequest a
 * HomeRecommendDataTask, which reports through an IFeedback or an ILauncherDataCallback.
 * requestBigDataInfo maps a numeric type to a publish code and routes the call through
 * ABTestManager with a BigDataTask. BigDataTask checks both the HTTP status and the body status,
 * clears the matching cached cards in LauncherDataHelper, and parses the body into a type-specific
 * object.
 */
package com.app.launcher.dao.http;

import android.text.TextUtils;
import android.util.Log;

import com.app.launcher.dao.dataManage.HomeRecommendDataTask;
import com.app.launcher.dao.dataManage.LauncherDataHelper;
import com.app.launcher.dao.dataManage.LauncherInitHelp;
import com.app.launcher.entity.ILauncherDataCallback;
import com.app.launcher.entity.LauncherTableInfos;
import com.lib.common.R;
import com.lib.data.table.BigDataAggregationInfo;
import com.lib.data.table.BigDataBasicInfo;
import com.lib.data.table.BigDataMouldInfo;
import com.lib.data.table.CardInfo;
import com.lib.external.AppShareManager;
import com.lib.external.abtest.ABTestManager;
import com.lib.https.HttpRequest;
import com.lib.service.ServiceManager;
import com.lib.trans.event.EventParams;
import com.lib.trans.event.task.InputOutputTask;
import com.lib.trans.event.task.JsonParseTask;
import com.lib.trans.event.task.JsonResult;
import com.lib.util.CommonUtil;
import com.lib.util.DomainUtil;
import com.lib.util.UrlBuilder;
import com.quadarix.android.App;
import com.plugin.res.ResManager;

import org.json.JSONObject;

public class GeneralHttpDao {
    private final String TAG = "GeneralHttpDao";

    /**
     * Result codes written into JsonResult.code by BigDataTask. HTTP_OK is also compared with both
     * the HTTP status and the "status" field of the body.
     */
    protected static final int HTTP_FAILED = -1;
    protected static final int HTTP_OK = 200;
    private static GeneralHttpDao instance;

    private GeneralHttpDao() {
    }

    /**
     * Double-checked locking. The unsynchronized check skips the lock once the instance exists.
     * The second check inside the lock stops two threads that both saw null from each creating an
     * instance.
     */
    public static GeneralHttpDao getInstance() {
        if (null == instance) {
            synchronized (GeneralHttpDao.class) {
                if (null == instance) {
                    instance = new GeneralHttpDao();
                }
            }
        }
        return instance;
    }

    /**
     * The parsed response is handled by HomeRecommendDataTask with forceRefresh, the table infos
     * and showToast, and iFeedback is passed to HttpRequest alongside it.
     */
    public void requestHomeRecommend(boolean forceRefresh, LauncherTableInfos launcherTableInfos, boolean showToast, EventParams.IFeedback iFeedback, String oid) {
        String host = DomainUtil.httpHost("vod");
        String path = ResManager.getInstance().getString(R.string.page_detail_by_all);
        String url = host + path;

        String  riskArea= AppShareManager.getInstance().getRiskAreaCode();
        // The risk area code is both passed to LauncherInitHelp and sent as the desc param, so the
        // two match for this request.
        LauncherInitHelp.getInstance().setSourceUrl(riskArea);
        UrlBuilder urlBuilder = null;
        // Example: an empty oid gives code, version, desc and appVersion; an oid of "123" adds
        // timestamp=123 after them.
        if(TextUtils.isEmpty(oid)){
            urlBuilder = new UrlBuilder().addParam("code", "tvbHomePage1").addParam("version", 1).addParam("desc",riskArea).addParam("appVersion", CommonUtil.getAppVersion(App.instance));
        }else {
            urlBuilder = new UrlBuilder().addParam("code", "tvbHomePage1").addParam("version", 1).addParam("desc",riskArea).addParam("appVersion", CommonUtil.getAppVersion(App.instance)).
                    addParam("timestamp", oid);
        }

        url = UrlBuilder.appendQuery(url, urlBuilder);

        HttpRequest.getRequest(url, iFeedback,
                new InputOutputTask[]{new HomeRecommendDataTask(forceRefresh, launcherTableInfos, showToast)});
    }

    /**
     * Builds the same URL as requestHomeRecommend but passes no IFeedback, so the result reaches
     * the caller only through the callback held by HomeRecommendDataTask.
     */
    public void requestHomeRecommendWithCallback(boolean forceRefresh, LauncherTableInfos launcherTableInfos, boolean showToast, String oid, ILauncherDataCallback callback) {
        String host = DomainUtil.httpHost("vod");
        String path = ResManager.getInstance().getString(R.string.page_detail_by_all);
        String url = host + path;

        String riskArea = AppShareManager.getInstance().getRiskAreaCode();
        LauncherInitHelp.getInstance().setSourceUrl(riskArea);
        UrlBuilder urlBuilder = null;
        if(TextUtils.isEmpty(oid)){
            urlBuilder = new UrlBuilder().addParam("code", "tvbHomePage1").addParam("version", 1).addParam("desc",riskArea).addParam("appVersion", CommonUtil.getAppVersion(App.instance));
        }else {
            urlBuilder = new UrlBuilder().addParam("code", "tvbHomePage1").addParam("version", 1).addParam("desc",riskArea).addParam("appVersion", CommonUtil.getAppVersion(App.instance)).
                    addParam("timestamp", oid);
        }
        url = UrlBuilder.appendQuery(url, urlBuilder);

        ServiceManager.getLogService().publish(TAG, "requestHomeRecommendInfo2");

        HttpRequest.getRequest(url, null,
                new InputOutputTask[]{new HomeRecommendDataTask(forceRefresh, launcherTableInfos, showToast, callback)});
    }


    /**
     * Types 1, 2 and 3 select theme, personal and aggregation content. Any other type leaves
     * publishCode null, so no request is made and iFeedback is not used here.
     */
    public void requestBigDataInfo(EventParams.IFeedback iFeedback, int type) {
        String publishCode = null;
        switch (type) {
            case 1:
                publishCode = "homePageTheme";
                break;
            case 2:
                publishCode = "homePagePersonal";
                break;
            case 3:
                publishCode = "homePageAggregation";
                break;
        }
        if (!TextUtils.isEmpty(publishCode)) {
            // The same type goes into BigDataTask, so the parser chosen matches the publish code
            // requested.
            ABTestManager.getInstance().requestInterface(publishCode, null, -1, iFeedback, new BigDataTask(type));
        }
    }

    /**
     * Only types 2 and 3 have a failure log line; a type 1 failure produces no log here.
     */
    private void logRequestFailure(int type, String info) {
        switch (type) {
            case 2:
                ServiceManager.getLogService().publish(TAG, "001-001-0011-request interestrecommend fail | result:" + info);
                break;
            case 3:
                ServiceManager.getLogService().publish(TAG, "001-001-0008-request aggregation fail | result:" + info);
                break;
        }
    }

    /**
     * An inner, non-static class, so it can use the outer TAG and logRequestFailure. It runs after
     * the HTTP step, reading mHttpTaskResult and writing mJsonResult.
     */
    public class BigDataTask extends JsonParseTask {
        private int type;

        public BigDataTask(int type) {
            this.type = type;
        }

        @Override
        public boolean doTask() {
            JsonResult<Object> result = new JsonResult<>();
            // mJsonResult is assigned before any check, so every branch that sets a code,
            // including the catch, has an object to write to.
            mJsonResult = result;
            try {
                // A null HTTP result skips every branch and leaves the code as JsonResult was
                // created.
                if (mHttpTaskResult != null) {
                    if (mHttpTaskResult.getStatusCode2() == HTTP_OK) {
                        // Success needs both the HTTP status and the body's "status" to be 200; a
                        // body with status 500 under HTTP 200 takes the failure branch. Text that
                        // is not JSON throws here and ends in the catch.
                        if (new JSONObject(mHttpTaskResult.getMessage()).optInt("status") == HTTP_OK) {
                            Log.i(TAG, "doTask: BigDataInfoParser " + type);
                            switch (type) {
                                case 1: {
                                    // In each type case, the matching cached cards in
                                    // LauncherDataHelper are cleared before the new body is
                                    // parsed.
                                    LauncherDataHelper.getInstance().clearCodeCards();
                                    BigDataMouldInfo mouldInfo = new BigDataMouldInfo(mHttpTaskResult.getMessage());
                                    result.data = mouldInfo;
                                    break;
                                }
                                case 2: {
                                    LauncherDataHelper.getInstance().clearConsumptionCards();
                                    // Only the basic-info parser takes the type as well as the
                                    // body.
                                    BigDataBasicInfo basicInfo = new BigDataBasicInfo(mHttpTaskResult.getMessage(), type);
                                    result.data = basicInfo;
                                    Log.i(TAG, "doTask: big data is " + basicInfo.status + " " + basicInfo.mCardInfos.size());
                                    for (CardInfo item : basicInfo.mCardInfos) {
                                        Log.i(TAG, "doTask: item : " + item.title + item.linkValue);
                                    }
                                    break;
                                }
                                case 3: {
                                    LauncherDataHelper.getInstance().clearAggregationCards();
                                    BigDataAggregationInfo aggregationInfo = new BigDataAggregationInfo(mHttpTaskResult.getMessage());
                                    result.data = aggregationInfo;
                                    break;
                                }
                            }
                            // The code is set to HTTP_OK after the switch, whichever case ran.
                            mJsonResult.code = HTTP_OK;
                        } else {
                            mJsonResult.code = HTTP_FAILED;
                            logRequestFailure(type, mHttpTaskResult.getMessage());
                        }
                    } else {
                        mJsonResult.code = HTTP_FAILED;
                        logRequestFailure(type, mHttpTaskResult.getMessage());
                    }
                }
            } catch (Exception e) {
                mJsonResult.code = HTTP_FAILED;
                e.printStackTrace();
                // No message is available after an exception, so an empty string is logged as the
                // result.
                logRequestFailure(type, "");
            }
            // Returns true on every path; success or failure is carried only by mJsonResult.code.
            return true;
        }
    }
}
