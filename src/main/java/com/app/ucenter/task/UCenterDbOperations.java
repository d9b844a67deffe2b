/*
 * Static entry points that query, update, delete and clear records in the tvb_data_release
 * database, each picking an SQL interface name from an integer record type. Queries chain a
 * DBTasks query with a HistorySortTask that orders the rows and stores them in the module's page
 * cache under the matching key. Updates, deletes and clears run a single DBTasks. An unrecognized
 * type leaves the interface name empty, so nothing runs and feedback is not called from here.
 * Watch history (type 2) first queries carousel records so the sort task can merge them.
 */
package com.app.ucenter.task;

import android.text.TextUtils;

import com.hm.playsdk.viewModule.list.carousel.record.CarouselRecordUtil;
import com.lib.data.model.GlobalDBDefine;
import com.lib.https.HttpRequest;
import com.lib.trans.event.EventParams;
import com.lib.trans.event.task.InputOutputTask;
import com.zalneren.define.DBDefine;
import com.zalneren.task.DBTasks;

/**
 * 用户数据库请求
 */
public class UCenterDbOperations extends HttpRequest {

    /**
     * Page-cache keys. queryRecords stores its sorted results under the collect, attention and
     * history keys, and ReservationTabTask reads the live and league reservation keys.
     */
    public static final String UCENTER_DB_SHORT_VIDEO_COLLECT = "ucenter_db_short_video_collect";
    public static final String UCENTER_DB_USER_COLLECT = "ucenter_db_user_collect";
    public static final String UCENTER_DB_TOPIC_COLLECT = "ucenter_db_topic_collect";
    public static final String UCENTER_DB_SUBSCRIBE_ANCHOR = "ucenter_db_subscribe_anchor";
    public static final String UCENTER_DB_WATCH_HISTORY = "ucenter_db_watch_history";
    public static final String UCENTER_DB_STAR_ATTENTION = "ucenter_db_star_attention";
    public static final String UCENTER_DB_LIVE_RESERVATION = "ucenter_db_live_reservation";
    public static final String UCENTER_DB_PROGRAM_RESERVATION = "ucenter_db_program_reservation";
    public static final String UCENTER_DB_LIVE_LEAGUE_RESERVATION = "ucenter_db_live_league_reservation";
    public static final String UCENTER_DB_TAG_SUBSCRIPTION = "ucenter_db_tag_subscription";

    /**
     * 查询记录
     */
    public static void queryRecords(int type, String module, EventParams.IFeedback feedback) {
        String sqlInterface = "";
        String outputKey = "";
        // The wrapper is the query argument. Types 3, 4 and 6 share the collectRecord interface
        // and differ only in the value put in wrapper.data.
        GlobalDBDefine.ResultWrapper wrapper = new GlobalDBDefine.ResultWrapper();

        wrapper.success = true;

        switch (type) {
            //视频短视频收藏
            case 5:
                sqlInterface = "shortVideoCollect_new";
                outputKey = UCENTER_DB_SHORT_VIDEO_COLLECT;
                break;

            //用户收藏
            case 3:
                sqlInterface = "collectRecord";
                outputKey = UCENTER_DB_USER_COLLECT;
                wrapper.data = 512;
                break;

            //话题收藏
            case 4:
                sqlInterface = "collectRecord";
                outputKey = UCENTER_DB_TOPIC_COLLECT;
                wrapper.data = 772;
                break;

            case 6:
                sqlInterface = "collectRecord";
                outputKey = UCENTER_DB_SUBSCRIBE_ANCHOR;
                wrapper.data = 769;
                break;

            //明星关注
            case 7:
                sqlInterface = "starAttention_new";
                outputKey = UCENTER_DB_STAR_ATTENTION;
                break;

            //观看历史
            case 2:
                // Returns early so the generic task chain below does not also run; the carousel
                // callback starts that chain instead.
                loadCarouselThenQuery(
                        2,
                        "newHistoryRecord",
                        wrapper,
                        UCENTER_DB_WATCH_HISTORY,
                        module, feedback);
                return;
        }
        if (!TextUtils.isEmpty(sqlInterface)) {
            // The DB query is placed ahead of HistorySortTask, which sorts and caches whatever it
            // receives as input.
            InputOutputTask[] tasks = new InputOutputTask[2];
            tasks[0] = new DBTasks("tvb_data_release", sqlInterface, wrapper, DBTasks.DBOperation.DB_QUERY);
            // type is passed on as the sort task's operation type, which selects how that task
            // reshapes the rows.
            tasks[1] = new HistorySortTask(type, outputKey, module);
            execute(feedback, -1, tasks);
        }
    }

    private static void loadCarouselThenQuery(
            final int type,
            final String interfaceStatement,
            final GlobalDBDefine.ResultWrapper wrapper,
            final String key,
            final String module,
            final EventParams.IFeedback feedback) {

        // The callback ignores the carousel query's flag, error and success, so the history query
        // runs even if loading carousel records failed. HistorySortTask then reads whatever
        // CarouselRecordUtil.recordList holds at that point.
        CarouselRecordUtil.queryRecords(new EventParams.IFeedback() {
            @Override
            public <T> void processFeedback(int flag, String errorMsg, boolean isSucceed, T data) {
                InputOutputTask[] tasks = new InputOutputTask[2];
                tasks[0] = new DBTasks("tvb_data_release", interfaceStatement, wrapper, DBTasks.DBOperation.DB_QUERY);
                tasks[1] = new HistorySortTask(type, key, module);
                HttpRequest.execute(feedback, -1, tasks);
            }
        });
    }

    /**
     * 修改记录
     */
    public static void updateRecord(int type, DBDefine.HistoryParam param, EventParams.IFeedback feedback) {
        String sqlInterface = "";

        // Only favorites (3) and watch history (2) map to an interface; other types do nothing.
        switch (type) {
            //收藏
            case 3:
                sqlInterface = "collectRecord";
                break;

            case 2:
                sqlInterface = "newHistoryRecord";
                break;
        }
        if (!TextUtils.isEmpty(sqlInterface)) {
            InputOutputTask task = new DBTasks("tvb_data_release", sqlInterface, param, DBTasks.DBOperation.DB_UPDATE);
            execute(feedback, -1, new InputOutputTask[]{task});
        }
    }

    /**
     * 删除记录
     */
    public static void deleteRecord(int type, Object filter, EventParams.IFeedback feedback) {
        String sqlInterface = "";
        GlobalDBDefine.ResultWrapper wrapper = new GlobalDBDefine.ResultWrapper();
        // The filter travels in wrapper.data with cancelled false. clearRecords uses the same
        // interfaces with cancelled true and a type value in place of a filter.
        wrapper.cancelled = false;
        wrapper.data = filter;

        switch (type) {
            //视频短视频收藏
            case 5:
                sqlInterface = "shortVideoCollect_new";
                break;

            //用户收藏
            case 3:
                sqlInterface = "collectRecord";
                break;

            //话题收藏
            case 4:
                sqlInterface = "collectRecord";
                break;

            case 6:
                sqlInterface = "collectRecord";
                break;

            //明星关注
            case 7:
                sqlInterface = "starAttention_new";
                break;

            //观看历史
            case 2:
                sqlInterface = "newHistoryRecord";
                break;
        }
        if (!TextUtils.isEmpty(sqlInterface)) {
            InputOutputTask task = new DBTasks("tvb_data_release", sqlInterface, wrapper, DBTasks.DBOperation.DB_DELETE);
            execute(feedback, -1, new InputOutputTask[]{task});
        }
    }

    /**
     * 清空记录
     */
    public static void clearRecords(int type, EventParams.IFeedback feedback) {
        String sqlInterface = "";

        GlobalDBDefine.ResultWrapper wrapper = new GlobalDBDefine.ResultWrapper();
        // wrapper.data carries the same type values as queryRecords, which is the only thing
        // separating types 3, 4 and 6 here. Types 5, 7 and 2 leave it unset.
        wrapper.cancelled = true;

        switch (type) {
            //视频短视频收藏
            case 5:
                sqlInterface = "shortVideoCollect_new";
                break;

            //用户收藏
            case 3:
                sqlInterface = "collectRecord";
                wrapper.data = 512;
                break;

            //话题收藏
            case 4:
                sqlInterface = "collectRecord";
                wrapper.data = 772;
                break;

            case 6:
                sqlInterface = "collectRecord";
                wrapper.data = 769;
                break;

            //明星关注
            case 7:
                sqlInterface = "starAttention_new";
                break;

            //观看历史
            case 2:
                sqlInterface = "newHistoryRecord";
                break;
        }
        if (!TextUtils.isEmpty(sqlInterface)) {
            InputOutputTask task = new DBTasks("tvb_data_release", sqlInterface, wrapper, DBTasks.DBOperation.DB_DELETE);
            execute(feedback, -1, new InputOutputTask[]{task});
        }
    }
}
