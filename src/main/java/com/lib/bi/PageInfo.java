/*
 * Describes one page in the BI navigation path; BiLogHelper fills its id, type and URL and writes
 * each instance into the path arrays through toJson.
 */
package com.lib.bi;

import org.json.JSONObject;

/**
 * <p>页面信息</p>
 */

public class PageInfo {

    public String pageId;
    public String pageType;
    public String pageUrl;
    public String pageTab;

    //--- 定位信息 ---//
    // 第一级接入点
    public String accessArea;
    // 第二级
    public String subAccessArea;
    // 定位
    public String locationIndex;

    //--- 4个跳转信息 ---//
    public String linkType;
    public String linkValue;
    public String subSubjectCode;
    public String filterCondition;

    public String searchContent;
    public String linkStyle;
    public String parentSid;

    /**
     * Writes each field under a snake_case key; org.json's put with a null value removes the key,
     * so unset fields are left out of the object.
     */
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(BiConstants.CommonKeys.KEY_PAGE_ID, pageId);
            jsonObject.put("page_type", pageType);
            jsonObject.put("page_url", pageUrl);
            jsonObject.put("page_tab", pageTab);
            jsonObject.put("access_area", accessArea);
            jsonObject.put("sub_access_area", subAccessArea);
            jsonObject.put("location_index", locationIndex);
            jsonObject.put("link_type", linkType);
            jsonObject.put("link_value", linkValue);
            jsonObject.put("sub_subject_code", subSubjectCode);
            jsonObject.put("filter_condition", filterCondition);
            jsonObject.put("search_content", searchContent);
            jsonObject.put("link_style", linkStyle);
            jsonObject.put("parent_sid", parentSid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

}
