/*
 * Records a member center click: it sends an async BI event of type accountcenter_click with the
 * link type, link value, access area and location index, then copies the same four values onto the
 * current BI page record. The copy is skipped when there is no current page.
 */
package com.app.ucenter.memberCenter.util;

import com.lib.bi.BiLogHelper;
import com.lib.bi.PageInfo;

import java.util.Map;

public class ClickStatsReporter {
    public static final String LOG_TYPE_MEMBER_CENTER_CLICK_VIEW = "accountcenter_click";

    public static void reportClick(String linkType, String linkValue, String accessArea, String locationIndex) {
        Map<String, String> paramMap = BiLogHelper.getInstance().newEventMap();
        paramMap.put("link_type", linkType);
        paramMap.put("link_value", linkValue);
        paramMap.put("access_area", accessArea);
        paramMap.put("location_index", locationIndex);
        BiLogHelper.getInstance().sendEventAsync(LOG_TYPE_MEMBER_CENTER_CLICK_VIEW, false, paramMap);
        populateStatsFields(accessArea, linkType, linkValue, locationIndex);
    }

    private static void populateStatsFields(String accessArea, String linkType, String linkValue, String locationIndex) {
        PageInfo pageInfo = BiLogHelper.getInstance().peekCurrentPage();
        // With no current page only the event is sent and no page fields are changed.
        if (pageInfo != null) {
            pageInfo.accessArea = accessArea;
            pageInfo.locationIndex = locationIndex;
            pageInfo.linkType = linkType;
            pageInfo.linkValue = linkValue;
        }
    }
}
