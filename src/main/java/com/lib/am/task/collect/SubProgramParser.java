/*
 * Interprets a server reply for one of five operations, chosen by the type given to the
 * constructor, and turns it into a success flag. doTask dispatches on that type. The add, delete
 * and delete-all paths only compare the reply's status with STATUS_OK. The query-all and update
 * paths also copy reply entries into ProgramReservationRecord objects and hand them to
 * StorageHelper under the "programReservation" name. The reply object, the status constants,
 * parseTime and getUserId are inherited from BaseUserDataParser, and each parse path logs a
 * failure and returns false instead of throwing.
 */
package com.lib.am.task.collect;

import com.lib.service.ServiceManager;
import com.zalneren.cache.StorageHelper;
import com.zalneren.define.DBDefine;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SubProgramParser extends BaseUserDataParser {

    private static final String TAG = "SubProgramParser";

    /**
     * Set once in the constructor and never changed, so it alone decides which parse path doTask
     * runs and each instance handles exactly one operation.
     */
    private int type;
    public SubProgramParser(int type) {
        this.type = type;
    }

    @Override
    public boolean doTask() {
        boolean status = false;

        // Only the OPETION_ types below are handled; any other value is logged and doTask returns
        // false without reading the reply.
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
                status = parserSubProgramData();
                break;
            }
            case OPETION_UPDATE:{
                status = parserSubProgramUpdate();
                break;
            }
            default:
                ServiceManager.getLogService().publish(TAG, "type is wrong, type = "+type);
                break;
        }

        return status;
    }

    /**
     * Returns true only when the reply's status equals STATUS_OK. A missing status reads as 0
     * through optInt, and any exception while reading the reply is logged and gives false.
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
     * Same status check as parseAddResult, applied to a delete reply.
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
     * Same status check as parseAddResult, applied to a delete-all reply.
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
     * Stores every entry of the reply's data array as a reservation record for the current user.
     * Unlike the add and delete paths, it does not compare the status with STATUS_OK; only a
     * negative status stops it, so a status of 0 or a missing status still goes on. A missing data
     * array returns false, while an empty one stores nothing and still returns true.
     */
    private boolean parserSubProgramData() {
        boolean status = false;
        try {
            JSONObject root = getRootJsonObj();

            int intStatus = root.optInt("status");
            ServiceManager.getLogService().publish(TAG, "parserSubProgramData, status = "+intStatus);
            if(intStatus < 0) {
                return status;
            }

            JSONArray jsonData = root.optJSONArray("data");
            if( jsonData == null) {

                ServiceManager.getLogService().publish(TAG, "parserSubProgramData, jsonData is null");
                return status;

            } else {
                int historyNum = jsonData.length();
                JSONObject jsonItem = null;
                DBDefine.ProgramReservationRecord reservationRecord = null;
                ArrayList<Object> reservationArray = new ArrayList<Object>();
                // Entries are read by index with optJSONObject. An entry that is not an object
                // makes the field reads throw, the catch below logs it, and the method returns
                // false; because addRecord runs after the loop, nothing from this reply is stored.
                for(int i = 0; i < historyNum; i++){
                        reservationRecord = new DBDefine.ProgramReservationRecord();

                        jsonItem = jsonData.optJSONObject(i);

                        reservationRecord.sid = jsonItem.optString("sid");
                        reservationRecord.contentType = jsonItem.optString("contentType");
                        reservationRecord.imgUrl = jsonItem.optString("icon1");
                        reservationRecord.iconCode = jsonItem.optString("subscriptCode");
                        reservationRecord.iconUrl = jsonItem.optString("subscriptUrl");
                        // remark is always stored empty and is never taken from the reply.
                        reservationRecord.remark = "";
                        reservationRecord.score = jsonItem.optString("score");
                        reservationRecord.updateTime = jsonItem.optString("updateTime");
                        reservationRecord.title = jsonItem.optString("title");
                        reservationRecord.markCode = jsonItem.optString("markCode");
                        reservationRecord.supplyType = jsonItem.optString("supplyType");
                        reservationRecord.productCode = jsonItem.optString("productCode");
                        reservationRecord.productName = jsonItem.optString("productName");
                        // The numeric timestamp comes from dateTime, a different field from the
                        // updateTime text stored above, and is parsed by the inherited parseTime
                        // with the yyyy-MM-dd HH:mm:ss pattern.
                        reservationRecord.updateTimeStamp = parseTime(jsonItem.optString("dateTime"), "yyyy-MM-dd HH:mm:ss");
                        reservationRecord.userId = getUserId();
                        reservationArray.add(reservationRecord);
                }
                // Storage is skipped for an empty list, but status is still set to true below.
                if(reservationArray.size() >0 ){
                    StorageHelper.getInstance().addRecord("programReservation", reservationArray, null);
                }
                status = true;
            }


        } catch (Exception e) {
            ServiceManager.getLogService().publish(TAG, "parserSubProgramData, exception: " + e.toString());
        }

        return status;
    }


    /**
     * Applies sid and markCode pairs from the reply's items array to stored reservation records,
     * and sets only these two fields on each record passed to updateRecord. As on the query path,
     * only a negative status stops it.
     */
    private boolean parserSubProgramUpdate() {
        boolean status = false;
        try {
            JSONObject root = getRootJsonObj();

            int intStatus = root.optInt("status");
            ServiceManager.getLogService().publish(TAG, "parserSubProgramUpdate, status = "+intStatus);
            if(intStatus < 0) {
                return status;
            }

            JSONObject jsonItem = null;
            // getJSONArray throws when items is absent or not an array, so such a reply ends in
            // the catch with false rather than in an empty update.
            JSONArray jsonItems = root.getJSONArray("items");
            DBDefine.ProgramReservationRecord reservationRecord = null;
            ArrayList<Object> reservationArray = new ArrayList<Object>();
            int num = jsonItems.length();
            for(int i = 0; i < num; i++){
                reservationRecord = new DBDefine.ProgramReservationRecord();
                jsonItem = jsonItems.optJSONObject(i);
                reservationRecord.sid = jsonItem.optString("sid");
                reservationRecord.markCode = jsonItem.optString("markCode");
                reservationArray.add(reservationRecord);
            }

            // Unlike the query path, this is called even when items is empty.
            StorageHelper.getInstance().updateRecord("programReservation", reservationArray, null);
            status = true;

        } catch (Exception e) {
            ServiceManager.getLogService().publish(TAG, "parserSubProgramUpdate, exception: " + e.toString());
        }

        return status;
    }
}
