/*
 * Builds analytics event maps for launcher interactions and hands them to BiLogHelper for
 * asynchronous sending. track is the main entry point. The event status picks a page name, which
 * is kept in the static currentPage, and one or more put helpers fill the map. The map is sent
 * only if that name is non-empty and the map has entries. The show start and end statuses share
 * interviewStartTime, so STARTSHOW must come before ENDSHOW for a non-zero duration. Separate
 * methods report page switches, long presses and supernatant-shade events under their own fixed
 * event names.
 */
package com.app.launcher.dao.dataManage;

import android.os.SystemClock;
import android.text.TextUtils;

import com.lib.bi.BiLogHelper;
import com.lib.bi.PageInfo;
import com.lib.data.model.config.DataConfig;
import com.lib.data.table.CardInfo;
import com.lib.external.AppShareManager;

import java.util.Map;

public class LauncherBiUtil {
    /**
     * Elapsed-realtime milliseconds recorded at STARTSHOW. It stays 0 until the first STARTSHOW,
     * and putExitParams reads 0 as "no start known".
     */
    private static long interviewStartTime = 0L;

    private static final String SUPERNATANT_EVENT ="medusa_vip_activity_supernatant";

    private static final String EVENT_KEY ="event";
    private static final String BUTTON_KEY ="button";
    private static final String SHADE_ID_KEY ="shade_id";
    private static final String LINK_TYPE_KEY="link_type";
    private static final String LINK_VALUE_KEY ="link_value";
    private static final String SID_KEY ="sid";

    /**
     * Page name of the last status handled by track; it is static, so it is shared by all calls
     * rather than local to one.
     */
    private static String currentPage;

    /**
     * Sends one event for a BiBehavior status. pageArea is read only for SWITCHMODULE and
     * stationCode only for FOCUSERIGHTCONTENT, so other callers may pass any value for them.
     */
    public static void track(CardInfo item, int eventStatus, String pageArea, String stationCode) {
        Map<String, String> eventParams = BiLogHelper.getInstance().newEventMap();
        boolean hasDuration = false;
        switch (eventStatus) {
            case BiBehavior.ONCLICK:
                // A click with no card sends nothing and leaves currentPage unchanged, because the
                // method returns before the send step.
                if (item != null) {
                    currentPage = "page_location_click";
                    putCardParams(item, eventParams);
                    putDetailSid(eventParams);
                    putParentSid(eventParams, item);
                    // Besides the event map, a click also copies the card into the PageInfo
                    // returned by peekCurrentPage, so that state changes as well as the event.
                    fillCardInfo(item);
                } else {
                    return;
                }
                break;
            case BiBehavior.STARTSHOW:
                currentPage = "interview";
                // The start time is taken here, but the enter event itself always reports a
                // duration of "0".
                interviewStartTime = SystemClock.elapsedRealtime();
                putEnterParams(eventParams);
                // hasDuration is true for the show and focus events and is handed unchanged to
                // sendEventAsync.
                hasDuration = true;
                break;
            case BiBehavior.ENDSHOW:
                currentPage = "interview";
                putExitParams(eventParams);
                hasDuration = true;
                break;
            case BiBehavior.SWITCHMODULE:
                currentPage = "page_area_expose";
                putArea(eventParams,pageArea);
                putDetailSid(eventParams);
                break;
            case BiBehavior.FOCUSERIGHTCONTENT:
                currentPage ="tabview";
                putStationCode(eventParams,stationCode);
                hasDuration = true;
                break;
        }

        // The send is guarded, so a map left empty by its helpers produces no event.
        if (!TextUtils.isEmpty(currentPage) && eventParams != null && eventParams.size() > 0) {
            BiLogHelper.getInstance().sendEventAsync(currentPage, hasDuration, eventParams);
        }
    }

    public static void trackPageSwitch(boolean isOpenDetailHome) {
        Map<String, String> eventParams = BiLogHelper.getInstance().newEventMap();
        putDetailSid(eventParams);
        // est_page names the screen being opened: true gives DetailHomeActivity, false gives
        // LauncherActivity.
        eventParams.put("est_page", isOpenDetailHome ? "DetailHomeActivity" : "LauncherActivity");
        BiLogHelper.getInstance().sendEventAsync("page_switch", false, eventParams);
    }
    public static void trackLongPress(){
        Map<String, String> eventParams = BiLogHelper.getInstance().newEventMap();
        eventParams.put("page",BiLogHelper.getInstance().getCurrentPageName());
        // channel_type and page_identify are sent as empty strings, the same as in the enter and
        // exit events.
        eventParams.put("channel_type","");
        eventParams.put("page_identify","");
        BiLogHelper.getInstance().sendEventAsync("long_press", false, eventParams);
    }

    private static void putStationCode(Map<String, String> eventParams,String stationCode) {
        eventParams.put("page", BiLogHelper.getInstance().getCurrentPageName());
        eventParams.put("station_code",stationCode);
    }
    private static void putArea(Map<String, String> eventParams,String pageArea){
        eventParams.put("page", BiLogHelper.getInstance().getCurrentPageName());
        eventParams.put("area",pageArea);
    }

    private static void putEnterParams(Map<String, String> eventParams) {
        eventParams.put("page", BiLogHelper.getInstance().getCurrentPageName());
        eventParams.put("channel_type", "");
        eventParams.put("page_identify", "");
        eventParams.put("duration", "0");
        eventParams.put("event", "enter");
    }

    private static void putExitParams(Map<String, String> evParams) {
        evParams.put("page", BiLogHelper.getInstance().getCurrentPageName());
        evParams.put("channel_type", "");
        evParams.put("page_identify", "");
        // duration in seconds since the page was shown
        evParams.put("duration", interviewStartTime > 0 ? String.valueOf((SystemClock.elapsedRealtime() - interviewStartTime) / 1000) : "0");
        evParams.put("event", "exit");
    }

    private static void putCardParams(CardInfo item, Map<String, String> params) {
        params.put("element_code", item.elementCode);
        params.put("biz", item.biz);
        params.put("alg", item.alg);
        // linkType, locationIndex and contentIndex are turned into strings by concatenation; the
        // other card fields are passed to put as they are.
        params.put("link_type", "" + item.linkType);
        params.put("link_value", item.linkValue);
        params.put("table_code", item.tableCode);
        params.put("link_style", item.styleType);
        params.put("page", BiLogHelper.getInstance().getCurrentPageName());
        params.put("location_index", "" + item.locationIndex);
        params.put("content_index", "" + item.contentIndex);
    }

    private static void putDetailSid(Map<String, String> params) {
        // The detail session id comes from LauncherInitHelp and is shared by click, area-expose
        // and page-switch events.
        params.put("detail_sid", LauncherInitHelp.getInstance().getSessionId());
    }

    private static void putParentSid(Map<String, String> params, CardInfo item) {
        params.put("sid", item.parentSid);
        params.put("sid_title", item.title);
    }

    /**
     * Copies the clicked card's details into the current page info.
     *
     * @param item
     */
    private static void fillCardInfo(CardInfo item) {
        // Does nothing when no page is on record or item is null. pageTab is always set to
        // "LauncherActivity", whatever the page was before.
        PageInfo currentPageInfo = BiLogHelper.getInstance().peekCurrentPage();
        if (null != currentPageInfo && item != null) {
            currentPageInfo.pageTab = "LauncherActivity";
            currentPageInfo.accessArea = item.tableCode;
            currentPageInfo.subAccessArea = item.elementCode;
            // The numeric index and link type are stored as strings, the same way putCardParams
            // does it.
            currentPageInfo.locationIndex = "" + item.locationIndex;
            currentPageInfo.linkType = "" + item.linkType;
            currentPageInfo.linkValue = item.linkValue;
            currentPageInfo.linkStyle = item.styleType;
            currentPageInfo.parentSid = item.parentSid;
        }
    }

    /**
     * Reports an event on the supernatant shade.
     */
    public static void trackSupernatantClick(String event,String button){
        DataConfig dataConfig = AppShareManager.getInstance().getDataConfig();
        // With no DataConfig from AppShareManager the event is dropped. Shade id, link and sid all
        // come from that config, not from the caller.
        if(null!=dataConfig){
            Map<String, String> params = BiLogHelper.getInstance().newEventMap();
            params.put(EVENT_KEY, event);
            params.put(BUTTON_KEY, button);
            params.put(SHADE_ID_KEY, dataConfig.shadeId);
            params.put(LINK_TYPE_KEY, "" + dataConfig.linkType);
            params.put(LINK_VALUE_KEY, dataConfig.linkValue);
            params.put(SID_KEY,dataConfig.parentSid);
            BiLogHelper.getInstance().sendEventAsync(SUPERNATANT_EVENT, false, params);
        }
    }
    /**
     * Status codes accepted by track; any other value matches no case.
     */
    public interface BiBehavior {
        int ONCLICK = 0;
        int STARTSHOW = 1;
        int SWITCHMODULE = 2;
        int FOCUSERIGHTCONTENT = 3;
        int ENDSHOW = 4;
    }
}
