package com.app.basic.sport;

import com.lib.bi.BiLogHelper;
import com.lib.bi.PageInfo;

import java.util.Map;

/**
 * desc : 体育BI日志上报
 */
public class SportBIUtil {
    /**
     * 自定义事件的type
     */

    //采访事件
    private static final String INTERVIEW_EVENT = "interview";
    //赛程页面比赛点击(包括预约直播,直播,回放等)事件
    private static final String MATCH_SCHEDULE_ACTION_EVENT = "match_schedule_action";

    //遥控器按钮点击
    private static final String TELECONTROLLER_BUTTON_CLICK_EVENT = "telecontroller_button_click";

    //页面位置点击
    private static final String PAGE_LOCATION_CLICK_EVENT = "page_location_click";

    /**
     * 事件
     */
    public interface PageEvent {
        /**
         * 进入页面
         */
        String EVENT_ENTER = "enter";

        /**
         * 退出页面
         */
        String EVENT_EXIT = "exit";
    }

    /**
     * 赛事事件类型
     */
    public interface SportMatchEventType {
        /**
         * 预约
         */
        String EVENT_RESERVATION="reservation";

        /**
         * 取消预约
         */
        String EVENT_CANCEL_RESERVE="cancel_ reservation";

        /**
         * 回放
         */
        String EVENT_REPLAY="replay";

        /**
         * 直播
         */
        String EVENT_LIVE="live";
    }
    /**
     * 点击菜单按钮
     */
    public static void sendMenuButtonClick(String channelType) {
        Map<String, String> bodys = BiLogHelper.getInstance().newEventMap();
        bodys.put("page", BiLogHelper.getInstance().getCurrentPageName());
        bodys.put("button", "menu");
        bodys.put("channel_type", channelType);
        // page_identify is always sent empty for the menu button.
        bodys.put("page_identify", "");

        BiLogHelper.getInstance().sendEventAsync(TELECONTROLLER_BUTTON_CLICK_EVENT, false, bodys);
    }

    /**
     * 页面位置点击
     * @param locationIndex 位置索引，从0开始
     */
    public static void sendPageLocationClick(int linkType, String linkValue, int locationIndex,String channelType) {
        Map<String, String> bodys = BiLogHelper.getInstance().newEventMap();
        bodys.put("link_type", String.valueOf(linkType));
        bodys.put("link_value", linkValue);
        // Callers pass a 0-based index and the log is 1-based, so index 0 is sent as "1".
        bodys.put("location_index", String.valueOf(locationIndex + 1));
        bodys.put("channel_type", channelType);
        bodys.put("page", BiLogHelper.getInstance().getCurrentPageName());

        BiLogHelper.getInstance().sendEventAsync(PAGE_LOCATION_CLICK_EVENT, false, bodys);

        // The already-incremented value is passed on, so the page extras also hold the 1-based
        // index.
        setLocationExtras(linkType, linkValue, locationIndex + 1);
    }

    /**
     * 设置自定义事件extras
     *
     * @param linkType      链接类型
     * @param linkValue     链接值(频道id等)
     * @param locationIndex 排序
     */
    private static void setLocationExtras(int linkType, String linkValue, int locationIndex) {
        // Extras are written only when a current page exists. They overwrite that page's previous
        // location values.
        PageInfo pageInfo = BiLogHelper.getInstance().peekCurrentPage();
        if (pageInfo != null) {
            pageInfo.locationIndex = locationIndex + "";
            pageInfo.linkType = linkType + "";
            pageInfo.linkValue = linkValue;
        }
    }

    /**
     * 设置自定义事件extras
     *
     * @param action 动作(预约 直播 回放等)
     * @param linkId 链接id(赛事id等)
     * @param index 排序
     */
    private static void setEventExtras(String tabId, String action,String linkId,String index) {
        // Overwrites pageTab, locationIndex, linkType and linkValue on the current page. linkType
        // receives the action string here, not a numeric type.
        PageInfo pageInfo = BiLogHelper.getInstance().peekCurrentPage();
        if (pageInfo != null) {
            pageInfo.pageTab = tabId;
            pageInfo.locationIndex = index;
            pageInfo.linkType = action;
            pageInfo.linkValue = linkId;
        }
    }

    /**
     * 采访事件
     *
     * @param event       事件
     * @param duration    时长
     * @param channelType 频道类型
     */
    public static void sendInterviewEvent(String event, String duration, String channelType) {
        Map<String, String> bodys = BiLogHelper.getInstance().newEventMap();
        bodys.put("page", BiLogHelper.getInstance().getCurrentPageName());
        bodys.put("event", event);
        bodys.put("duration", duration);
        bodys.put("channel_type", channelType);
        BiLogHelper.getInstance().sendEventAsync(INTERVIEW_EVENT, false, bodys);
    }

    /**
     * 发送赛事事件
     *
     * @param tabId       tab
     * @param index       索引
     * @param linkId      链接id
     * @param channelType 频道类型
     * @param action      动作
     * @param eventType   事件
     */
    public static void sendMatchScheduleEvent(String tabId, String index, String linkId,
                                              String channelType, String action, String eventType) {
        // The body carries tabId as channel_type, index as event and linkId as sid. channelType,
        // action and eventType appear only in the page extras.
        Map<String, String> bodys = BiLogHelper.getInstance().newEventMap();
        bodys.put("channel_type", tabId);
        bodys.put("event", index);
        bodys.put("sid", linkId);

        BiLogHelper.getInstance().sendEventAsync(MATCH_SCHEDULE_ACTION_EVENT, false, bodys);
        //设置公共参数
        setEventExtras(channelType, action, linkId, eventType);
    }
}
