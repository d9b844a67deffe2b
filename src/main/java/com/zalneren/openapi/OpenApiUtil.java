/*
 * Serializes a history record to JSON and packages it, with a message-type string, as an open-API
 * event. The two public senders drop a null record, pick one of three message types, and pass the
 * record through historyToJson before calling sendEvent. sendEvent always logs both strings. Only
 * when an app context exists does it also store them under "msgType" and "msgInfo" in an intent
 * with the open-API action. Conversion failures produce an empty payload instead of throwing.
 */
package com.zalneren.openapi;

import android.content.Intent;
import android.os.Bundle;

import com.lib.service.ServiceManager;
import com.lib.util.CommonUtil;
import com.zalneren.define.DBDefine;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class OpenApiUtil {
    private static final String TAG = "OpenApiUtil";
    private static final String OPEN_API_PACKAGE = "com.quadarix.android.openapi";

    private static final String ADD_HISTORY_MSG_TYPE = "MSG_TYPE_ADD_HISTORY";
    private static final String ADD_COLLECT_MSG_TYPE = "MSG_TYPE_ADD_COLLECT";
    private static final String CANCEL_COLLECT_MSG_TYPE = "MSG_TYPE_CANCEL_COLLECT";

    public static void sendAddHistory(DBDefine.INFO_HISTORY history){
        if(history == null) return;
        sendEvent(ADD_HISTORY_MSG_TYPE, historyToJson(history));
    }

    /**
     * isAdd true picks the collect-add type and false the collect-cancel type; the JSON payload is
     * identical in both cases.
     */
    public static void sendCollectChange(DBDefine.INFO_HISTORY history, boolean isAdd) {
        if(history == null) return;
        sendEvent(isAdd ? ADD_COLLECT_MSG_TYPE : CANCEL_COLLECT_MSG_TYPE, historyToJson(history));
    }

    // Builds the open API intent; it is not dispatched anywhere
    private static void sendEvent(String msgType, String msgInfo){
        ServiceManager.getLogService().publish(TAG, String.format("sendOpenApiEvent--msgType:%s--msgInfo:%s", msgType, msgInfo));

        // With no app context, only the log line above is produced.
        if(null != CommonUtil.getAppContext()) {
            Bundle bundle = new Bundle();
            bundle.putString("msgType", msgType);
            bundle.putString("msgInfo", msgInfo);
            Intent intent = new Intent();
            intent.putExtras(bundle);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(OPEN_API_PACKAGE);
        }
    }

    private static String historyToJson(DBDefine.INFO_HISTORY history) {
        // Stays empty if any put throws, so callers get an empty payload rather than an exception.
        String jsonStr = "";
        try {
            JSONObject json = new JSONObject();
            json.put("sid", history.sid);
            json.put("title", history.title);
            json.put("score", history.score);
            json.put("imgUrl", history.imgUrl);
            json.put("updateEpisode", history.updateEpisode);
            json.put("episodeCount", history.episodeCount);
            // addDateTime is read as epoch milliseconds; a value of zero or below yields an empty
            // dateTime rather than a 1970 date.
            String tm = formatTime(history.addDateTime,"yyyy-MM-dd HH:mm:ss");
            json.put("dateTime", tm);
            json.put("episodeSid", history.episodeSid);
            json.put("episode", history.viewEpisode);
            json.put("playOver", history.playOver);
            json.put("second", history.viewDuration); // 秒
            json.put("totalSecond", history.duration); // 秒
            json.put("browseEpisode", history.browseEpisode);
            // For sid "abc" this gives "page=detail&sid=abc", which uri_data below appends after
            // the fixed scheme prefix.
            String link_data = String.format("page=detail&sid=%s", history.sid);
            json.put("link_data", link_data);
            json.put("uri_data", String.format("moretv_tvb://openapi?%s", link_data));
            jsonStr = json.toString();
        } catch (Exception e) {
            ServiceManager.getLogService().publish(TAG, "convertInfoHistoryToJson, exception: " + e.toString());
        }
        return jsonStr;
    }

    private static String formatTime(long time, String pattern) {
        String t = "";
        // Built per call with the default locale and time zone, so the formatted string depends on
        // device settings.
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        if (time > 0) {
            try {
                t = sdf.format(new Date(time));
            } catch (Exception e) {
                e.printStackTrace();
                ServiceManager.getLogService().publish(TAG, "FormatTime, exception: " + e.toString());
            }
        }
        return t;
    }
}
