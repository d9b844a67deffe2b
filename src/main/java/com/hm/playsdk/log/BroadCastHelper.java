/*
 * Builds broadcast intents that report playback history and favourite changes to other components,
 * and sends them through the activity that PlaySDK reports as current. Each sender fills a Bundle
 * with a mode and a JSON payload and wraps it in an intent with a fixed action. It sends nothing
 * when there is no current activity. Any exception raised while building the intent is only
 * logged, so callers never learn whether a broadcast went out. The single instance holds no state,
 * so any thread may call it.
 */
package com.hm.playsdk.log;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.hm.playsdk.PlaySDK;
import com.lib.service.ServiceManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton that sends history and collection updates as "com.quadarix.broadcast" intents. Each
 * intent carries a "Mode" string and a "Data" JSON string in its extras.
 */
public class BroadCastHelper {

    private static final String TAG = "BroadCastHelper";

    private BroadCastHelper() {

    }

    private static BroadCastHelper instance = null;

    /**
     * The instance is created lazily on first call. The second null check inside the lock stops
     * two racing threads from each creating one.
     */
    public static BroadCastHelper getInstance() {
        if (instance == null) {
            synchronized (BroadCastHelper.class) {
                if (instance == null) {
                    instance = new BroadCastHelper();
                }
            }
        }
        return instance;
    }

    /**
     * 发广播更新历史记录
     */
    public void sendHistoryBroadcast(boolean isStart, String videoType,
            String duration, String playTime, String id, String title,
            String imgUrl) {
        Bundle bundle = new Bundle();
        JSONObject jo = new JSONObject();
        try {
            // A start event always reports zero duration and play time, and the caller's values
            // are ignored. Only an end event carries the real duration and playTime strings.
            if (isStart) {
                bundle.putString("Mode", "playStart");
                jo.put("Duration", 0);
                jo.put("PlayTime", 0);
            } else {
                bundle.putString("Mode", "playEnd");
                jo.put("Duration", duration);
                jo.put("PlayTime", playTime);
            }
            // Builds a deep link to the detail page, for example videoType "movie" and id "123"
            // give "page=detail&contentType=movie&sid=123". A null value is concatenated as the
            // text "null".
            String link_data = "page=detail&contentType=" + videoType + "&sid="
                    + id;
            jo.put("Link_data", link_data);
            jo.put("Id", id);
            jo.put("Title", title);

            jo.put("PicUrl", imgUrl);

            jo.put("ContentType", videoType);
            // The history entry is stamped with the time service's current millis, stored as a
            // string rather than a number.
            jo.put("HistoryTime", "" + ServiceManager.getTimeService().getMillis());
            jo.put("Action", "utv.action.applaunch");
            bundle.putString("Data", jo.toString());
            Intent intent = new Intent("com.quadarix.broadcast");
            intent.putExtras(bundle);
            // If there is no current activity, the intent is built and then silently dropped.
            Activity currentActivity = PlaySDK.getCurrentActivity();
            if (currentActivity != null) {
                currentActivity.sendBroadcast(intent);
            }
        } catch (Exception e1) {
            PlayUtil.logTaggedInfo(TAG, "sendHistoryBroadcast error");
        }
    }

    /**
     * 发广播更新收藏记录
     */
    public void sendCollectBroadcast(boolean toAdd, String id, String title,
            String imgUrl, String contentType) {
        Bundle b = new Bundle();
        JSONObject jo = new JSONObject();
        try {
            // The flag only chooses between the add and remove modes. The payload fields are the
            // same in both cases.
            if (toAdd) {
                b.putString("Mode", "collectAdd");
            } else {
                b.putString("Mode", "collectRemove");
            }
            jo.put("Id", id);
            jo.put("Title", title);
            jo.put("PicUrl", imgUrl);
            jo.put("ContentType", contentType);
            jo.put("Action", "utv.action.applaunch");
            String link_data = "page=detail&contentType=" + contentType + "&sid="
                    + id;
            jo.put("Link_data", link_data);
            b.putString("Data", jo.toString());
            Intent intent = new Intent("com.quadarix.broadcast");
            intent.putExtras(b);
            Activity currentActivity = PlaySDK.getCurrentActivity();
            if (currentActivity != null) {
                currentActivity.sendBroadcast(intent);
            }
        } catch (Exception e1) {
            PlayUtil.logTaggedInfo("sendCollectBroadcast",
                    "sendCollectBroadcast error");
        }
    }

    @SuppressWarnings("unused")
    private void sendCollectRemoveByTypeBroadcast(String contentType) {
        Bundle b = new Bundle();
        JSONObject jo = new JSONObject();
        try {
            // Unlike the other two senders, this payload holds only ContentType, with no id, title
            // or link.
            b.putString("Mode", "collectRemoveByType");
            jo.put("ContentType", contentType);
            b.putString("Data", jo.toString());
            Intent intent = new Intent("com.quadarix.broadcast");
            intent.putExtras(b);
            Activity currentActivity = PlaySDK.getCurrentActivity();
            if (currentActivity != null) {
                currentActivity.sendBroadcast(intent);
            }
        } catch (JSONException e1) {
            PlayUtil.logTaggedInfo("sendCollectBroadcast",
                    "sendCollectBroadcast error");
        }
    }
}
