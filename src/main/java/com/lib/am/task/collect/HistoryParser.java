/*
 * Turns the server reply for one history operation into a success flag, and for query and update
 * replies also into local storage writes. The constructor fixes the operation, and doTask sends
 * control to one parse method, each reading the root object from getRootJsonObj. Add, delete and
 * delete-all replies only check the status. Query-all builds INFO_HISTORY records tagged with
 * getUserId() and adds them to "newHistoryRecord", while update builds HistoryParam rows, updates
 * that same record and then refreshes the history cache time. Every parse method catches its own
 * exceptions, so a bad reply yields false rather than an exception.
 */
package com.lib.am.task.collect;

import android.text.TextUtils;

import com.lib.service.ServiceManager;
import com.lib.util.CacheTimeManager;
import com.zalneren.cache.StorageHelper;
import com.zalneren.define.DBDefine;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parses history responses. The kind of reply is fixed by the operation passed to the constructor.
 */
public class HistoryParser extends BaseUserDataParser {

    /**
     * Log tag shared by every message from this parser, so all of its output can be filtered
     * together.
     */
    private static final String TAG = "HistoryParser";

    /**
     * Assigned only in the constructor and read only by doTask, so one instance always parses the
     * same kind of reply.
     */
    private int operation;
    
    public HistoryParser(int operation) {
        super();
        this.operation = operation;
    }
    
    /**
     * Returns whatever the chosen parse method returns; each one reads the same root object from
     * the base class.
     */
    @Override
    public boolean doTask() {
        boolean isSuccess = false;
        switch (operation) {
        case OPETION_ADD:
            isSuccess = parseAddResult();
            break;
        case OPETION_DEL:
            isSuccess = parseDelResult();
            break;
        case OPETION_QUERY_ALL:
            isSuccess = parseHistoryData();
            break;
        case OPETION_DEL_ALL:
            isSuccess = parseDelAllResult();
            break;
        case OPETION_UPDATE:
            isSuccess = parseHistoryUpdate();
            break;
        // Unknown operation codes report failure without reading the response.
        default:
            ServiceManager.getLogService().publish(TAG, "type is wrong, type = " + operation);
            break;
        }
        return isSuccess;
    }

    /**
     * Only a status exactly equal to STATUS_OK counts as success; a missing or non-numeric status
     * reads as 0 through optInt and is compared like any other value.
     */
    private boolean parseAddResult() {
        boolean isSuccess = false;
        try {
            JSONObject rootObj = getRootJsonObj();
            int status = rootObj.optInt("status");
            ServiceManager.getLogService().publish(TAG, "parseAddResult, status = " + status);
            if (STATUS_OK == status) {
                isSuccess = true;
            }
        } catch (Exception e) {
            ServiceManager.getLogService().publish(TAG, "parseAddResult, exception: " + e.toString());
        }
        return isSuccess;
    }
    
    /**
     * Same status check as the add reply; nothing is removed from local storage here, the result
     * is only reported.
     */
    private boolean parseDelResult() {
        boolean isSuccess = false;
        try {
            JSONObject rootObj = getRootJsonObj();
            int status = rootObj.optInt("status");
            ServiceManager.getLogService().publish(TAG, "parseDelResult, status = " + status);
            if (STATUS_OK == status) {
                isSuccess = true;
            }
        } catch (Exception e) {
            ServiceManager.getLogService().publish(TAG, "parseDelResult, exception: " + e.toString());
        }
        return isSuccess;
    }
    
    /**
     * Same status check as the add reply; local history records are left untouched whatever the
     * status.
     */
    private boolean parseDelAllResult() {
        boolean isSuccess = false;
        try {
            JSONObject rootObj = getRootJsonObj();
            int status = rootObj.optInt("status");
            ServiceManager.getLogService().publish(TAG, "parseDelAllResult, status = " + status);
            if (STATUS_OK == status) {
                isSuccess = true;
            }
        } catch (Exception e) {
            ServiceManager.getLogService().publish(TAG, "parseDelAllResult, exception: " + e.toString());
        }
        return isSuccess;
    }
    
    /**
     * Unlike the add and delete replies, any non-negative status is accepted here, so status 0 and
     * status 200 both go on to read "data", while status -1 returns false with nothing logged
     * beyond the status line.
     */
    private boolean parseHistoryData() {
        boolean isSuccess = false;
        try {
            JSONObject rootObj = getRootJsonObj();
            int status = rootObj.optInt("status");
            ServiceManager.getLogService().publish(TAG, "parserHistoryData, status = " + status);
            // optInt gives 0 when "status" is absent, so a reply without a status is still
            // accepted.
            if (status >= 0) {
                // optJSONArray returns null both when "data" is missing and when it is not an
                // array; either case is logged and reported as failure.
                JSONArray array = rootObj.optJSONArray("data");
                if (array == null) {
                    ServiceManager.getLogService().publish(TAG, "parserHistoryData, no data.");
                } else {
                    int size = array.length();
                    ServiceManager.getLogService().publish(TAG, "parserHistoryData, size = " + size);
                    // The whole list is built before any storage call, so an exception partway
                    // through the loop writes no records at all.
                    ArrayList<DBDefine.INFO_HISTORY> list = new ArrayList<DBDefine.INFO_HISTORY>();
                    for (int i = 0; i < size; i++) {
                        DBDefine.INFO_HISTORY history = new DBDefine.INFO_HISTORY();
                        // A non-object element gives null here. The next line then throws and the
                        // whole parse fails.
                        JSONObject obj = array.optJSONObject(i);
                        // Server keys differ from field names in several places, for example "eid"
                        // fills episodeSid, "icon1" and "icon2" fill the two image URLs, and
                        // "hisEpisode" fills viewEpisode.
                        history.linkData = obj.optString("linkData");
                        history.sid = obj.optString("sid");
                        history.episodeSid = obj.optString("eid");
                        history.vid = obj.optString("vid");
                        // An unparseable dateTime is stored as 0.
                        history.addDateTime = parseTime(obj.optString("dateTime"), DATE_FORMAT);
                        // Missing "second" or "totalSecond" values become 0 through optInt.
                        history.viewDuration = obj.optInt("second");
                        history.duration = obj.optInt("totalSecond");
                        history.episodeCount = obj.optString("episodeCount");
                        history.browseEpisode = obj.optString("browseEpisode");
                        history.updateEpisode = obj.optString("episode");
                        history.viewEpisode = obj.optString("hisEpisode");
                        history.score = obj.optString("score");
                        history.title = obj.optString("title");
                        history.imgUrl = obj.optString("icon1");
                        history.imgHorizentalUrl = obj.optString("icon2");
                        history.tagIconCode = obj.optString("subscriptCode");
                        history.type = obj.optString("contentType");
                        history.playSource = obj.optString("source");
                        history.markCode = obj.optString("markCode");
                        history.supplyType = obj.optString("supplyType");
                        history.productCode = obj.optString("productCode");
                        history.productName = obj.optString("productName");
                        
                        // The same user id is checked again before the write below, so records
                        // built while no user id is set are dropped.
                        history.userId = getUserId();
                        
                        list.add(history);
                    }
                    // Records are stored only when the list is non-empty and a user id is set.
                    // Success is reported either way once "data" is an array.
                    if (list.size() > 0 && !TextUtils.isEmpty(getUserId())) {
                        StorageHelper.getInstance().addRecord("newHistoryRecord", list, null);
                    }
                    isSuccess = true;
                }
            }
        } catch (Exception e) {
            ServiceManager.getLogService().publish(TAG, "parserHistoryData, Exception = " + e.toString());
        }
        return isSuccess;
    }
    
    /**
     * Accepts any non-negative status, the same rule as the query reply.
     */
    private boolean parseHistoryUpdate() {
        boolean isSuccess = false;
        try {
            JSONObject rootObject = getRootJsonObj();
            int status = rootObject.optInt("status");
            ServiceManager.getLogService().publish(TAG, "parseHistoryUpdate, status = " + status);
            if (status >= 0) {
                // getJSONArray throws when "data" is missing or not an array, which makes the
                // update fail.
                JSONArray array = rootObject.getJSONArray("data");
                int size = array.length();
                ArrayList<DBDefine.HistoryParam> list = new ArrayList<DBDefine.HistoryParam>();
                for (int i = 0; i < size; i++) {
                    DBDefine.HistoryParam history = new DBDefine.HistoryParam();
                    // A non-object element gives null and the next line throws before
                    // updateRecord, so nothing is written and the cache time stays as it was.
                    JSONObject obj = array.optJSONObject(i);
                    history.sid = obj.optString("sid");
                    history.updateEpisode = obj.optString("episode");
                    history.tagIconCode = obj.optString("tagIconCode");
                    // updateTime is kept as the raw string, unlike dateTime in the query reply,
                    // which is converted with parseTime.
                    history.updateTime = obj.optString("updateTime");
                    
                    list.add(history);
                }
                
                // An empty array still reaches this write and refreshes the cache time below.
                StorageHelper.getInstance().updateRecord("newHistoryRecord", list, null);
                // The cache time for the history key is refreshed only after the update has been
                // handed to storage.
                CacheTimeManager.getInstance().putCacheTime("KEY_MEMBER_MARKCODE_HISTORY");

                isSuccess = true;
            }
        } catch (Exception e) {
            // Only this method also prints the stack trace in addition to publishing the log line.
            e.printStackTrace();
            ServiceManager.getLogService().publish(TAG, "parseHistoryUpdate, exception = " + e.toString());
        }
        return isSuccess;
    }
}
