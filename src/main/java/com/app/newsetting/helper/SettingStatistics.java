/*
 * Builds analytics events for the settings screens and hands each one to BiLogHelper for
 * asynchronous sending. Every report starts from a fresh event map from the helper and fills in a
 * few string fields. It then sends the map under one of the log-type constants declared at the
 * bottom. Page stay timing depends on one static field shared across calls: an enter report
 * records the time, and the next exit report turns it into a duration. The playback-detection
 * reports share one log type and differ by their stage field.
 */
package com.app.newsetting.helper;

import com.lib.bi.BiLogHelper;

import java.util.Map;

public class SettingStatistics {

    /**
     * Epoch milliseconds of the latest enter report, reset to 0 after each exit; because it is
     * static, a second enter before an exit overwrites the first start time.
     */
    private static long lastEnterTime = 0;

    /**
     * Calls are meant to alternate enter then exit; an exit with no prior enter measures from 0
     * and so reports seconds since the epoch.
     */
    public static void reportPageStay(boolean isEnter) {
        Map<String, String> map = BiLogHelper.getInstance().newEventMap();
        map.put("page", BiLogHelper.getInstance().getCurrentPageName());
        if (isEnter) {
            map.put("event", EVENT_ENTER);
            lastEnterTime = System.currentTimeMillis();
        } else {
            map.put("event", EVENT_EXIT);
            // Integer division truncates to whole seconds, e.g. an enter at 10000 ms and an exit
            // at 17500 ms gives "7".
            map.put("duration", String.valueOf((System.currentTimeMillis() - lastEnterTime) / 1000));
            lastEnterTime = 0;
        }
        BiLogHelper.getInstance().sendEventAsync(LOG_TYPE_PAGE_INTERVIEW, true, map);
    }

    /**
     * 设置点击上报
     **/
    public static void reportLocationClick(String tableCode, String locationIndex) {
        // Sends the caller's table code and location index together with the page name taken from
        // BiLogHelper.
        Map<String, String> map = BiLogHelper.getInstance().newEventMap();
        map.put("table_code", tableCode);
        map.put("page", BiLogHelper.getInstance().getCurrentPageName());
        map.put("location_index", locationIndex);
        BiLogHelper.getInstance().sendEventAsync(LOG_TYPE_PAGE_LOCATION_CLICK, true, map);
    }

    /**
     * Unlike the other page reports, the page name here comes from the caller rather than from
     * BiLogHelper.
     */
    public static void reportButtonClick(String page, String status, String clickButton) {
        Map<String, String> map = BiLogHelper.getInstance().newEventMap();
        map.put("page", page);
        map.put("status", status);
        map.put("button", clickButton);
        BiLogHelper.getInstance().sendEventAsync(LOG_TYPE_BUTTON_CLICK, true, map);
    }

    /**
     * The log upload and play-detect reports pass false as the second argument of sendEventAsync,
     * where the page reports pass true.
     */
    public static void reportLogUpload() {
        Map<String, String> map = BiLogHelper.getInstance().newEventMap();
        map.put("event", EVENT_CLICK);
        BiLogHelper.getInstance().sendEventAsync(LOG_TYPE_LOG_UPLOAD, false, map);
    }

    /**
     * The three play-detect reports differ by stage: "start" here, "detecting" for each item in
     * reportPlayDetectResult, and "end" in reportPlayDetectEnd, which sends a view event with no
     * link_value.
     */
    public static void reportPlayDetectStart() {
        Map<String, String> map = BiLogHelper.getInstance().newEventMap();
        map.put("event", EVENT_CLICK);
        map.put("stage", "start");
        map.put("link_value", "start");
        BiLogHelper.getInstance().sendEventAsync(LOG_TYPE_PLAY_TEST, false, map);
    }

    public static void reportPlayDetectResult(String detect_item, boolean isError) {
        Map<String, String> map = BiLogHelper.getInstance().newEventMap();
        map.put("event", EVENT_CLICK);
        map.put("stage", "detecting");
        // The error flag only selects the link_value text; the detected item is stored as given.
        map.put("link_value", isError ? "play_error" : "play_normal");
        map.put("detect_item", detect_item);
        BiLogHelper.getInstance().sendEventAsync(LOG_TYPE_PLAY_TEST, false, map);
    }

    public static void reportPlayDetectEnd() {
        Map<String, String> map = BiLogHelper.getInstance().newEventMap();
        map.put("event", EVENT_VIEW);
        map.put("stage", "end");
        BiLogHelper.getInstance().sendEventAsync(LOG_TYPE_PLAY_TEST, false, map);
    }

    /**
     * String values placed in event maps; the LOG_TYPE ones are passed as the first argument of
     * sendEventAsync.
     */
    public static final String PAGE_SETTING = "general_setting";
    public static final String LOG_TYPE_PAGE_INTERVIEW = "interview";
    public static final String LOG_TYPE_PAGE_LOCATION_CLICK = "page_location_click";
    public static final String LOG_TYPE_BUTTON_CLICK = "button_click";
    public static final String LOG_TYPE_LOG_UPLOAD = "log_upload";
    public static final String LOG_TYPE_PLAY_TEST = "play_detect";

    public static final String EVENT_VIEW = "view";
    public static final String EVENT_CLICK = "click";
    public static final String EVENT_ENTER = "enter";
    public static final String EVENT_EXIT = "exit";
    public static final String EVENT_SWITCH_ON = "on";
    public static final String EVENT_SWITCH_OFF = "off";

    public static final String SWITCH_MODEL_BUTTON_INFO = "trimmed_mode";
    public static final String CLEAR_CACHE_BUTTON_INFO = "clear_cache";

    /**
     * String constants for settings menu entries, grouped under a nested class.
     */
    public static class MenuItem {
        public static final String system = "system";
        public static final String help = "help";
        public static final String contact = "contact";

        public static final String update = "update";
        public static final String feedback = "feedback";
        public static final String more = "more";

        public static final String play = "play";

    }
}
