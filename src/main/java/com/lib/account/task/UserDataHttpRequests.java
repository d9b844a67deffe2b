/*
 * Sends the account's watch history, subjects, program collects, stars, short videos, live
 * channels, tag subscriptions and match reservations to the user-center server, and fetches those
 * lists back. Every helper is static and keeps no state between calls. Most helpers first ask
 * CommonUtil whether login sync is needed. They then build a URL, pack a string map and hand it,
 * with a list parser and the caller's feedback, to the AccessTokenHttpRequests singleton, which
 * does the sending and reporting. Single-item deletes wrap their id in a list and delegate to the
 * list form, which joins the ids with commas. syncData and updateReservations first read local
 * rows through callbacks and send only from inside them, while getProgramUpdateList and updateData
 * go through the inherited getRequest and execute instead.
 */
package com.lib.account.task;

import android.text.TextUtils;

import com.lib.account.R;
import com.lib.account.AccountManager;
import com.lib.am.task.parser.MergeDataParser;
import com.lib.am.task.collect.DataUpdateTask;
import com.lib.am.task.collect.BaseUserDataParser;
import com.lib.am.task.collect.ChannelLiveReservationParser;
import com.lib.am.task.collect.HistoryParser;
import com.lib.am.task.collect.ProgramCollectParser;
import com.lib.am.task.collect.ShortVideoCollectParser;
import com.lib.am.task.collect.StarParser;
import com.lib.am.task.collect.SubjectParser;
import com.lib.am.task.collect.TagParser;
import com.lib.control.PageManager;
import com.lib.data.model.GlobalDBDefine;
import com.lib.external.AppShareManager;
import com.lib.https.HttpRequest;
import com.lib.service.ServiceManager;
import com.lib.trans.event.EventParams;
import com.lib.trans.event.task.InputOutputTask;
import com.lib.util.CacheTimeManager;
import com.lib.util.CommonUtil;
import com.lib.util.DomainUtil;
import com.lib.util.UrlBuilder;
import com.plugin.res.ResManager;
import com.zalneren.cache.StorageHelper;
import com.zalneren.define.DBDefine;
import com.zalneren.define.DataDefine;
import com.zalneren.define.LiveDefine;
import com.zalneren.task.DBTaskLauncher;
import com.zalneren.task.DBTasks;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Static helpers for the account's history, subject, collect and star lists. Each builds its URL
 * from the "uc" host plus a path held in a string resource, then sends it through
 * AccessTokenHttpRequests. In this class the parser's int argument follows one pattern: 0 add, 1
 * delete the listed items, 2 delete all, 3 fetch all, 4 program update list. The last argument to
 * request() is TYPE_HTTP_GET for fetches with no params and TYPE_HTTP_POST for calls that send a
 * param map.
 */
public class UserDataHttpRequests extends HttpRequest {

    /**
     * Log tag used by every publish call below, so all of this class's log lines can be filtered
     * together.
     */
    private static final String TAG = "UserDataHttpRequests";

    /**
     * The caller supplies the parser. On an empty account id or empty jsonStr the method returns
     * without invoking back, so a caller waiting on the callback gets nothing.
     */
    public static void mergeLocalData(final String postType, final String jsonStr, MergeDataParser p, EventParams.IFeedback back) {
        if (TextUtils.isEmpty(CommonUtil.getAccountId())) {
            return;
        }

        if (TextUtils.isEmpty(jsonStr)) {
            return;
        }

        // The merge path is read from a string resource on each call and joined to the user-center
        // host with no query params.
        String url = UrlBuilder.joinUrl(DomainUtil.httpHost("uc"),
                ResManager.getInstance().getString(R.string.merge_local_mac_data_to_remote), null);

        Map<String, String> params = new HashMap<String, String>();
        // postType names the kind of data being merged. syncData passes "sportsLiveReservation"
        // here and gives the same name to the MergeDataParser it builds.
        params.put("postType", postType);
        params.put("data", jsonStr);
        // Unlike every other POST in this class, the parser comes from the caller, so this one
        // method can serve any data kind the server accepts for merging.
        AccessTokenHttpRequests.getInstance().request(url, params, p, back, AccessTokenHttpRequests.AccessTokenReqType.TYPE_HTTP_POST);
    }

    public static void getAllHistory(EventParams.IFeedback feedback) {
        String url = UrlBuilder.joinUrl(DomainUtil.httpHost("uc"),
                ResManager.getInstance().getString(R.string.action_history_get), null);
        // The parser is built with the query-all operation to match the plain GET below.
        HistoryParser p = new HistoryParser(BaseUserDataParser.OPETION_QUERY_ALL);
        // The parsed list is tagged with the account id, or with the stored user id when nobody is
        // logged in.
        p.setUserId(getUserId());
        // There is no isLoginSyncNeeded check, so this fetch goes out even when the add and delete
        // helpers would refuse. Params are null because a GET sends nothing in a body.
        AccessTokenHttpRequests.getInstance().request(url, null, p, feedback, AccessTokenHttpRequests.AccessTokenReqType.TYPE_HTTP_GET);
    }

    /**
     * A null param is ignored. vid is not copied here, so the item keeps whatever INFO_HISTORY
     * starts with.
     */
    public static void requestAddHistoryByParam(DBDefine.HistoryParam param) {
        if (param != null) {
            // A fresh history row is filled field by field from the param. addHistory then turns
            // it into JSON.
            DBDefine.INFO_HISTORY historyItem = new DBDefine.INFO_HISTORY();
            historyItem.sid = param.sid;
            historyItem.episodeSid = param.episodeSid;
            historyItem.viewEpisode = param.viewEpisode;
            historyItem.browseEpisode = param.browseEpisode;
            historyItem.viewDuration = param.viewDuration;
            historyItem.duration = param.duration;
            historyItem.type = param.type;
            historyItem.playSource = param.playSource;
            // addHistory runs its own sync and null checks, so this wrapper needs no guard beyond
            // the null param.
            addHistory(historyItem);
        }
    }

    public static void addHistory(DBDefine.INFO_HISTORY item) {
        // Nothing is sent unless login sync is needed. A null item is treated the same way and
        // logged with the same message.
        if (CommonUtil.isLoginSyncNeeded() == false || item == null) {
            ServiceManager.getLogService().publish(TAG, "requestAddHistory no need sync data.");
            return;
        }

        // If building the JSON throws, jsonStr stays "" and the request below still goes out with
        // data="".
        String jsonStr = "";
        try {
            JSONObject json = new JSONObject();

            // The JSON keys differ from the field names: episodeSid goes as eid, type as
            // contentType, viewEpisode as episode, viewDuration as second, duration as totalSecond
            // and playSource as source. Only sid, vid and browseEpisode keep their own names.
            json.put("sid", item.sid);
            json.put("eid", item.episodeSid);
            json.put("vid", item.vid);
            json.put("contentType", item.type);
            json.put("episode", item.viewEpisode);
            json.put("browseEpisode", item.browseEpisode);
            json.put("second", item.viewDuration);
            json.put("totalSecond", item.duration);
            json.put("source", item.playSource);
            jsonStr = json.toString();
        } catch (Exception e) {
            ServiceManager.getLogService().publish(TAG, "requestAddHistory, exception: " + e.toString());
        }

        // The add path comes from its own string resource, separate from the get and delete paths.
        String url = UrlBuilder.joinUrl(DomainUtil.httpHost("uc"), ResManager.getInstance().getString(R.string.action_history_add), null);

        ServiceManager.getLogService().publish(TAG, "requestAddHistory URL:" + url);

        Map<String, String> params = new HashMap<String, String>();
        // The whole record travels as one JSON string under a single data field, not as separate
        // form fields.
        params.put("data", jsonStr);
        // No feedback is passed, so callers are never told whether the add succeeded.
        AccessTokenHttpRequests.getInstance().request(url, params, new HistoryParser(BaseUserDataParser.OPETION_ADD), null, AccessTokenHttpRequests.AccessTokenReqType.TYPE_HTTP_POST);
    }

    /**
     * An empty sid returns without calling back.
     */
    public static void requestDeleteOneHistory(String sid, EventParams.IFeedback back) {
        if (TextUtils.isEmpty(sid)) {
            return;
        }

        // Wrapping the id in a one-element list lets the single delete share the null checks, sync
        // check, join and request of requestDeleteHistory.
        List<String> sids = new ArrayList<String>();
        sids.add(sid);
        requestDeleteHistory(sids, back);
    }

    public static void requestDeleteHistory(List<String> sids, final EventParams.IFeedback back) {
        // The null and empty checks run before the sync check, so an empty list returns without
        // logging anything.
        if (sids == null) {
            return;
        }

        int cnt = sids.size();
        if (cnt == 0) {
            return;
        }

        if (CommonUtil.isLoginSyncNeeded() == false) {
            ServiceManager.getLogService().publish(TAG, "requestDeleteHistory no need sync data.");
            return;
        }

        // Joins the sids with commas and no trailing separator, e.g. ["a","b","c"] gives "a,b,c"
        // and ["a"] gives "a".
        StringBuilder builder = new StringBuilder();
        int sz = sids.size();
        for (int i = 0; i < sz; ++i) {
            builder.append(sids.get(i));
            if (i != sz - 1) {
                builder.append(",");
            }
        }

        // Partial and full history deletes share this path resource and differ only in their
        // params.
        String url = UrlBuilder.joinUrl(DomainUtil.httpHost("uc"), ResManager.getInstance().getString(R.string.action_history_delete), null);
        ServiceManager.getLogService().publish(TAG, "requestDeleteHistory URL:" + url);
        Map<String, String> params = new HashMap<String, String>();
        params.put("sid", builder.toString());
        // type "0" with a sid list deletes those entries. requestDeleteAllHistory uses the same
        // endpoint with type "1" and no sid.
        params.put("type", "0");
        AccessTokenHttpRequests.getInstance().request(url, params, new HistoryParser(BaseUserDataParser.OPETION_DEL), back, AccessTokenHttpRequests.AccessTokenReqType.TYPE_HTTP_POST);
    }

    /**
     * Clears every history entry. No id list is needed: the type param alone selects a full
     * delete, and the parser is built with the delete-all operation.
     */
    public static void requestDeleteAllHistory(final EventParams.IFeedback feedback) {
        if (CommonUtil.isLoginSyncNeeded() == false) {
            ServiceManager.getLogService().publish(TAG, "requestDeleteAllHistory no need sync data.");
            return;
        }
        // Same path resource as requestDeleteHistory, so changing it moves both kinds of delete.
        String url = UrlBuilder.joinUrl(DomainUtil.httpHost("uc"), ResManager.getInstance().getString(R.string.action_history_delete), null);
        ServiceManager.getLogService().publish(TAG, "requestDeleteAllHistory URL:" + url);
        Map<String, String> params = new HashMap<String, String>();
        params.put("type", "1");
        AccessTokenHttpRequests.getInstance().request(url, params, new HistoryParser(BaseUserDataParser.OPETION_DEL_ALL), feedback, AccessTokenHttpRequests.AccessTokenReqType.TYPE_HTTP_POST);
    }

    public static void getAllSubjects(EventParams.IFeedback feedback) {
        // Here a new UrlBuilder is passed as the third argument where the other getters pass null.
        String url = UrlBuilder.joinUrl(DomainUtil.httpHost("uc"), ResManager.getInstance().getString(R.string.action_subject_get), new UrlBuilder());
        ServiceManager.getLogService().publish(TAG, "requestAllSubject URL:" + url);

        // Same user-id tagging as requestAllHistory.
        SubjectParser sp = new SubjectParser(BaseUserDataParser.OPETION_QUERY_ALL);
        sp.setUserId(getUserId());
        AccessTokenHttpRequests.getInstance().request(url, null, sp, feedback, AccessTokenHttpRequests.AccessTokenReqType.TYPE_HTTP_GET);
    }

    public static void addSubject(DBDefine.INFO_HISTORY item, EventParams.IFeedback feedback) {
        // A null item is rejected together with the no-sync case, before item.sid or item.flag is
        // read below.
        if (CommonUtil.isLoginSyncNeeded() == false || item == null) {
            ServiceManager.getLogService().publish(TAG, "requestAddSubject no need sync data");
            return;
        }

        String url = UrlBuilder.joinUrl(DomainUtil.httpHost("uc"), ResManager.getInstance().getString(R.string.action_subject_add), null);

        ServiceManager.getLogService().publish(TAG, "requestAddSubject URL:" + url);

        Map<String, String> params = new HashMap<String, String>();
        // Subject requests key the id as "code", not "sid".
        params.put("code", item.sid);
        // The int flag is sent as its decimal text, e.g. 1 becomes "1".
        params.put("flag", "" + item.flag);
        // The reply is read by a subject parser in add mode and reported to the caller's feedback.
        AccessTokenHttpRequests.getInstance().request(url, params, new SubjectParser(BaseUserDataParser.OPETION_ADD), feedback, AccessTokenHttpRequests.AccessTokenReqType.TYPE_HTTP_POST);
    }

    /**
     * Single-id form of requestDeleteSubject. TextUtils.isEmpty is true for null as well as "", so
     * both return with no request and no callback.
     */
    public static void deleteSubject(String sid, EventParams.IFeedback feedback) {
        if (TextUtils.isEmpty(sid)) {
            return;
        }
        List<String> sids = new ArrayList<String>();
        sids.add(sid);
        requestDeleteSubject(sids, feedback);
    }

    /**
     * Deletes the listed subjects. A null or empty list returns before the sync check, so those
     * cases log nothing and never call back.
     */
    public static void requestDeleteSubject(List<String> sids, final EventParams.IFeedback back) {
        if (sids == null) {
            return;
        }

        int cnt = sids.size();
        if (cnt == 0) {
            return;
        }

        if (CommonUtil.isLoginSyncNeeded() == false) {
            ServiceManager.getLogService().publish(TAG, "requestDeleteSubject no need sync data");
            return;
        }

        // Builds the same comma-joined form as requestDeleteHistory, e.g. ["x","y"] gives "x,y".
        String code = "";
        for (int i = 0; i < cnt; ++i) {
            String sid = sids.get(i);
            code += sid;
            if (i != cnt - 1) {
                code += ",";
            }
        }

        // Subject deletes, single or all, use this one path resource.
        String url = UrlBuilder.joinUrl(DomainUtil.httpHost("uc"), ResManager.getInstance().getString(R.string.action_subject_delete), null);
        ServiceManager.getLogService().publish(TAG, "requestDeleteSubject URL:" + url);

        Map<String, String> params = new HashMap<String, String>();
        // The joined ids go under "code". type "0" marks a partial delete, and
        // requestDeleteAllSubjectCollect sends type "1" with no code.
        params.put("code", code);
        params.put("type", "0");
        AccessTokenHttpRequests.getInstance().request(url, params, new SubjectParser(BaseUserDataParser.OPETION_DEL), back, AccessTokenHttpRequests.AccessTokenReqType.TYPE_HTTP_POST);
    }

    /**
     * Clears every subject on the same delete path, sending type "1" and no code.
     */
    public static void requestDeleteAllSubjectCollect(final EventParams.IFeedback feedback) {
        if (CommonUtil.isLoginSyncNeeded() == false) {
            ServiceManager.getLogService().publish(TAG, "requestDeleteAllSubjectCollect no need sync data.");
            return;
        }

        String url = UrlBuilder.joinUrl(DomainUtil.httpHost("uc"), ResManager.getInstance().getString(R.string.action_subject_delete), null);
        ServiceManager.getLogService().publish(TAG, "requestDeleteAllSubjectCollect URL:" + url);
        Map<String, String> params = new HashMap<String, String>();
        params.put("type", "1");
        AccessTokenHttpRequests.getInstance().request(url, params, new SubjectParser(BaseUserDataParser.OPETION_DEL_ALL), feedback, AccessTokenHttpRequests.AccessTokenReqType.TYPE_HTTP_POST);
    }

    /**
     * Fetches the account's program collects. Like the history and subject fetches, it skips the
     * sync check and tags the parser with getUserId.
     */
    public static void getAllCollects(EventParams.IFeedback feedback) {
        String url = UrlBuilder.joinUrl(DomainUtil.httpHost("uc"), ResManager.getInstance().getString(R.string.action_collect_get), null);
        ServiceManager.getLogService().publish(TAG, "requestAllCollect URL:" + url);

        ProgramCollectParser cp = new ProgramCollectParser(BaseUserDataParser.OPETION_QUERY_ALL);
        cp.setUserId(getUserId());
        AccessTokenHttpRequests.getInstance().request(url, null, cp, feedback, AccessTokenHttpRequests.AccessTokenReqType.TYPE_HTTP_GET);
    }

    /**
     * The arguments are put into the map as given. HashMap accepts null values, so a null sid,
     * type or episode reaches request() as a null entry.
     */
    public static void addCollect(String sid, String type, String episode, EventParams.IFeedback feedback) {
        // Only the sync flag is checked here; none of the three string arguments is validated
        // before it goes into the map.
        if (CommonUtil.isLoginSyncNeeded() == false) {
            ServiceManager.getLogService().publish(TAG, "requestCollectOperation no need sync data.");
            return;
        }

        String url = UrlBuilder.joinUrl(DomainUtil.httpHost("uc"), ResManager.getInstance().getString(R.string.action_collect_add), null);
        ServiceManager.getLogService().publish(TAG, "requestAddCollect URL:" + url);

        Map<String, String> params = new HashMap<String, String>();
        params.put("sid", sid);
        params.put("contentType", type);
        params.put("browseEpisode", episode);
        // The reply is parsed in add mode and reported to feedback.
        AccessTokenHttpRequests.getInstance().request(url, params, new ProgramCollectParser(BaseUserDataParser.OPETION_ADD), feedback, AccessTokenHttpRequests.AccessTokenReqType.TYPE_HTTP_POST);
    }

    /**
     * The single sid becomes a one-element list.
     */
    public static void deleteCollect(String sid, EventParams.IFeedback feedback) {
        if (TextUtils.isEmpty(sid)) {
            return;
        }
        List<String> sids = new ArrayList<String>();
        sids.add(sid);
        requestDeleteCollect(sids, feedback);
    }

    /**
     * Same flow as requestDeleteSubject. A null or empty list returns silently, then the sync
     * check runs, then the ids are joined, e.g. ["7","9"] gives "7,9".
     */
    public static void requestDeleteCollect(List<String> sids, final EventParams.IFeedback back) {
        if (sids == null) {
            return;
        }

        int cnt = sids.size();
        if (cnt == 0) {
            return;
        }

        if (CommonUtil.isLoginSyncNeeded() == false) {
            ServiceManager.getLogService().publish(TAG, "requestDeleteCollect no need sync data.");
            return;
        }

        // The string is grown by concatenation, one id and then one comma per step. The last id
        // gets no comma, because the check compares i against cnt - 1.
        String code = "";
        for (int i = 0; i < cnt; ++i) {
            String sid = sids.get(i);
            code += sid;
            if (i != cnt - 1) {
                code += ",";
            }
        }

        String url = UrlBuilder.joinUrl(DomainUtil.httpHost("uc"), ResManager.getInstance().getString(R.string.action_collect_delete), null);
        ServiceManager.getLogService().publish(TAG, "requestDeleteCollect URL:" + url);

        Map<String, String> params = new HashMap<String, String>();
        // Collect deletes key the joined ids as "sid", unlike subjects, which use "code".
        params.put("sid", code);
        // type "0" with ids deletes just those collects. requestDeleteAllCollect sends "1" alone
        // on the same path.
        params.put("type", "0");
        AccessTokenHttpRequests.getInstance().request(url, params, new ProgramCollectParser(BaseUserDataParser.OPETION_DEL), back, AccessTokenHttpRequests.AccessTokenReqType.TYPE_HTTP_POST);
    }

    /**
     * Clears every collect on the collect delete path. Only the sync flag gates it.
     */
    public static void requestDeleteAllCollect(final EventParams.IFeedback feedback) {

        if (CommonUtil.isLoginSyncNeeded() == false) {
            ServiceManager.getLogService().publish(TAG, "requestDeleteAllCollect no need sync data.");
            return;
        }

        String url = UrlBuilder.joinUrl(DomainUtil.httpHost("uc"), ResManager.getInstance().getString(R.string.action_collect_delete), null);
        ServiceManager.getLogService().publish(TAG, "requestDeleteAllCollect URL:" + url);
        Map<String, String> params = new HashMap<String, String>();
        params.put("type", "1");
        AccessTokenHttpRequests.getInstance().request(url, params, new ProgramCollectParser(BaseUserDataParser.OPETION_DEL_ALL), feedback, AccessTokenHttpRequests.AccessTokenReqType.TYPE_HTTP_POST);
    }

    /**
     * Fetches the star list for the user from getUserId. Like the other full fetches except short
     * videos, it has no sync check.
     */
    public static void getAllStars(final EventParams.IFeedback feedback) {
        String url = UrlBuilder.joinUrl(DomainUtil.httpHost("uc"), ResManager.getInstance().getString(R.string.action_star_get), null);
        ServiceManager.getLogService().publish(TAG, "requestAllStar URL:" + url);

        StarParser sp = new StarParser(BaseUserDataParser.OPETION_QUERY_ALL);
        sp.setUserId(getUserId());
        AccessTokenHttpRequests.getInstance().request(url, null, sp, feedback, AccessTokenHttpRequests.AccessTokenReqType.TYPE_HTTP_GET);
    }

    /**
     * Adds one star for the account. Its reply is parsed in add mode and reported to feedback.
     */
    public static void addStar(String star, final EventParams.IFeedback feedback) {
        // An empty star is treated like sync being off and is logged with the same message.
        if (CommonUtil.isLoginSyncNeeded() == false || TextUtils.isEmpty(star)) {
            ServiceManager.getLogService().publish(TAG, "requestAddStar no need sync data.");
            return;
        }

        String url = UrlBuilder.joinUrl(DomainUtil.httpHost("uc"), ResManager.getInstance().getString(R.string.action_star_add), null);
        ServiceManager.getLogService().publish(TAG, "requestAddStar URL:" + url);

        Map<String, String> params = new HashMap<String, String>();
        // The star's identifier is sent under the key sid, the same key deleteStar uses.
        params.put("sid", star);
        AccessTokenHttpRequests.getInstance().request(url, params, new StarParser(BaseUserDataParser.OPETION_ADD), feedback, AccessTokenHttpRequests.AccessTokenReqType.TYPE_HTTP_POST);
    }

    /**
     * star is put into the map as given, with no empty check, unlike requestAddStar.
     */
    public static void deleteStar(String star, final EventParams.IFeedback feedback) {
        // Only the sync flag gates this delete. A single star is sent directly, with no list or
        // join step.
        if (CommonUtil.isLoginSyncNeeded() == false) {
            ServiceManager.getLogService().publish(TAG, "requestDeleteStar no need sync data.");
            return;
        }

        String url = UrlBuilder.joinUrl(DomainUtil.httpHost("uc"), ResManager.getInstance().getString(R.string.action_star_delete), null);
        ServiceManager.getLogService().publish(TAG, "requestDeleteStar URL:" + url);

        Map<String, String> params = new HashMap<String, String>();
        // type "0" marks a single delete; requestDeleteAllStar sends "1" with no sid on the same
        // path.
        params.put("sid", star);
        params.put("type", "0");
        AccessTokenHttpRequests.getInstance().request(url, params, new StarParser(BaseUserDataParser.OPETION_DEL), feedback, AccessTokenHttpRequests.AccessTokenReqType.TYPE_HTTP_POST);
    }

    /**
     * Clears all stars. It uses the same path resource as deleteStar and builds its parser in
     * delete-all mode.
     */
    public static void requestDeleteAllStar(final EventParams.IFeedback feedback) {

        if (CommonUtil.isLoginSyncNeeded() == false) {
            ServiceManager.getLogService().publish(TAG, "requestDeleteAllStar no need sync data.");
            return;
        }

        String url = UrlBuilder.joinUrl(DomainUtil.httpHost("uc"), ResManager.getInstance().getString(R.string.action_star_delete), null);
        ServiceManager.getLogService().publish(TAG, "requestDeleteAllStar URL:" + url);
        Map<String, String> params = new HashMap<String, String>();
        params.put("type", "1");
        AccessTokenHttpRequests.getInstance().request(url, params, new StarParser(BaseUserDataParser.OPETION_DEL_ALL), feedback, AccessTokenHttpRequests.AccessTokenReqType.TYPE_HTTP_POST);
    }

    /**
     * Returns the logged-in account id, or the stored user id when there is none.
     */
    private static String getUserId(){
        // Prefers the logged-in account id and falls back to the stored user id when that is
        // empty.
        String userAccount=CommonUtil.getAccountId();
        if (TextUtils.isEmpty(userAccount)) {
        	userAccount=CommonUtil.getStoredUserId();
		}
        return userAccount;
    }

    /**
     * Merges the device's match reservations, as the local table holds them after a change, into
     * the account's. Only a logged-in account that needs sync sends anything.
     */
    public static void syncData() {
        if (CommonUtil.isLoginSyncNeeded() == false) {
            ServiceManager.getLogService().publish(TAG, "syncData no need sync data.");
            return;
        }
        // The wrapper is the query argument for the DB task below, asking for reservations of type
        // ALL rather than one kind.
        GlobalDBDefine.ResultWrapper wrapper = new GlobalDBDefine.ResultWrapper();
        wrapper.success = true;
        wrapper.data = DBDefine.LiveReservationType.ALL;
        // The upload is built only inside this callback, from whatever rows the table query
        // delivers.
        DBTaskLauncher.executeTasks(new EventParams.IFeedback() {
            @Override
            public <T> void processFeedback(int what, String msg, boolean success, T obj) {
                // A result of any other type sends nothing. The success flag is not consulted, so
                // only the object's type decides.
                if (!(obj instanceof DBDefine.SportsLiveReservationResult)) {
                    return;
                }
                JSONArray array = new JSONArray();
                try {
                    // Each stored reservation becomes one object with sid, contentType, startTime
                    // and endTime, e.g. three rows give a three-element array.
                    for (DataDefine.SportsLiveReservation item : ((DBDefine.SportsLiveReservationResult) obj).items) {
                        JSONObject json = new JSONObject();
                        json.put("sid", item.sid);
                        json.put("contentType", item.contentType);
                        json.put("startTime", item.startTime);
                        json.put("endTime", item.endTime);
                        array.put(json);
                    }
                } catch (Exception e) {
                    ServiceManager.getLogService().publish(TAG, "syncData, exception: " + e.toString());
                    // A failure on any row abandons the whole upload, so the server never gets a
                    // partial array from this method.
                    return;
                }
                // An empty table still yields the text "[]". That is not empty to TextUtils, so
                // mergeLocalData sends it whenever an account id exists. No feedback is passed, so
                // the merge result is reported nowhere.
                mergeLocalData("sportsLiveReservation", array.toString(), new MergeDataParser("sportsLiveReservation"), null);
            }
        }, new DBTasks("tvb_data_release", "sportsLiveReservation_new", wrapper, DBTasks.DBOperation.DB_QUERY));
    }

    /**
     * Type codes for requestProgramUpdateList. Only HISTORY and COLLECT are acted on there.
     */
    public static class DataUpdateType {
        public static final int DATA_UPDATE_HISTORY = 1;
        public static final int DATA_UPDATE_COLLECT = 2;
        public static final int DATA_UPDATE_RESERVATION = 3;
    }

    /**
     * Unlike the other full fetches, this one checks sync first and returns with no callback when
     * sync is not needed.
     */
    public static void getAllShortVideos(EventParams.IFeedback feedback) {
        if(CommonUtil.isLoginSyncNeeded() == false) {
            ServiceManager.getLogService().publish(TAG, "requestQueryAllShortVideo no need sync data.");
            return;
        }

        String url = UrlBuilder.joinUrl(DomainUtil.httpHost("uc"),
                ResManager.getInstance().getString(R.string.action_collect_shortVideo_get), null);
        ServiceManager.getLogService().publish(TAG, "requestQueryAllShortVideo URL:" + url);

        // The parser is tagged with the same user id as the other full fetches before the GET goes
        // out.
        ShortVideoCollectParser svp = new ShortVideoCollectParser(BaseUserDataParser.OPETION_QUERY_ALL);
        svp.setUserId(getUserId());
        AccessTokenHttpRequests.getInstance().request(url, null, svp, feedback, AccessTokenHttpRequests.AccessTokenReqType.TYPE_HTTP_GET);
    }

    public static void addShortVideoCollect(DBDefine.INFO_HISTORY item, EventParams.IFeedback feedback) {
        if(CommonUtil.isLoginSyncNeeded() == false) {
            ServiceManager.getLogService().publish(TAG, "requestAddOneShortVideoCollect no need sync data.");
            return;
        }

        String url = UrlBuilder.joinUrl(DomainUtil.httpHost("uc"),
                ResManager.getInstance().getString(R.string.action_collect_shortVideo_add), null);

        String jsonStr = "";
        try {
            JSONObject json = new JSONObject();
            // Each string field passes through RecordUploader.encodeOrNull before it goes into the
            // JSON object.
            json.put("vid", RecordUploader.encodeOrNull(item.vid));
            json.put("eid", RecordUploader.encodeOrNull(item.episodeSid));
            json.put("sid", RecordUploader.encodeOrNull(item.sid));
            // linkType is turned into text by concatenation and then URL-encoded directly, so it
            // always yields a string, e.g. 3 becomes "3".
            json.put("linkType", URLEncoder.encode(item.linkType + ""));
            json.put("contentType", RecordUploader.encodeOrNull(item.type));
            json.put("title", RecordUploader.encodeOrNull(item.title));
            json.put("source", RecordUploader.encodeOrNull(item.playSource));
            // imgUrl goes out as verticalIcon and imgHorizentalUrl as horizontalIcon, next to
            // markCode for the item's mark.
            json.put("verticalIcon", RecordUploader.encodeOrNull(item.imgUrl));
            json.put("horizontalIcon", RecordUploader.encodeOrNull(item.imgHorizentalUrl));
            json.put("markCode", RecordUploader.encodeOrNull(item.markCode));
            jsonStr = json.toString();
        } catch (Exception e) {
            ServiceManager.getLogService().publish(TAG, "requestAddOneShortVideoCollect, exception: " + e.toString());
        }

        // As with history adds, the JSON text is sent as a single data field, and a failed build
        // sends "".
        Map<String, String> params = new HashMap<String, String>();
        params.put("data", jsonStr);
        ServiceManager.getLogService().publish(TAG, "requestAddOneShortVideoCollect URL:" + url);
        AccessTokenHttpRequests.getInstance().request(url, params, new ShortVideoCollectParser(BaseUserDataParser.OPETION_ADD), feedback, AccessTokenHttpRequests.AccessTokenReqType.TYPE_HTTP_POST);
    }

    /**
     * Deletes one short video by vid, keyed as vid rather than sid or code. vid is put in as
     * given, with no empty check.
     */
    public static void deleteShortVideo(String vid, EventParams.IFeedback feedback) {
        if(CommonUtil.isLoginSyncNeeded() == false) {
            ServiceManager.getLogService().publish(TAG, "requestDeleteOneShortVideo no need sync data.");
            return;
        }

        String url = UrlBuilder.joinUrl(DomainUtil.httpHost("uc"),
                ResManager.getInstance().getString(R.string.action_collect_shortVideo_delete), null);
        // type "0" marks a single delete; deleteAllShortVideos sends "1" on the same path.
        Map<String, String> params = new HashMap<String, String>();
        params.put("vid", vid);
        params.put("type", "0");
        ServiceManager.getLogService().publish(TAG, "requestDeleteOneShortVideo URL:" + url);
        AccessTokenHttpRequests.getInstance().request(url, params, new ShortVideoCollectParser(BaseUserDataParser.OPETION_DEL), feedback, AccessTokenHttpRequests.AccessTokenReqType.TYPE_HTTP_POST);
    }

    public static void deleteAllShortVideos(EventParams.IFeedback feedback) {
        if(CommonUtil.isLoginSyncNeeded() == false) {
            ServiceManager.getLogService().publish(TAG, "requestDeleteAllShortVideo no need sync data.");
            return;
        }

        String url = UrlBuilder.joinUrl(DomainUtil.httpHost("uc"),
                ResManager.getInstance().getString(R.string.action_collect_shortVideo_delete), null);
        Map<String, String> params = new HashMap<String, String>();
        params.put("type", "1");
        ServiceManager.getLogService().publish(TAG, "requestDeleteAllShortVideo URL:" + url);
        // Same endpoint as the single delete, with type "1" and no vid.
        AccessTokenHttpRequests.getInstance().request(url, params, new ShortVideoCollectParser(BaseUserDataParser.OPETION_DEL_ALL), feedback, AccessTokenHttpRequests.AccessTokenReqType.TYPE_HTTP_POST);
    }

    /**
     * A null channel is rejected together with the no-sync case, before any field is read.
     */
    public static void addLiveChannel(LiveDefine.LiveChannel liveChannel) {
        if (CommonUtil.isLoginSyncNeeded() == false || liveChannel == null) {
            ServiceManager.getLogService().publish(TAG, "addLiveChannel no need sync data.");
            return;
        }
        String jsonStr = "";
        try {
            JSONObject json = new JSONObject();
            // The channel goes out as one JSON string under data, with keys equal to the field
            // names, e.g. channelCode stays channelCode.
            json.put("sid", liveChannel.sid);
            json.put("title", liveChannel.title);
            json.put("channelCode", liveChannel.channelCode);
            json.put("playDate", liveChannel.playDate);
            json.put("startTimestamp", liveChannel.startTimestamp);
            json.put("endTimestamp", liveChannel.endTimestamp);
            json.put("liveType", liveChannel.liveType);
            json.put("liveCode", liveChannel.liveCode);
            jsonStr = json.toString();
        } catch (Exception e) {
            ServiceManager.getLogService().publish(TAG, "addLiveChannel, exception: " + e.toString());
        }
        // No feedback is passed to the request, so callers of addLiveChannel learn nothing of the
        // outcome.
        String url = UrlBuilder.joinUrl(DomainUtil.httpHost("uc"), ResManager.getInstance().getString(R.string.action_live_add), null);
        ServiceManager.getLogService().publish(TAG, "addLiveChannel URL:" + url);
        Map<String, String> params = new HashMap<String, String>();
        params.put("data", jsonStr);
        AccessTokenHttpRequests.getInstance().request(url, params, new ChannelLiveReservationParser(BaseUserDataParser.OPETION_ADD), null, AccessTokenHttpRequests.AccessTokenReqType.TYPE_HTTP_POST);
    }

    /**
     * Removes one live-channel reservation. Only its sid is sent, and no feedback is passed.
     */
    public static void deleteLiveChannel(LiveDefine.LiveChannel liveChannel) {
        if (CommonUtil.isLoginSyncNeeded() == false || liveChannel == null) {
            ServiceManager.getLogService().publish(TAG, "deleteLiveChannel no need sync data.");
            return;
        }
        String url = UrlBuilder.joinUrl(DomainUtil.httpHost("uc"), ResManager.getInstance().getString(R.string.action_live_delete), null);
        ServiceManager.getLogService().publish(TAG, "deleteLiveChannel URL:" + url);
        Map<String, String> params = new HashMap<String, String>();
        // Only the sid identifies the channel here. The title, codes and timestamps that the add
        // sends are not needed.
        params.put("sid", liveChannel.sid);
        params.put("type", "0");
        AccessTokenHttpRequests.getInstance().request(url, params, new ChannelLiveReservationParser(BaseUserDataParser.OPETION_DEL), null, AccessTokenHttpRequests.AccessTokenReqType.TYPE_HTTP_POST);
    }

    /**
     * Tells the account's server of each listed tag's subscription as the local table now holds
     * it: a tag still stored there is added, one no longer stored is deleted.
     */
    public static void updateReservations(List<DBDefine.MyReserveTag> tagList, final EventParams.IFeedback feedback) {
        // A null list returns after logging. An empty list loops zero times and sends nothing,
        // with no callback.
        if (CommonUtil.isLoginSyncNeeded() == false || tagList == null) {
            ServiceManager.getLogService().publish(TAG, "updateReservations no need sync data.");
            return;
        }
        for (final DBDefine.MyReserveTag tag : tagList) {
            // Each tag starts its own local lookup and, from its callback, its own request. A list
            // of three tags gives three requests, and feedback can be called up to three times.
            StorageHelper.getInstance().getMyReserveTag(tag.tag, new EventParams.IFeedback() {
                @Override
                public <T> void processFeedback(int what, String msg, boolean success, T obj) {
                    // A tag counts as kept only when the lookup succeeded and returned a
                    // MyReserveTag with an equal tag string. A failed or mismatched lookup
                    // therefore sends a delete.
                    boolean kept = success && obj instanceof DBDefine.MyReserveTag && tag.tag.equals(((DBDefine.MyReserveTag) obj).tag);
                    String url = UrlBuilder.joinUrl(DomainUtil.httpHost("uc"),
                            ResManager.getInstance().getString(kept ? R.string.action_tag_add : R.string.action_tag_delete), null);
                    ServiceManager.getLogService().publish(TAG, "updateReservations URL:" + url);
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("tag", tag.tag);
                    // Only deletes carry type "0"; an add sends the tag alone.
                    if (!kept) {
                        params.put("type", "0");
                    }
                    // The parser's mode follows kept, add or delete, so each reply is read the
                    // same way its request was built.
                    AccessTokenHttpRequests.getInstance().request(url, params, new TagParser(kept ? BaseUserDataParser.OPETION_ADD : BaseUserDataParser.OPETION_DEL), feedback, AccessTokenHttpRequests.AccessTokenReqType.TYPE_HTTP_POST);
                }
            });
        }
    }

    public static void requestReservationByEid(String  eid, EventParams.IFeedback back) {
    }

    public static void requestSubscribe(Object subscribeItem, EventParams.IFeedback feedback) {
    }

    public static void requestSubscribeList(String type, String subscribeList, Boolean isOnce, EventParams.IFeedback feedback) {
    }

    public static void requestAllSubscribe(EventParams.IFeedback feedback) {
    }

    public static void requestLiveReservation(DBDefine.LiveReservationType type, EventParams.IFeedback feedback) {
    }


    /**
     * sids is a single string that is URL-encoded before it is added as a query param. Under
     * UTF-8, "a,b" becomes "a%2Cb". This uses the "vod" host and getRequest, not the access-token
     * path.
     */
    public static void getProgramUpdateList(String sids, EventParams.IFeedback back, int type) {
        // A null or empty sids string logs and returns, so no request is made and back is never
        // called.
        if (TextUtils.isEmpty(sids)) {
            ServiceManager.getLogService().publish(TAG, "requestProgramUpdateList, sidList is empty.");
            return;
        }

        // desc carries the risk-area code and appVersion is read from the current top activity.
        String url = UrlBuilder.joinUrl(DomainUtil.httpHost("vod"),
                ResManager.getInstance().getString(R.string.service_request_program_update_list),
                new UrlBuilder().addParam("sids", URLEncoder.encode(sids)).addParam("desc", AppShareManager.getInstance().getRiskAreaCode())
                        .addParam("appVersion", CommonUtil.getAppVersion(PageManager.getInstance().getTopActivity())));
        ServiceManager.getLogService().publish(TAG, "requestProgramUpdateList URL:" + url);

        // Any type other than DATA_UPDATE_HISTORY or DATA_UPDATE_COLLECT, including
        // DATA_UPDATE_RESERVATION, builds and logs the URL but sends nothing.
        if(type == DataUpdateType.DATA_UPDATE_HISTORY){
            // getRequest is inherited from HttpRequest. The parser runs as a one-element task
            // array in update mode.
            getRequest(url, back, new InputOutputTask[]{new HistoryParser(BaseUserDataParser.OPETION_UPDATE)});
        }else if(type == DataUpdateType.DATA_UPDATE_COLLECT){
            // Collects get the same update request, read by the program collect parser in update
            // mode.
            getRequest(url, back, new InputOutputTask[]{new ProgramCollectParser(BaseUserDataParser.OPETION_UPDATE)});
        }
    }

    /**
     * s is the cache key. The update task runs only when CacheTimeManager no longer considers that
     * key valid under the limit 30.
     */
    public static void updateData(String s){
        ServiceManager.getLogService().publish(TAG, "requestDataUpdate start");
        // The same key s is both checked here and handed to DataUpdateTask, so the check and the
        // update refer to one cache entry.
        if (!CacheTimeManager.getInstance().isFresh(s, 30)) {
            ServiceManager.getLogService().publish(TAG, "requestDataUpdate data is invalidate");
            // No feedback is attached, so the result of DataUpdateTask is not reported back
            // through this call.
            execute(null, new InputOutputTask[]{new DataUpdateTask(s)});
        }
    }

    /**
     * Returns "account" when logged in and "user" otherwise.
     */
    public static String getUserType(){
        // Login state is read on each call, so the result follows a login or logout at once.
        return AccountManager.getInstance().isLoggedIn() ? "account" : "user";
    }

    /**
     * Returns "" when time is 0 or negative, or when formatting throws.
     */
    private static String formatTime(long time, String format) {
        String ts = "";
        // A new SimpleDateFormat is built on each call because instances are not thread-safe and
        // these static helpers can run from any thread. An invalid pattern throws here, before the
        // try block.
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        try {
            // The guard skips formatting for non-positive times, e.g. time 0 returns "" while a
            // positive millisecond value is formatted in the default time zone.
            if (time > 0) {
                ts = sdf.format(new Date(time));
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The failure is both printed and logged, and ts is still returned as "".
            ServiceManager.getLogService().publish(TAG, "FormatTime, exception: " + e.toString());
        }
        return ts;
    }

}
