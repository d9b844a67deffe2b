/*
 * Records app entry and exit as analytics events and carries the session length from one run to
 * the next. reportAppEnter first sends the exit event for the previous session, using durations
 * persisted at that session's exit. It then stamps the new session's start in memory and clears
 * those persisted values. reportAppExit turns the in-memory start stamps into elapsed seconds and
 * stores them under the keys reportExitDuration reads. The enter event also tells whether the
 * launch came from a URI or an action, and whether the entry was native.
 */
package com.quadarix.android;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import com.lib.bi.BiLogHelper;
import com.lib.cache.storage.SharedPreferenceStorage;
import com.lib.util.CommonUtil;
import com.lib.util.DataStore;

import java.util.Map;

public class AppEnterExitReporter {

    private static final String EVENT_ENTER = "enter";
    private static final String EVENT_EXIT = "exit";

    private static final String KEY_ENTER_WAY = "app_enter_way_current";
    private static final String KEY_EXTERNAL_ROUTER_INFO = "external_router_info";
    private static final String ACTION_ROUTER_TYPE = "action";
    public static final String EXTERNAL_JUMP_ROUTER = "jump_router";
    public static final String URI_JUMP = "uri";

    private static final String KEY_DURATION = "duration";
    private static final String KEY_DURATION_SYS_UP = "duration_sys_up";
    public static final String KEY_EXIT_APP_DURATION = "exit_app_duration";
    public static final String KEY_EXIT_APP_DURATION_SYS_UP = "exit_app_duration_sys_up";


    public static void reportAppEnter(boolean isNative, Intent intent) {
        BiLogHelper.getInstance().collectBaseInfoAsync();
        BiLogHelper.getInstance().setNativeEntry(isNative);

        reportExitDuration();
        reportEnter(isNative, intent);
    }

    /**
     * Measures whole seconds since reportEnter's stamps, by wall clock and by uptime, with integer
     * division: 125400 ms elapsed gives "125". Any exception, such as a missing stamp, is
     * swallowed and nothing is stored.
     */
    public static void reportAppExit() {
        try {
            int duration_structured_time = (int) ((System.currentTimeMillis() - (Long) DataStore.getMemory(KEY_EXIT_APP_DURATION)) / 1000L);
            int duration_sys_up = (int) ((SystemClock.uptimeMillis() - (Long) DataStore.getMemory(KEY_EXIT_APP_DURATION_SYS_UP)) / 1000L);
            SharedPreferenceStorage.getInstance(CommonUtil.getAppContext()).putString(KEY_EXIT_APP_DURATION,duration_structured_time + "");
            SharedPreferenceStorage.getInstance(CommonUtil.getAppContext()).putString(KEY_EXIT_APP_DURATION_SYS_UP,duration_sys_up + "");
        }catch (Exception e) {

        }
        DataStore.getMemory(KEY_EXIT_APP_DURATION_SYS_UP);
    }

    /**
     * Both values must be non-empty, so nothing is sent on a first run or after reportEnter has
     * cleared them.
     */
    private static void reportExitDuration() {
        String duration = DataStore.getPref(KEY_EXIT_APP_DURATION,"");
        String duration_sys_up = DataStore.getPref(KEY_EXIT_APP_DURATION_SYS_UP,"");
        if (!TextUtils.isEmpty(duration) && !TextUtils.isEmpty(duration_sys_up)) {
            Map<String, String> map = BiLogHelper.getInstance().newEventMap();
            map.put(KEY_DURATION, duration);
            map.put(KEY_DURATION_SYS_UP, duration_sys_up);
            BiLogHelper.getInstance().sendEventAsync(EVENT_EXIT, false, map);
        }
    }

    /**
     * The stamps and cleared prefs must come after reportExitDuration. Otherwise the previous
     * session's durations would be wiped before being sent.
     */
    private static void reportEnter(boolean isNative, Intent intent) {
        DataStore.putMemory(KEY_EXIT_APP_DURATION,System.currentTimeMillis());
        DataStore.putMemory(KEY_EXIT_APP_DURATION_SYS_UP,SystemClock.uptimeMillis());
        DataStore.putPref(KEY_EXIT_APP_DURATION,"");
        DataStore.putPref(KEY_EXIT_APP_DURATION_SYS_UP,"");

        Map<String, String> map = BiLogHelper.getInstance().newEventMap();
        String info = "";
        String jumpType = "";
        // With no intent, no extras or no "Data" key, the event carries empty router info and an
        // empty jump type.
        Bundle bundle = intent == null? null:intent.getExtras();
        if (bundle != null && bundle.containsKey("Data")) {
            info = bundle.getString("Data");
            jumpType = bundle.getString(EXTERNAL_JUMP_ROUTER);
            // Only "uri" survives as the jump type. Any other value, including null, is reported
            // as "action".
            if (!URI_JUMP.equals(jumpType)) {
                jumpType = ACTION_ROUTER_TYPE;
            }
        }
        map.put(KEY_EXTERNAL_ROUTER_INFO, info);
        map.put(EXTERNAL_JUMP_ROUTER, jumpType);
        map.put(KEY_ENTER_WAY, isNative ? "native" : "thirdparty");
        BiLogHelper.getInstance().sendEventAsync(EVENT_ENTER, false, map);
    }
}
