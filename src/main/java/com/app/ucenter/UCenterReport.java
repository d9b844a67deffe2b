/*
 * Sends user-center analytics events through BiLogHelper. Each report builds a fresh event map,
 * adds its fields and the current page name, and sends the event asynchronously. The content-click
 * and notice reports then write tab, position and link details onto the current page record via
 * setStatParams, so the page record matches the last click.
 */
package com.app.ucenter;

import com.lib.bi.BiLogHelper;
import com.lib.bi.PageInfo;

import java.util.Map;

public class UCenterReport {

    private final static String ENTRANCE_CLICK_EVENT = "page_entrance_click"; // 入口点击
    private final static String TAB_VIEW_EVENT = "tabview"; // 站点内容查看
    private final static String STATION_CONTENT_CLICK_EVENT = "station_content_click"; // 站点内容点击
    private final static String BUTTON_CLICK_EVENT = "button_click"; // 页面按钮点击

    public static void reportEntranceClick(String channelType) {
        Map<String, String> map = BiLogHelper.getInstance().newEventMap();
        map.put("page", BiLogHelper.getInstance().getCurrentPageName());
        map.put("channel_type", channelType);
        BiLogHelper.getInstance().sendEventAsync(ENTRANCE_CLICK_EVENT, false, map);
    }

    public static void reportTabView(String stationCode, String contentModelCode) {
        Map<String, String> map = BiLogHelper.getInstance().newEventMap();
        map.put("page", BiLogHelper.getInstance().getCurrentPageName());
        map.put("station_code", stationCode);
        map.put("content_model_code", contentModelCode);
        BiLogHelper.getInstance().sendEventAsync(TAB_VIEW_EVENT, false, map);
    }

    public static void reportStationContentClick(String area, int location_index, int link_type,
                                                 String channel_type, String link_value) {
        Map<String, String> map = BiLogHelper.getInstance().newEventMap();
        map.put("area", area);
        // The event gets a 1-based position, so index 0 is sent as "1", while setStatParams below
        // stores the raw 0-based index.
        map.put("location_index", String.valueOf(location_index + 1));
        map.put("link_type", String.valueOf(link_type));
        map.put("channel_type", channel_type);
        map.put("link_value", link_value);
        map.put("page", BiLogHelper.getInstance().getCurrentPageName());
        BiLogHelper.getInstance().sendEventAsync(STATION_CONTENT_CLICK_EVENT, false, map);
        setStatParams(area, location_index, "" + link_type, link_value);
    }

    public static void reportNoticeClick() {
        Map<String, String> map = BiLogHelper.getInstance().newEventMap();
        map.put("page", BiLogHelper.getInstance().getCurrentPageName());
        map.put("button", "notice");
        BiLogHelper.getInstance().sendEventAsync(BUTTON_CLICK_EVENT, false, map);
        // A notice click is recorded as tab "notice" at position 0 with empty link fields.
        setStatParams("notice", 0, "", "");
    }

    /**
     * Does nothing when there is no current page; otherwise it overwrites the four fields on the
     * page at the top, with locationIndex stored as a string.
     */
    public static void setStatParams(String pageTab, int locationIndex, String linkType, String linkValue) {
        PageInfo pageInfo = BiLogHelper.getInstance().peekCurrentPage();
        if (pageInfo != null) {
            pageInfo.pageTab = pageTab;
            pageInfo.locationIndex = "" + locationIndex;
            pageInfo.linkType = linkType;
            pageInfo.linkValue = linkValue;
        }
    }
}
