/*
 * Turns one subject-collection reply into a success flag, with the type given at construction
 * choosing the parse. Add, delete and delete-all only compare the reply's status with STATUS_OK.
 * Query-all also builds one history record per item in "data", stamps each with the current user
 * and stores the whole list under "collectRecord". Every parse catches its own exceptions, logs
 * them and reports false.
 */
package com.lib.am.task.collect;

import com.lib.service.ServiceManager;
import com.zalneren.cache.StorageHelper;
import com.zalneren.define.DBDefine;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parses subject collection replies by type, like the other collect parsers, and stores the full
 * list into "collectRecord".
 */
public class SubjectParser extends BaseUserDataParser {

    private static final String TAG = "Remote-SubjectParser";

    /**
     * One of the OPETION_ codes; any other value is logged and doTask returns false.
     */
    private int type;
    public SubjectParser(int type) {
        this.type = type;
    }

    @Override
    public boolean doTask() {
        boolean status = false;

        switch (type) {
            case OPETION_ADD:{
                status = parseAddResult();
                break;
            }
            case OPETION_DEL:{
                status = parseDelResult();
                break;
            }
            case OPETION_DEL_ALL:{
                status = parseDelAllResult();
                break;
            }
            // Only OPETION_QUERY_ALL reads item data; OPETION_ADD, OPETION_DEL and OPETION_DEL_ALL
            // check the status code alone.
            case OPETION_QUERY_ALL:{
                status = parseGetAll();
                break;
            }
            default:
                ServiceManager.getLogService().publish(TAG, "type is wrong, type = "+type);
                break;
        }

        return status;
    }

    /**
     * A missing status reads as 0 through optInt, so it passes only when STATUS_OK equals 0; any
     * exception while reading the root lands in the catch and gives false.
     */
    private boolean parseAddResult() {
        boolean result = false;

        try {
            JSONObject root = getRootJsonObj();

            int status = root.optInt("status");
            ServiceManager.getLogService().publish(TAG, "parseAddResult, status = "+status);
            if(STATUS_OK == status) {
                result = true;
            }
        } catch (Exception e) {
            ServiceManager.getLogService().publish(TAG, "parseAddResult, exception: " + e.toString());
        }

        return result;
    }

    /**
     * Same check as parseAddResult, logged under its own name.
     */
    private boolean parseDelResult() {
        boolean result = false;

        try {
            JSONObject root = getRootJsonObj();

            int status = root.optInt("status");
            ServiceManager.getLogService().publish(TAG, "parseDelResult, status = "+status);
            if(STATUS_OK == status) {
                result = true;
            }
        } catch (Exception e) {
            ServiceManager.getLogService().publish(TAG, "parseDelResult, exception: " + e.toString());
        }

        return result;
    }

    /**
     * Same status-only check, for deleting every entry.
     */
    private boolean parseDelAllResult() {
        boolean result = false;

        try {
            JSONObject root = getRootJsonObj();

            int status = root.optInt("status");
            ServiceManager.getLogService().publish(TAG, "parseDelAllResult, status = "+status);
            if(STATUS_OK == status) {
                result = true;
            }
        } catch (Exception e) {
            ServiceManager.getLogService().publish(TAG, "parseDelAllResult, exception: " + e.toString());
        }

        return result;
    }

    /**
     * A negative status or a missing or non-array "data" returns false; a missing status reads as
     * 0 and is accepted.
     */
    private boolean parseGetAll() {
        boolean status = false;
        try {
            JSONObject root = getRootJsonObj();

            int intStatus = root.optInt("status");
            ServiceManager.getLogService().publish(TAG, "parseGetAll, status = "+intStatus);
            // Only a negative status fails here, unlike the add and delete parses, which need
            // STATUS_OK exactly.
            if(intStatus < 0) {
                return status;
            }

            // data must be a JSON array; an object or a string there counts as missing.
            JSONArray jsonData = root.optJSONArray("data");
            if(null == jsonData) {
                ServiceManager.getLogService().publish(TAG, "parseGetAll, data is null.");
                return status;
            }

            int historyNum = jsonData.length();
            JSONObject jsonItem = null;
            DBDefine.INFO_HISTORY subjectRecord = null;
            ArrayList<Object> reservationArray = new ArrayList<Object>();
            // An entry that is not an object makes optJSONObject return null and the next read
            // throw. The catch then returns false and none of the list is stored, because storing
            // happens only after the loop.
            for(int i = 0; i < historyNum; i++){
                    subjectRecord = new DBDefine.INFO_HISTORY();

                    jsonItem = jsonData.optJSONObject(i);

                    subjectRecord.linkData = jsonItem.optString("linkData");
                    subjectRecord.linkType = jsonItem.optInt("linkType");
                    // dateTime must match yyyy-MM-dd HH:mm:ss for parseTime.
                    subjectRecord.addDateTime = parseTime(jsonItem.optString("dateTime"), "yyyy-MM-dd HH:mm:ss");
                    // Reply keys and record fields differ: "code" fills sid, "icon2" the
                    // horizontal image, "contentType" fills type and "type" fills columnSubject.
                    subjectRecord.sid = jsonItem.optString("code");
                    subjectRecord.imgUrl = jsonItem.optString("icon1");
                    subjectRecord.imgHorizentalUrl = jsonItem.optString("icon2");
                    subjectRecord.tagIconCode = jsonItem.optString("subscriptCode");
                    subjectRecord.title = jsonItem.optString("title");
                    // flag is stored and also kept for choosing subType below.
                    int flag = subjectRecord.flag = jsonItem.optInt("flag");
                    subjectRecord.type = jsonItem.optString("contentType");
                    // Missing number keys read as 0 through optInt, and missing text keys read as
                    // an empty string through optString.
                    subjectRecord.dataSource = jsonItem.optInt("dataSource");
                    subjectRecord.columnSubject = jsonItem.optInt("type");
                    int isAnchor = jsonItem.optInt("isAnchor"); // 主播话题  1为主播话题 0为一般话题
                    // Every record carries the current user's id.
                    subjectRecord.userId = getUserId();

                    // flag takes precedence over isAnchor: an item with flag 1 and isAnchor 1 is
                    // stored as "subject_kids".
                    if(flag == 1){
                        // For example, flag 0 with isAnchor 1 gives subject_anchor, and flag 0
                        // with isAnchor 0 gives subject_normal.
                        subjectRecord.subType = "subject_kids";
                    } else if(isAnchor == 1){
                        subjectRecord.subType = "subject_anchor";
                    } else {
                        subjectRecord.subType = "subject_normal";
                    }

                    reservationArray.add(subjectRecord);
            }
            // Empty data stores nothing but still reports success.
            if(reservationArray.size() >0){
                // All records go to storage in a single addRecord call.
                StorageHelper.getInstance().addRecord("collectRecord", reservationArray, null);
            }
            status = true;
        } catch (Exception e) {
            ServiceManager.getLogService().publish(TAG, "parseGetAll, Exception: " + e.toString());
        }

        return status;
    }
}
