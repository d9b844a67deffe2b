/*
 * Builds and sends analytics events for the sport match pages. Each static report method takes an
 * event map from BiLogHelper, fills fixed keys from its arguments and passes the map to
 * sendEventAsync under one of the three event names kept in the constants. The nested interfaces
 * hold string values that callers pass as the event argument. No state is kept between calls.
 */
package com.app.basic.sport.match;

import com.lib.bi.BiLogHelper;

import java.util.Map;

public class MatchBIUtil {
    /**
     * Event names given to sendEventAsync, one per report method.
     */
    private static final String INTERVIEW = "interview";
    private static final String LIVE_CENTER_ACTION = "live_center_action";
    private static final String TELECONTROLLER_BUTTON_CLICK = "telecontroller_button_click";

    /**
     * 在页面进入或退出时调用
     *
     * @param page    页面信息
     * @param event   事件信息如【进入页面】、【退出页面】
     * @param duration 停留时长
     * @param channelType 直播类型
     */
    public static void reportInterviewEvent(String page, String event, String duration, String channelType) {
        Map<String, String> map = BiLogHelper.getInstance().newEventMap();
        map.put("page", page);
        map.put("event", event);
        map.put("duration", duration);
        map.put("channel_type", channelType);
        BiLogHelper.getInstance().sendEventAsync(INTERVIEW, false, map);
    }

    /**
     * Values for the event argument of reportInterviewEvent.
     */
    public interface PageEvent {

        String EVENT_ENTER = "enter";
        String EVENT_EXIT = "exit";
    }

    /**
     * 记录直播、回看、预约、退订等动作
     *
     * @param channelType    直播类型
     * @param event          预约、退订、live、replay
     * @param sid            节目sid
     */
    public static void reportLiveCenterAction(String channelType, String event, String sid) {
        Map<String, String> map = BiLogHelper.getInstance().newEventMap();
        map.put("channel_type", channelType);
        map.put("event", event);
        map.put("sid", sid);
        BiLogHelper.getInstance().sendEventAsync(LIVE_CENTER_ACTION, false, map);
    }

    /**
     * Values for the event argument of reportLiveCenterAction.
     */
    public interface SportMatchEventType {

        String EVENT_LIVE = "live";
        String EVENT_REPLAY = "replay";
        String EVENT_RESERVATION = "reservation";
        String EVENT_CANCEL_RESERVE = "cancel_ reservation";
    }

    /**
     * 记录遥控器菜单键点击
     *
     * @param page    页面信息
     * @param channelType    直播类型
     */
    public static void reportTelecontrollerButtonClick(String page, String channelType) {
        Map<String, String> map = BiLogHelper.getInstance().newEventMap();
        map.put("page", page);
        // The button key is set to menu on every call, so this method reports only menu key
        // presses.
        map.put("button", "menu");
        map.put("channel_type", channelType);
        map.put("page_identify","");
        BiLogHelper.getInstance().sendEventAsync(TELECONTROLLER_BUTTON_CLICK, false, map);
    }
}
