/*
 * Builds string-keyed maps of analytics fields and hands them to BiLogHelper's sendEventAsync
 * under fixed event names. It covers tab views, card and station clicks, window focus and switch,
 * list focus, filter results, area exposure and enter/exit timing. The shared static fields
 * pageIdentify, channelType, sourceChannel and condition are read by most reporters but never
 * assigned here, so callers must set them before reporting. Most click reporters also copy the
 * click's position, link and sid into the PageInfo returned by peekCurrentPage after sending, and
 * do nothing further when there is no current page. The enter/exit methods keep start timestamps
 * in private static fields, so each exit must follow a matching enter.
 */
package com.app.basic;

import android.text.TextUtils;

import com.app.basic.search.model.SearchModels;
import com.lib.bi.BiLogHelper;
import com.lib.bi.PageInfo;
import com.lib.control.PageCache;
import com.lib.data.model.GlobalModel;
import com.lib.data.table.CardInfo;
import com.lib.util.DataStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PageTracker {

    /**
     * The string values are the event identifiers actually sent, so changing a value changes what
     * is reported. VOD_TYPE_REC_CLICK is shared by four card reporters, VOD_POSTER_CLICK by two
     * station reporters, and VOD_TYPE_INTERVIEW by both timing methods.
     */
    public static final String VOD_TYPE_TABVIEW = "tabview";
    public static final String VOD_TYPE_REC_CLICK = "page_location_click";
    public static final String VOD_TYPE_PLAY_WINDOW = "window_focus";
    public static final String VOD_TYPE_PLAY_SWITCH = "window_switch";
    public static final String VOD_TYPE_PLAY_LIST_FOCUS_CHANGE = "text_bar_focus_change";
    public static final String VOD_TYPE_INTERVIEW = "interview";
    public static final String VOD_POSTER_CLICK = "station_content_click";
    public static final String FILTER_CONDITION = "filter_condition_view";
    public static final String VOD_PAGE_AREA_EXPOSE = "page_area_expose";

    /**
     * These start as empty strings and are not assigned in this class, so events sent before a
     * caller sets them carry empty values. channelType fills channel_type, pageIdentify fills
     * page_identify, sourceChannel becomes the record's page tab for card clicks, and condition
     * feeds filter events and setClickInfoWithCondition.
     */
    public static String pageIdentify = "";
    public static String channelType = "";
    public static String sourceChannel = "";
    public static String condition = "";
    /**
     * Millisecond start times for three independent timers. An exit computes its duration from the
     * matching field and then resets that field to 0.
     */
    private static long pageStartTime = 0;
    private static long interviewStartTime = 0;
    private static long tabStartTime = 0;


    public static List<String> resultSids = new ArrayList<String>();

    /**
     * tabName is sent as station_code. Unlike the click reporters, this leaves the current
     * PageInfo untouched.
     */
    public static void reportTabView(String tabName, String modelCode) {
        Map<String, String> bean = new HashMap<>();
        bean.put("channel_type", channelType);
        bean.put("station_code", tabName);
        bean.put("page_identify", pageIdentify);
        bean.put("content_model_code", modelCode);
        bean.put("page", BiLogHelper.getInstance().getCurrentPageName());
        BiLogHelper.getInstance().sendEventAsync(VOD_TYPE_TABVIEW, true, bean);
    }

    /**
     * 埋点
     */
    public static void reportCardClick(final CardInfo card) {
        // TextUtils.isEmpty is true for both null and "", so null biz, alg, parentSid and title
        // become "". elementCode, tableCode and linkValue are put as they are and may be null. No
        // +1 is applied here: a card with locationIndex 3 sends "3" and records 3.
        Map<String, String> bean = new HashMap<>();
        bean.put("channel_type", channelType);
        bean.put("element_code", card.elementCode);
        bean.put("table_code", card.tableCode);
        bean.put("biz", TextUtils.isEmpty(card.biz)?"":card.biz);
        bean.put("alg", TextUtils.isEmpty(card.alg)?"":card.alg);
        bean.put("link_style", "");
        bean.put("link_type", String.valueOf(card.linkType));
        bean.put("link_value", card.linkValue);
        bean.put("location_index", String.valueOf(card.locationIndex));
        bean.put("content_index", String.valueOf(card.contentIndex));
        bean.put("page_identify", pageIdentify);
        bean.put("page", BiLogHelper.getInstance().getCurrentPageName());
        bean.put("sid", TextUtils.isEmpty(card.parentSid)?"":card.parentSid);
        bean.put("sid_title", TextUtils.isEmpty(card.title)?"":card.title);
        BiLogHelper.getInstance().sendEventAsync(VOD_TYPE_REC_CLICK, true, bean);
        // After sending, the current page record gets sourceChannel as its tab, tableCode and
        // elementCode as its access areas, and the card's own locationIndex.
        applyCardClickInfo(sourceChannel, card, card.locationIndex);
    }

    /**
     * Same event as reportCardClick, but location_index is startPos + 1 (startPos 0 gives "1").
     * The PageInfo record still receives card.locationIndex unchanged.
     */
    public static void reportCardClickAt(final CardInfo card, int startPos) {
        Map<String, String> bean = new HashMap<>();
        bean.put("channel_type", channelType);
        bean.put("element_code", card.elementCode);
        bean.put("table_code", card.tableCode);
        bean.put("biz", TextUtils.isEmpty(card.biz)?"":card.biz);
        bean.put("alg", TextUtils.isEmpty(card.alg)?"":card.alg);
        bean.put("link_style", "");
        bean.put("link_type", String.valueOf(card.linkType));
        bean.put("link_value", card.linkValue);
        bean.put("location_index", String.valueOf(startPos + 1));
        bean.put("content_index", String.valueOf(card.contentIndex));
        bean.put("page_identify", pageIdentify);
        bean.put("page", BiLogHelper.getInstance().getCurrentPageName());
        bean.put("sid", TextUtils.isEmpty(card.parentSid)?"":card.parentSid);
        bean.put("sid_title", TextUtils.isEmpty(card.title) ? "" : card.title);
        BiLogHelper.getInstance().sendEventAsync(VOD_TYPE_REC_CLICK, true, bean);
        applyCardClickInfo(sourceChannel, card, card.locationIndex);
    }

    /**
     * pos is zero-based, and both the event and the page record get pos + 1: pos 4 sends "5" and
     * records "5".
     */
    public static void reportCardClickNext(final CardInfo card, int pos) {
        Map<String, String> bean = new HashMap<>();
        bean.put("channel_type", channelType);
        bean.put("element_code", card.elementCode);
        bean.put("table_code", card.tableCode);
        bean.put("biz", TextUtils.isEmpty(card.biz) ? "" : card.biz);
        bean.put("alg", TextUtils.isEmpty(card.alg) ? "" : card.alg);
        bean.put("link_style", "");
        bean.put("link_type", String.valueOf(card.linkType));
        bean.put("link_value", card.linkValue);
        bean.put("location_index", String.valueOf(pos + 1));
        bean.put("content_index", String.valueOf(card.contentIndex));
        bean.put("page_identify", pageIdentify);
        bean.put("page", BiLogHelper.getInstance().getCurrentPageName());
        bean.put("sid", TextUtils.isEmpty(card.parentSid)?"":card.parentSid);
        bean.put("sid_title", TextUtils.isEmpty(card.title)?"":card.title);
        BiLogHelper.getInstance().sendEventAsync(VOD_TYPE_REC_CLICK, true, bean);
        applyCardClickInfo(sourceChannel, card, pos + 1);
    }

    /**
     * Carries only the shared context and the current page name, with no card data.
     */
    public static void reportWindowFocus() {
        Map<String, String> bean = new HashMap<>();
        bean.put("channel_type", channelType);
        bean.put("page_identify", pageIdentify);
        bean.put("page", BiLogHelper.getInstance().getCurrentPageName());
        BiLogHelper.getInstance().sendEventAsync(VOD_TYPE_PLAY_WINDOW, true, bean);
    }

    public static void reportWindowSwitch(String windowType) {
        Map<String, String> bean = new HashMap<>();
        bean.put("channel_type", channelType);
        bean.put("window_type", windowType);
        bean.put("page_identify", pageIdentify);
        bean.put("page", BiLogHelper.getInstance().getCurrentPageName());
        BiLogHelper.getInstance().sendEventAsync(VOD_TYPE_PLAY_SWITCH, true, bean);
    }

    /**
     * Focus changes send an event but do not update PageInfo, so the last recorded click stays in
     * place. "" + card.linkType yields the same text as String.valueOf.
     */
    public static void reportTextBarFocusChange(final CardInfo card, int pos) {
        Map<String, String> bean = new HashMap<>();
        bean.put("channel_type", channelType);
        bean.put("link_value", TextUtils.isEmpty(card.linkValue) ? "" : card.linkValue);
        bean.put("link_type", "" + card.linkType);
        bean.put("location_index", String.valueOf(pos + 1));
        bean.put("page_identify", pageIdentify);
        bean.put("page", BiLogHelper.getInstance().getCurrentPageName());
        bean.put("sid", TextUtils.isEmpty(card.parentSid) ? "" : card.parentSid);
        bean.put("sid_title", TextUtils.isEmpty(card.title) ? "" : card.title);
        BiLogHelper.getInstance().sendEventAsync(VOD_TYPE_PLAY_LIST_FOCUS_CHANGE, true, bean);
    }

    /**
     * index is zero-based: the event gets index + 1, while applyClickInfo receives the raw index.
     * For example, index 2 sends location_index "3" and records "2".
     */
    public static void reportStationContentClick(String area, int index, GlobalModel.NavigationInfo card) {
        Map<String, String> bean = new HashMap<>();
        if (card == null) {
            bean.put("biz", "");
            bean.put("alg", "");
            bean.put("link_type", "");
            bean.put("link_value", "");
        } else {
            bean.put("biz", TextUtils.isEmpty(card.biz) ? "" : card.biz);
            bean.put("alg", TextUtils.isEmpty(card.alg) ? "" : card.alg);
            bean.put("link_type", String.valueOf(card.linkType));
            // Only biz and alg are normalised to "". linkValue is put as it is.
            bean.put("link_value", card.linkValue);
        }
        bean.put("area", area);
        bean.put("location_index", String.valueOf(index+1));
        bean.put("channel_type", channelType);
        bean.put("page_identify", pageIdentify);
        bean.put("page", BiLogHelper.getInstance().getCurrentPageName());
        // With no card, sid and sid_title are sent empty too, and the page record is left as it
        // was.
        bean.put("sid", card == null ? "" : card.parentSid);
        bean.put("sid_title", card == null ? "" : card.title);
        BiLogHelper.getInstance().sendEventAsync(VOD_POSTER_CLICK, true, bean);
        // The area becomes the record's page tab, and both access areas are cleared by
        // applyClickInfo.
        if (card != null) applyClickInfo(area, index, card.linkType, card.linkValue, card.parentSid);
    }

    /**
     * Sends no event. It only records the click, together with the current filter condition,
     * through setClickInfoWithCondition.
     */
    public static void reportStationItemClick(int locationIndex, GlobalModel.NavigationInfo card) {
        setClickInfoWithCondition(locationIndex, card);
    }

    /**
     * Variant taking loose values instead of a card. biz and alg are always "", sid gets sourceSid
     * and sid_title gets resultSid. Location is handled as in reportStationContentClick:
     * locationIndex 0 sends "1" and records "0".
     */
    public static void reportStationContentClickRaw(String tab, int locationIndex, int linkType, String linkValue, String sourceSid, String locLoc, String resultSid) {
        Map<String, String> bean = new HashMap<>();
        bean.put("biz", "");
        bean.put("alg", "");
        bean.put("area", tab);
        bean.put("location_index", String.valueOf(locationIndex+1));
        bean.put("link_type", String.valueOf(linkType));
        bean.put("link_value", linkValue);
        bean.put("channel_type", channelType);
        bean.put("page_identify", pageIdentify);
        bean.put("page", BiLogHelper.getInstance().getCurrentPageName());
        bean.put("sid", sourceSid);
        bean.put("sid_title", resultSid);
        BiLogHelper.getInstance().sendEventAsync(VOD_POSTER_CLICK, true, bean);
        applyClickInfo(tab, locationIndex, linkType, linkValue, sourceSid);
    }

    /**
     * Returns without sending when the map stored under "KEY_RETRIEVAL_PROG" is absent, has no
     * entry for key 1, or that entry has no pageInfo.
     */
    public static void reportFilterCondition(PageCache pageCache) {
        Map<String, String> bean = new HashMap<>();
        // getAttr is given the raw Map.class, so the assignment is unchecked; entries are assumed
        // to be ContentPage values keyed by Integer.
        Map<Integer, SearchModels.ContentPage> retrievalProgram = DataStore.getAttr(pageCache, "KEY_RETRIEVAL_PROG", Map.class);
        if (null == retrievalProgram) {
            return;
        }
        SearchModels.ContentPage page = retrievalProgram.get(1);
        if (null == page || null == page.pageInfo) return;
        bean.put("biz", TextUtils.isEmpty(page.pageInfo.desc)?"":page.pageInfo.desc);
        bean.put("alg", TextUtils.isEmpty(page.pageInfo.extra)?"":page.pageInfo.extra);
        bean.put("condition", condition);
        // The loop bound i <= 16 caps the list at 17 sids, each followed by a comma. With 20 items
        // the first 17 are sent and the string ends in ","; with no items it is "". page.items
        // must be non-null.
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < page.items.size() && i <= 16; i++) {
            sb.append(page.items.get(i).sid);
            sb.append(",");
        }
        bean.put("sid_list", sb.toString());
        // The result count is taken from pageInfo.type, while biz and alg above come from
        // pageInfo.desc and pageInfo.extra.
        bean.put("result _num", String.valueOf(page.pageInfo.type));
        bean.put("channel_type", channelType);
        // Unlike every other reporter here, this passes false as the second argument and omits
        // page and page_identify.
        BiLogHelper.getInstance().sendEventAsync(FILTER_CONDITION, false, bean);
    }

    /**
     * link_type and link_value come from the arguments rather than the card. The PageInfo record,
     * however, still takes card.linkType and card.linkValue through applyCardClickInfo, with
     * location pos + 1.
     */
    public static void reportCardClickWithLink(CardInfo card, int linkType, String link, int pos) {
        Map<String, String> bean = new HashMap<>();
        bean.put("channel_type", channelType);
        bean.put("element_code", card.elementCode);
        bean.put("table_code", card.tableCode);
        bean.put("biz", TextUtils.isEmpty(card.biz) ? "" : card.biz);
        bean.put("alg", TextUtils.isEmpty(card.alg) ? "" : card.alg);
        bean.put("link_style", "");
        bean.put("link_type", String.valueOf(linkType));
        bean.put("link_value", TextUtils.isEmpty(link) ? "" : link);
        bean.put("location_index", String.valueOf(pos + 1));
        bean.put("content_index", String.valueOf(card.contentIndex));
        bean.put("page_identify", pageIdentify);
        bean.put("page", BiLogHelper.getInstance().getCurrentPageName());
        bean.put("sid", TextUtils.isEmpty(card.parentSid) ? "" : card.parentSid);
        bean.put("sid_title", TextUtils.isEmpty(card.title) ? "" : card.title);
        BiLogHelper.getInstance().sendEventAsync(VOD_TYPE_REC_CLICK, true, bean);
        applyCardClickInfo(sourceChannel, card, pos + 1);
    }
    /**
     * Sends no page_identify and does not update PageInfo. info must be non-null.
     */
    public static void reportPageAreaExpose(CardInfo info) {
        Map<String, String> bean = new HashMap<>();
        bean.put("channel_type", channelType);
        // 访问区域
        bean.put("area", info.elementCode);
        bean.put("biz", TextUtils.isEmpty(info.biz)?"":info.biz);
        bean.put("alg", TextUtils.isEmpty(info.alg)?"":info.alg);
        bean.put("page", BiLogHelper.getInstance().getCurrentPageName());
        BiLogHelper.getInstance().sendEventAsync(VOD_PAGE_AREA_EXPOSE, true, bean);
    }

    /**
     * isFirst true sends "enter" and stamps a start time; false sends "exit" with a duration.
     * fullWindow picks interviewStartTime or pageStartTime, so the two timers run independently.
     * subChannel and pageId replace the shared channelType and pageIdentify.
     */
    public static void reportInterviewPage(String subChannel,String pageId,boolean fullWindow,boolean isFirst) {
        Map<String, String> bean = new HashMap<>();
        bean.put("channel_type", subChannel);
        if(isFirst) {
            bean.put("event", "enter");
            if(fullWindow){
                interviewStartTime = System.currentTimeMillis();
            }else{
                pageStartTime = System.currentTimeMillis();
            }
        } else {
            bean.put("event", "exit");
            if(fullWindow){
                // Integer division gives whole seconds: entering at 10000 ms and exiting at 75900
                // ms sends "65". This relies on an earlier enter with the same fullWindow having
                // set the start time.
                bean.put("duration", String.valueOf((System.currentTimeMillis() - interviewStartTime) / 1000));
                interviewStartTime = 0;
            } else {
                bean.put("duration", String.valueOf((System.currentTimeMillis() - pageStartTime) / 1000));
                pageStartTime = 0;
            }
        }
        bean.put("page_identify", pageId);
        bean.put("page", BiLogHelper.getInstance().getCurrentPageName());
        BiLogHelper.getInstance().sendEventAsync(VOD_TYPE_INTERVIEW, true, bean);
    }

    /**
     * Same enter/exit scheme and event name as reportInterviewPage, but it uses its own
     * tabStartTime timer and always sends an empty page_identify.
     */
    public static void reportInterviewTiming(String subChannel,boolean isFirst){
        Map<String, String> bean = new HashMap<>();
        bean.put("channel_type", subChannel);
        if (isFirst) {
            bean.put("event", "enter");
            tabStartTime = System.currentTimeMillis();
        } else {
            bean.put("event", "exit");
            bean.put("duration", String.valueOf((System.currentTimeMillis() - tabStartTime) / 1000));
            tabStartTime = 0;
        }
        bean.put("page_identify", "");
        bean.put("page", BiLogHelper.getInstance().getCurrentPageName());
        BiLogHelper.getInstance().sendEventAsync(VOD_TYPE_INTERVIEW, true, bean);
    }

    /**
     * Writes the click into the current PageInfo without sending anything, and does nothing if
     * either the page or the card is null. locationIndex is stored as given with no +1, and
     * filterCondition is copied from condition.
     */
    public static void setClickInfoWithCondition(int locationIndex, GlobalModel.NavigationInfo card) {
        PageInfo currentInfo = BiLogHelper.getInstance().peekCurrentPage();
        if (currentInfo == null || card == null) {
            return;
        }
        currentInfo.locationIndex = "" + locationIndex;
        currentInfo.linkType = "" + card.linkType;
        currentInfo.linkValue = card.linkValue;
        currentInfo.filterCondition = condition;
        currentInfo.parentSid = card.parentSid;
    }

    /**
     * Same as setClickInfoWithCondition but leaves filterCondition as it was. Neither method
     * changes pageTab or the access areas.
     */
    public static void setClickInfo(int locationIndex, GlobalModel.NavigationInfo card) {
        PageInfo currentInfo = BiLogHelper.getInstance().peekCurrentPage();
        if (currentInfo == null || card == null) {
            return;
        }
        currentInfo.locationIndex = "" + locationIndex;
        currentInfo.linkType = "" + card.linkType;
        currentInfo.linkValue = card.linkValue;
        currentInfo.parentSid = card.parentSid;
    }

    /**
     * Clears accessArea and subAccessArea so that table and element codes from an earlier card
     * click do not stay attached to a station click.
     */
    private static void applyClickInfo(String tab, int locationIndex, int linkType, String linkValue,String sourceSid) {
        PageInfo currentInfo = BiLogHelper.getInstance().peekCurrentPage();
        if (currentInfo == null) {
            return;
        }
        currentInfo.pageTab = tab;
        currentInfo.accessArea = "";
        currentInfo.subAccessArea = "";
        currentInfo.locationIndex = "" + locationIndex;
        currentInfo.linkType = "" + linkType;
        currentInfo.linkValue = linkValue;
        currentInfo.parentSid = sourceSid;
    }

    /**
     * Overwrites the tab, both access areas, position, link and sid. locationIndex is stored as
     * passed, so each caller decides whether it is one-based.
     */
    private static void applyCardClickInfo(String currentNavTab, CardInfo card, int locationIndex) {
        PageInfo currentInfo = BiLogHelper.getInstance().peekCurrentPage();
        if (currentInfo == null) {
            return;
        }
        currentInfo.pageTab = currentNavTab;
        currentInfo.accessArea = card.tableCode;
        currentInfo.subAccessArea = card.elementCode;
        currentInfo.locationIndex = "" + locationIndex;
        currentInfo.linkType = "" + card.linkType;
        currentInfo.linkValue = card.linkValue;
        currentInfo.parentSid = card.parentSid;
    }

    /**
     * The record's pageTab is set from sourceChannel, while the pageTab argument goes to
     * accessArea and access to subAccessArea. The link fields are not touched and keep their
     * earlier values.
     */
    public static void applySourceClickInfo(String pageTab, String access, int locationIndex,String sourceSid) {
        PageInfo currentInfo = BiLogHelper.getInstance().peekCurrentPage();
        if (currentInfo == null) {
            return;
        }
        currentInfo.pageTab = sourceChannel;
        currentInfo.accessArea = pageTab;
        currentInfo.subAccessArea = access;
        currentInfo.locationIndex = "" + locationIndex;
        currentInfo.parentSid = sourceSid;
    }
}
