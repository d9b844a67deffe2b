/*
 * Parses responses for channel live reservations; the operation code given to the constructor
 * decides which handler doTask runs. Add, delete and delete-all only check the status field.
 * Query-all turns the "data" array into LiveChannel records tagged with the current user id, and
 * fills in missing start and end timestamps from the play date and times. It stores the records
 * under "liveReservation_new", after which the feedback tells the order manager that orders
 * changed.
 */
package com.lib.am.task.collect;

import com.lib.service.ServiceManager;
import com.lib.trans.event.EventParams;
import com.lib.util.CommonUtil;
import com.zalneren.cache.StorageHelper;
import com.zalneren.define.LiveDefine;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChannelLiveReservationParser extends BaseUserDataParser {
    private final String tag = "ChannelLiveReservationParser";
    private int operation;
    /**
     * Callback for the storage write in parseGetAll; it ignores the success flag and notifies the
     * order manager, if one exists, whenever storage calls back.
     */
    private EventParams.IFeedback feedback = new EventParams.IFeedback() {
        public <T> void processFeedback(int type, String eventKey, boolean isSuccess, T obj) {
            if (CommonUtil.getOrderManager() != null) {
                CommonUtil.getOrderManager().orderChanged();
            }
        }
    };

    /**
     * Any value other than the handled OPETION_ constants makes doTask log and return false.
     */
    public ChannelLiveReservationParser(int operation) {
        super();
        this.operation = operation;
    }
    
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
            isSuccess = parseGetAll();
            break;
        case OPETION_DEL_ALL:
            isSuccess = parseDelAllResult();
            break;
        // OPETION_UPDATE also lands here, because no case handles it.
        default:
            ServiceManager.getLogService().publish(tag, "type is wrong, type = " + operation);
            break;
        }
        return isSuccess;
    }

    /**
     * If getRootJsonObj returned null, optInt throws and the catch returns false; a missing status
     * reads as 0, which also fails.
     */
    private boolean parseAddResult() {
        boolean isSuccess = false;
        try {
            JSONObject rootObj = getRootJsonObj();
            int status = rootObj.optInt("status");
            ServiceManager.getLogService().publish(tag, "parseAddResult, status = " + status);
            if (STATUS_OK == status) {
                isSuccess = true;
            }
        } catch (Exception e) {
            ServiceManager.getLogService().publish(tag, "parseAddResult, exception: " + e.toString());
        }
        return isSuccess;
    }
    
    /**
     * Same check as parseAddResult: only an exact status of 200 counts as success.
     */
    private boolean parseDelResult() {
        boolean isSuccess = false;
        try {
            JSONObject rootObj = getRootJsonObj();
            int status = rootObj.optInt("status");
            ServiceManager.getLogService().publish(tag, "parseDelResult, status = " + status);
            if (STATUS_OK == status) {
                isSuccess = true;
            }
        } catch (Exception e) {
            ServiceManager.getLogService().publish(tag, "parseDelResult, exception: " + e.toString());
        }
        return isSuccess;
    }
    
    private boolean parseDelAllResult() {
        boolean isSuccess = false;
        try {
            JSONObject rootObj = getRootJsonObj();
            int status = rootObj.optInt("status");
            ServiceManager.getLogService().publish(tag, "parseDelAllResult, status = " + status);
            if (STATUS_OK == status) {
                isSuccess = true;
            }
        } catch (Exception e) {
            ServiceManager.getLogService().publish(tag, "parseDelAllResult, exception: " + e.toString());
        }
        return isSuccess;
    }
    
    /**
     * Starts as true, so a status of 200 or above succeeds even when nothing is stored. Unlike the
     * other handlers, getInt and getJSONArray throw on a missing field, and the catch turns that
     * into false.
     */
    private boolean parseGetAll() {
        boolean isSuccess = true;
        try {
            JSONObject rootObj = getRootJsonObj();
            int status = rootObj.getInt("status");
            ServiceManager.getLogService().publish(tag, "parseGetAll, status = " + status);
            // Only codes below 200 fail here; for example, 201 or 500 go on to read "data".
            if (status < STATUS_OK) {
                isSuccess = false;
            } else {
                JSONArray array = rootObj.getJSONArray("data");
                if (array == null) {
                    ServiceManager.getLogService().publish(tag, "parseGetAll, data is null.");
                } else {
                    int size = array.length();
                    ArrayList<LiveDefine.LiveChannel> list = new ArrayList<LiveDefine.LiveChannel>();
                    for (int i = 0; i < size; i++) {
                        // A non-object element yields null here, so the following calls throw and
                        // the catch ends the parse before anything is stored.
                        JSONObject obj = array.optJSONObject(i);
                        LiveDefine.LiveChannel channel = new LiveDefine.LiveChannel();
                        channel.sid = obj.optString("sid");
                        channel.title = obj.optString("title");
                        channel.channelCode = obj.optString("channelCode");
                        channel.score = obj.optString("score");
                        channel.imgUrl = obj.optString("imgUrl");
                        channel.duration = obj.optString("duration");

                        channel.status = obj.optString("status");          // 直播状态
                        channel.beginTime = obj.optString("beginTime");        // 开始时间
                        channel.endTime = obj.optString("endTime");         // 结束时间
                        channel.lookBackTime = obj.optString("lookBackTime");
                        channel.tagName = obj.optString("tagName");
                        channel.playDate = obj.optString("playDate");       // 播出日期

                        // optLong returns 0 for a missing or non-numeric field, and the fallback
                        // below treats 0 as missing.
                        channel.startTimestamp = obj.optLong("startTimestamp");
                        channel.endTimestamp = obj.optLong("endTimestamp");
                        // Used only when playDate has exactly two dash-separated parts and a
                        // timestamp is missing or not positive. For example, playDate "05-20" with
                        // beginTime "19:30" is parsed as "05-20 19:30" in the current year.
                        if (2 == channel.playDate.split("-").length) {
                            // The year comes from the device clock at parse time; if getTimestamp
                            // fails, the timestamp stays 0.
                            String date = Calendar.getInstance().get(Calendar.YEAR) + "-" + channel.playDate;
                            if (channel.startTimestamp <= 0) {
                                channel.startTimestamp = getTimestamp(date, channel.beginTime);
                            }
                            if (channel.endTimestamp <= 0) {
                                channel.endTimestamp = getTimestamp(date, channel.endTime);
                            }
                        }
                        channel.liveType = obj.optInt("liveType");
                        channel.liveCode = obj.optString("liveCode");
                        
                        // Tags each record with the user id set on the base parser, which is empty
                        // if setUserId was never called.
                        channel.userId = getUserId();

                        list.add(channel);
                    }
                    
                    // An empty list skips the storage write, so neither the feedback nor the order
                    // notification fires.
                    if (list.size() > 0) {
                        StorageHelper.getInstance().addRecord("liveReservation_new", list, feedback);
                    }
                }
            }
        } catch (Exception e) {
            ServiceManager.getLogService().publish(tag, "parseGetAll, parse exception: " + e.toString());
            isSuccess = false;
        }
        return isSuccess;
    }
}
