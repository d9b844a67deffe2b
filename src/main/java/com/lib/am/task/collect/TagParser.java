/*
 * Turns the reply for one tag reservation request into a boolean result, with the type given to
 * the constructor choosing which parse runs when doTask is called. The add, delete and delete-all
 * paths read only the reply's "status" and accept it when it equals STATUS_OK. The query-all path
 * reads the "data" array, builds one MyReserveTag per element for the current user and hands the
 * batch to StorageHelper in a single addRecord call. Each parse catches and logs its own
 * exceptions, so doTask reports failure as false rather than throwing.
 */
package com.lib.am.task.collect;

import com.lib.service.ServiceManager;
import com.zalneren.cache.StorageHelper;
import com.zalneren.define.DBDefine;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parses tag reservation replies by type; type 3 stores the returned tags into "myReserveTag".
 */
public class TagParser extends BaseUserDataParser {

    private static final String TAG = "TagParser";

    /**
     * Fixed at construction. doTask has no case for OPETION_UPDATE, so that value falls into the
     * default branch and returns false.
     */
    private int type;
    public TagParser(int type) {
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

    private boolean parseAddResult() {
        boolean result = false;

        try {
            JSONObject root = getRootJsonObj();

            // optInt gives 0 when "status" is missing, so such a reply is rejected here.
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
     * Same status check as parseAddResult; only the log text differs.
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
     * Same status check again, for the delete-all reply.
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
     * A negative status returns false; a missing status reads as 0 and is accepted.
     */
    private boolean parseGetAll() {
        boolean status = false;
        try {
            JSONObject root = getRootJsonObj();

            int intStatus = root.optInt("status");
            ServiceManager.getLogService().publish(TAG, "parseGetAll, status = "+intStatus);
            if(intStatus < 0) {
                return status;
            }

            // optJSONArray returns null when "data" is missing or is not an array; the length call
            // below then throws a NullPointerException, which the catch turns into a false result.
            JSONArray jsonData = root.optJSONArray("data");
            JSONObject jsonItem = null;
            // The loop runs from the last element down to the first, so data [a, b, c] is stored
            // as c, b, a.
            int historyNum = jsonData.length() - 1;
            DBDefine.MyReserveTag reservationRecord = null;
            ArrayList<Object> reservationArray = new ArrayList<Object>();
            for(int i = historyNum; i >= 0; i--){
                // optJSONObject gives null for an element that is not an object, and the optString
                // call below then throws, so one such element fails the whole batch.
                jsonItem = jsonData.optJSONObject(i);
                reservationRecord = new DBDefine.MyReserveTag();
                reservationRecord.tag = jsonItem.optString("tag");
                reservationRecord.updateTime = jsonItem.optString("updateTime");
                // Only the value 1 maps to true; 0, a missing key or any other number gives false.
                reservationRecord.updateState = jsonItem.optInt("updateState")==1;
                // userId is set from the current user for each record, never read from the reply.
                reservationRecord.userId = getUserId();
                reservationArray.add(reservationRecord);
            }
            // An empty "data" array stores nothing, yet the method still returns true.
            if(reservationArray.size() >0 ){
                StorageHelper.getInstance().addRecord("myReserveTag", reservationArray, null);
            }
            // Any exception inside the loop skips storage and returns false, since records are
            // added only after it.
            status = true;
        } catch (Exception e) {
            ServiceManager.getLogService().publish(TAG, "parseGetAll, Exception: " + e.toString());
        }

        return status;
    }
}
