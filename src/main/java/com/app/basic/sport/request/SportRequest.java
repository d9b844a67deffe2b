/*
 * Builds URLs for sports live, match detail, match date and program list data. Each one is sent
 * through getRequest with a parser task that turns the reply into model data. It also runs live
 * reservation query, add and delete operations as database tasks. Every network URL carries the
 * risk area code as desc, and the game-host URLs also add the app version. Results reach callers
 * through the IFeedback they pass in.
 */
package com.app.basic.sport.request;

import android.content.Context;

import com.app.basic.R;
import com.app.basic.sport.detail.parser.SportDetailParser;
import com.app.basic.sport.live.parser.SportLiveInfoParserTask;
import com.app.basic.sport.match.parser.MatchDateParser;
import com.app.basic.sport.match.parser.MatchProgramParser;
import com.lib.control.PageCacheRegistry;
import com.lib.data.model.GlobalDBDefine;
import com.lib.external.AppShareManager;
import com.lib.https.HttpRequest;
import com.lib.service.ServiceManager;
import com.lib.trans.event.EventParams;
import com.lib.trans.event.task.InputOutputTask;
import com.lib.util.CommonUtil;
import com.lib.util.DataStore;
import com.lib.util.DomainUtil;
import com.lib.util.UrlBuilder;
import com.zalneren.define.DBDefine;
import com.zalneren.task.DBTaskLauncher;
import com.zalneren.task.DBTasks;

import java.util.List;

/**
 * 体育数据请求
 */
public class SportRequest extends HttpRequest {

    private static final String LOG_TAG = "SportHttpRequest";

    /**
     *  获取直播数据
     */
    public static void requestSportLiveInfo(Context context, String sid, EventParams.IFeedback iFeedback) {
        // The API path comes from a string resource and is joined to the sports host, with sid and
        // desc as query parameters.
        String apiName = context.getString(R.string.sport_live);
        String url = UrlBuilder.joinUrl(DomainUtil.httpHost("sports"), apiName,
                new UrlBuilder().addParam("sid", sid)
                        .addParam("desc", AppShareManager.getInstance().getRiskAreaCode()));
        ServiceManager.getLogService().develop(LOG_TAG, "requestSportLiveInfo: url is =>" + url);
        getRequest(url, iFeedback, new InputOutputTask[]{new SportLiveInfoParserTask()});
    }

    /**
     * Same URL shape as the live request but with the detail API path. SportDetailParser parses
     * the reply and stores it in DataStore for the detail page.
     */
    public static void requestSportDetailInfo(Context context, String sid, EventParams.IFeedback iFeedback) {
        String apiName = context.getString(R.string.sport_match_detail);
        String url = UrlBuilder.joinUrl(DomainUtil.httpHost("sports"), apiName,
                new UrlBuilder().addParam("sid", sid)
                        .addParam("desc", AppShareManager.getInstance().getRiskAreaCode()));
        ServiceManager.getLogService().develop(LOG_TAG, "requestSportDetailInfo: url is =>" + url);
        getRequest(url, iFeedback, new InputOutputTask[]{new SportDetailParser()});
    }

    /**
     *  获取赛事日期数据，内存中已有数据时直接回调
     */
    public static void requestSportMatchDate(Context context, int tabId, String contentType, String memoryKey, EventParams.IFeedback iFeedback) {
        // Looks for a non-empty date list in the page cache registered under memoryKey before
        // using the network.
        List matchDateList = DataStore.getAttr(PageCacheRegistry.getInstance().getCache(memoryKey), "sport_match_date", List.class);
        if (matchDateList != null && matchDateList.size() > 0 && iFeedback != null) {
            // A cached list skips the request, and the callback gets tabId as its result code,
            // true and a null object. With a null iFeedback the request is sent anyway, because
            // the condition fails.
            iFeedback.processFeedback(tabId, "use memory data..", true, null);
        } else {
            String apiName = context.getString(R.string.live_match_date_list);
            String url = UrlBuilder.joinUrl(DomainUtil.httpHost("game"), apiName,
                    new UrlBuilder().addParam("contentType", contentType)
                            .addParam("desc", AppShareManager.getInstance().getRiskAreaCode())
                            .addParam("appVersion", CommonUtil.getAppVersion(CommonUtil.getAppContext())));
            ServiceManager.getLogService().develop(LOG_TAG, "requestSportMatchDate: url is =>" + url);
            // tabId goes in as the request id, the same value the cached branch passes as the
            // result code.
            getRequest(url, iFeedback, tabId, new InputOutputTask[]{new MatchDateParser()});
        }
    }

    /**
     *  获取各个选项卡列表数据
     */
    public static void requestGamingLiveList(Context context, String contentType, int pageSize, int pageIndex, EventParams.IFeedback iFeedback) {
        // Uses the match package's list parser, which is built from contentType only.
        String url = gamingLiveListUrl(context, contentType, pageSize, pageIndex);
        ServiceManager.getLogService().develop(LOG_TAG, "requestGamingLiveList: url is =>" + url);
        getRequest(url, iFeedback, new InputOutputTask[]{new MatchProgramParser(contentType)});
    }

    /**
     *  The VOD channel list's form: answered under its request id, the page's matches kept by page
     *  under "vod_match_programs", where the channel's timeline reads them.
     */
    public static void requestGamingLiveList(Context context, String contentType, int pageSize, int pageIndex, EventParams.IFeedback iFeedback, int reqId) {
        String url = gamingLiveListUrl(context, contentType, pageSize, pageIndex);
        // Unlike the overload above, this one does not log the URL, and its parser also receives
        // pageIndex.
        getRequest(url, iFeedback, reqId, new InputOutputTask[]{new com.app.basic.vod.site.MatchProgramParser(pageIndex, contentType)});
    }

    /**
     * Shared by both list overloads so they request the same URL. For example, pageIndex 2 and
     * pageSize 20 add pageIndex=2 and pageSize=20 after contentType, followed by desc and
     * appVersion.
     */
    private static String gamingLiveListUrl(Context context, String contentType, int pageSize, int pageIndex) {
        String apiName = context.getString(R.string.live_program_list);
        String url = UrlBuilder.joinUrl(DomainUtil.httpHost("game"), apiName,
                new UrlBuilder().addParam("contentType", contentType)
                        .addParam("pageIndex", pageIndex)
                        .addParam("pageSize", pageSize)
                        .addParam("desc", AppShareManager.getInstance().getRiskAreaCode())
                        .addParam("appVersion", CommonUtil.getAppVersion(CommonUtil.getAppContext())));
        return url;
    }

    /**
     *  查询直播预约数据
     */
    public static void queryLiveReservation(DBDefine.LiveReservationType type, EventParams.IFeedback iFeedback) {
        // The wrapper carries the reservation type as its data, so the query returns only that
        // type.
        GlobalDBDefine.ResultWrapper wrapper = new GlobalDBDefine.ResultWrapper();
        wrapper.success = true;
        wrapper.data = type; // 指定类型直播预约数据
        // All three reservation methods use the same database and table names; only the operation
        // and the payload differ.
        DBTasks tasks = new DBTasks("tvb_data_release", "sportsLiveReservation_new", wrapper, DBTasks.DBOperation.DB_QUERY);
        // Without a feedback the same tasks run with no callback.
        if (iFeedback != null) {
            DBTaskLauncher.executeTasks(iFeedback, tasks);
        } else {
            DBTaskLauncher.executeTasks(tasks);
        }
    }

    /**
     *  添加直播预约数据
     */
    public static void addLiveReservation(Object liveInfo, EventParams.IFeedback iFeedback) {
        // liveInfo is passed directly as the payload, while query and delete wrap their argument
        // in a ResultWrapper.
        DBTasks tasks = new DBTasks("tvb_data_release", "sportsLiveReservation_new", liveInfo, DBTasks.DBOperation.DB_ADD);
        if (iFeedback != null) {
            DBTaskLauncher.executeTasks(iFeedback, tasks);
        } else {
            DBTaskLauncher.executeTasks(tasks);
        }
    }

    /**
     *  删除直播预约数据
     */
    public static void deleteLiveReservation(String sid, EventParams.IFeedback iFeedback) {
        GlobalDBDefine.ResultWrapper wrapper = new GlobalDBDefine.ResultWrapper();
        // Delete sets cancelled to false on the wrapper, where query sets success to true.
        wrapper.cancelled = false;
        wrapper.data = sid; // 指定删除对象
        DBTasks tasks = new DBTasks("tvb_data_release", "sportsLiveReservation_new", wrapper, DBTasks.DBOperation.DB_DELETE);
        if (iFeedback != null) {
            DBTaskLauncher.executeTasks(iFeedback, tasks);
        } else {
            DBTaskLauncher.executeTasks(tasks);
        }
    }
}
