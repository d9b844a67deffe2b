/*
 * Static helpers that each build a BI event map from BiLogHelper.newEventMap and send it
 * asynchronously under one event type. The two click reports also copy click details onto the
 * current PageInfo, so events later logged for that page carry where the user came from; the
 * others only send. Arguments go into the map as given, with no null checks.
 */
package com.app.basic.search.search.model;

import com.lib.bi.BiLogHelper;
import com.lib.bi.PageInfo;

import java.util.Map;

public class SearchLogReporter {

    /**
     * Event type names passed as the first argument to sendEventAsync; each report method uses
     * exactly one of them.
     */
    public static final String LOG_TYPE_SEARCH_VIEW = "page_entrance_click"; //搜索入口
    public static final String LOG_TYPE_SEARCH_HOT_CLICK = "page_location_click"; // 热词点击
    public static final String LOG_TYPE_SEARCH_TABLEVIEW = "tabview";  //tab 点击/切换
    public static final String LOG_TYPE_SEARCH_RIGHT = "search_right"; //智能检索
    public static final String LOG_TYPE_SEARCH_RESULT_CLICL = "search_result_click";  // 结果点击
    public static final String LOG_TYPE_SEARCH_KEYBOARD = "search_switchinputmethod"; //键盘点击或者切换


    /**
     * Maps kword to page, source to channel_type and lisentType to page_identify.
     */
    public static void reportEntranceView(String kword, String source, String lisentType) {
        Map<String, String> view = BiLogHelper.getInstance().newEventMap();
        view.put("page", kword);
        view.put("channel_type", source);
        view.put("page_identify", lisentType);
        BiLogHelper.getInstance().sendEventAsync(LOG_TYPE_SEARCH_VIEW, false, view);
    }

    public static void reportLocationClick(String page, String channel_type, String link_type, String link_value, String location_index, String table_code, String sid_title) {
        Map<String, String> click = BiLogHelper.getInstance().newEventMap();
        click.put("page", page);
        click.put("channel_type", channel_type);
        click.put("link_type", link_type);
        click.put("link_value", link_value);
        click.put("location_index", location_index);
        click.put("table_code", table_code);
        click.put("sid_title", sid_title);
        BiLogHelper.getInstance().sendEventAsync(LOG_TYPE_SEARCH_HOT_CLICK, false, click);

        // Runs after the event is sent, so the page fields it sets only affect events logged
        // later, not this one.
        fillSearchLogFields(table_code,link_type,link_value,location_index);
    }


    public static void reportRightSearch(String eventType,String input,String match_word,String alg,String biz) {
        Map<String, String> right = BiLogHelper.getInstance().newEventMap();
        right.put("event", eventType);
        right.put("input", input);
        right.put("match_word", match_word);
        right.put("alg", alg);
        right.put("biz", biz);
        BiLogHelper.getInstance().sendEventAsync(LOG_TYPE_SEARCH_RIGHT, false, right);
    }

    /**
     * isKeyWord, subAccessArea and linkType are not in the event map; they only reach the current
     * PageInfo through fillSearchResultFields.
     */
    public static void  reportResultClick(String result_sid,String result_index,String match_word,String search_text,
                                         boolean isKeyWord,String subAccessArea,String linkType,String alg, String biz) {
        Map<String, String> result = BiLogHelper.getInstance().newEventMap();
        result.put("result_sid",result_sid);
        result.put("result_index",result_index);
        result.put("match_word",match_word);
        result.put("search_text",search_text);
        result.put("alg",alg);
        result.put("biz",biz);
        BiLogHelper.getInstance().sendEventAsync(LOG_TYPE_SEARCH_RESULT_CLICL, false, result);

        // result_sid is passed in the link_value slot, so the page's linkValue becomes the clicked
        // result's sid.
        fillSearchResultFields(isKeyWord,match_word,search_text,linkType,
                result_sid,result_index,subAccessArea);
    }

    //切换键盘类型
    public static void reportInputMethodSwitch(String input_method) {
        Map<String, String> search = BiLogHelper.getInstance().newEventMap();
        search.put("input_method", input_method);
        BiLogHelper.getInstance().sendEventAsync(LOG_TYPE_SEARCH_KEYBOARD, false, search);
    }

    /**
     * The page sent is the current page name from BiLogHelper, while the page argument goes under
     * station_code; this is the only report that passes true as the second sendEventAsync
     * argument.
     */
    public static void reportTabView(String channel_type,String page) {
        Map<String, String> tab = BiLogHelper.getInstance().newEventMap();
        tab.put("channel_type", channel_type);
        tab.put("page", BiLogHelper.getInstance().getCurrentPageName());
        tab.put("station_code", page);
        BiLogHelper.getInstance().sendEventAsync(LOG_TYPE_SEARCH_TABLEVIEW, true, tab);
    }


    //搜索热词/推荐
    private static void fillSearchLogFields(String tableCode,String linkType,String linkValue,String locationIdx) {
        // With no current page there is nothing to annotate, and the method silently does nothing.
        PageInfo pageInfo = BiLogHelper.getInstance().peekCurrentPage();
        if (pageInfo != null) {
            pageInfo.accessArea = tableCode;
            // String concatenation turns a null index into the text "null" instead of storing
            // null.
            pageInfo.locationIndex = "" + locationIdx;
            pageInfo.linkType = linkType;
            pageInfo.linkValue = linkValue;
        }

    }

    //搜索结果页面
    private static void fillSearchResultFields(boolean isKeyWord,String match_word,String search_text,String link_type,
            String link_value,String result_index,String subAccessArea) {
        PageInfo pageInfo = BiLogHelper.getInstance().peekCurrentPage();
        if (pageInfo != null) {
            // When isKeyWord is false, accessArea keeps whatever value the page already had.
            if(isKeyWord){
                pageInfo.accessArea = "keyWord";
            }
            pageInfo.locationIndex = result_index;
            pageInfo.linkType = link_type;
            pageInfo.linkValue = link_value;
            pageInfo.subAccessArea = subAccessArea;
            // Joins text and match with an underscore, e.g. search_text "zh" and match_word "zhou"
            // give "zh_zhou".
            pageInfo.searchContent = search_text+"_"+match_word;
        }
    }



}
