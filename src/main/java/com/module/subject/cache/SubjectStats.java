/*
 * Builds and sends the subject pages' analytics events. Each public report method takes a fresh
 * event map from the BiLogHelper singleton, fills it under fixed keys and sends it asynchronously
 * under one of the LOG_TYPE_* event names. The view and click reports then write subject fields
 * onto the current PageInfo, so that page keeps this context; when no page is current, that write
 * is skipped. The class holds no state of its own, and its methods can be called in any order.
 */
package com.module.subject.cache;

import com.lib.bi.BiLogHelper;
import com.lib.bi.PageInfo;

import java.util.Map;

public class SubjectStats {
    /**
     * Boolean values as text, since every value in an event map is a String.
     */
    public static final String IS_TRUE = "true";
    public static final String IS_FALSE = "false";
    public static final String DESCRIP_INFO = "描述信息";
    public static final String EVENT_ENTER = "enter";
    public static final String EVENT_EXIT = "exit";

    /**
     * Event names passed to sendEventAsync; each is used by exactly one report method below.
     */
    public static final String LOG_TYPE_SUBJECT_VIEW = "subject";
    public static final String LOG_TYPE_SUBJECT_CLICK = "subject_click";
    public static final String LOG_TYPE_WINDOW_SWITCH = "window_switch";
    public static final String LOG_TYPE_NAVIGATION_CHANGE = "groupsubject_navigation_change";
    public static final String LOG_TYPE_LIST_EXPOSE = "subsubject_expose";

    /**
     * 专题页浏览上报
     */
    public static void reportSubjectView(String code, String type, int index, String event, String alg, String biz){
        Map<String, String> map = BiLogHelper.getInstance().newEventMap();
        map.put("subject_code", code);
        map.put("is_group_subject", type);
        // The template index becomes text by concatenation, so 3 is sent as "3".
        map.put("subject_template", (index) + "");
        map.put("event", event);
        map.put("alg", alg);
        map.put("biz", biz);
        BiLogHelper.getInstance().sendEventAsync(LOG_TYPE_SUBJECT_VIEW, true, map);
        // Runs after the view event is sent and stores the viewed code as the current page's
        // subSubjectCode.
        setLogPage(code);
    }


    /**
     * 专题页点击上报
     */
    public static void reportSubjectClick(String subjectCode, String subSubjectCode, String component, String subjectName, String position,
                                          String model, String type, String typeName, String moduleName, String actionType, String alg, String biz){
        Map<String, String> map = BiLogHelper.getInstance().newEventMap();
        // Keys follow the arguments as given: the subject name goes to element_code,
        // subSubjectCode to main_subject_code and actionType to sid.
        map.put("subject_code", subjectCode);
        map.put("subject_template", component);
        map.put("element_code", subjectName);
        map.put("location_index", position);
        map.put("main_subject_code", subSubjectCode);
        map.put("button_info", model);
        map.put("link_type", type);
        map.put("link_value", typeName);
        map.put("sid_title", moduleName);
        map.put("sid", actionType);
        map.put("alg", alg);
        map.put("biz", biz);
        BiLogHelper.getInstance().sendEventAsync(LOG_TYPE_SUBJECT_CLICK, true, map);

        //上下文重置
        setLogContext(subjectCode, subjectName, position, type, typeName);
    }

    /**
     * 主动重置上下文
     */
    private static void setLogContext(String subjectCode, String subAccessArea, String locationIndex, String linkType, String linkValue) {
        // Overwrites five context fields of the current page; the subject name is stored as
        // subAccessArea. When no page is current, nothing is changed.
        PageInfo page = BiLogHelper.getInstance().peekCurrentPage();
        if(page != null){
            page.subSubjectCode = subjectCode;
            page.subAccessArea = subAccessArea;
            page.locationIndex = locationIndex;
            page.linkType = linkType;
            page.linkValue = linkValue;
        }
    }

    /**
     * 窗口切换上报
     */
    public static void reportWindowSwitch(String code, String type){
        Map<String, String> map = BiLogHelper.getInstance().newEventMap();
        map.put("code", code);
        // The page name is read from BiLogHelper when the event is built, not passed in by the
        // caller.
        map.put("page", BiLogHelper.getInstance().getCurrentPageName());
        // Concatenating with "" turns a null type into the text "null" rather than a null value.
        map.put("window_type", type + "");
        BiLogHelper.getInstance().sendEventAsync(LOG_TYPE_WINDOW_SWITCH, true, map);
    }

    /**
     * 组合专题切换
     */
    public static void reportNavigationChange(String code, String alg, String biz){
        Map<String, String> map = BiLogHelper.getInstance().newEventMap();
        map.put("sub_subject_code", code);
        map.put("alg", alg);
        map.put("biz", biz);
        BiLogHelper.getInstance().sendEventAsync(LOG_TYPE_NAVIGATION_CHANGE, true, map);
    }

    /**
     * 列表曝光
     */
    public static void reportSubjectExpose(String code, String template, String position, String isColumn, String groupType, String alg, String biz) {
        Map<String, String> map = BiLogHelper.getInstance().newEventMap();
        map.put("subject_code", code);
        map.put("subject_model", template);
        map.put("index", position);
        map.put("is_column", isColumn);
        map.put("subject_type", groupType);
        map.put("alg", alg);
        map.put("biz", biz);
        BiLogHelper.getInstance().sendEventAsync(LOG_TYPE_LIST_EXPOSE, true, map);
    }


    /**
     * Sets only subSubjectCode on the current page, without sending an event; reportSubjectView
     * calls it after each view event. Does nothing when no page is current.
     */
    public static void setLogPage(String parentSid) {
        PageInfo page = BiLogHelper.getInstance().peekCurrentPage();
        if(page != null){
            page.subSubjectCode = parentSid;
        }
    }

}
