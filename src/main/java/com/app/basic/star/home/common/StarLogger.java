/*
 * Builds analytics event maps for the star page, tags each with the current page name and sends
 * them asynchronously through BiLogHelper. Click reports also copy their link data onto the
 * current PageInfo.
 */
package com.app.basic.star.home.common;

import com.lib.bi.BiLogHelper;
import com.lib.bi.PageInfo;

import java.util.Map;

public class StarLogger {
    public static final String LOG_TYPE_STAR_BROWSE_VIEW = "interview";
    public static final String LOG_TYPE_STAR_CLICK_VIEW = "page_location_click";

    /**
     * duration is a preformatted string: the page passes an empty one on enter and whole seconds
     * on exit.
     */
    public static void reportBrowse(String event, String duration) {
        Map<String, String> data = BiLogHelper.getInstance().newEventMap();

        data.put("page", BiLogHelper.getInstance().getCurrentPageName());
        data.put("event", event);
        data.put("duration", duration);
        BiLogHelper.getInstance().sendEventAsync(LOG_TYPE_STAR_BROWSE_VIEW, true, data);
    }


    public static void reportClick(String channelType, String linkType, String linkValue, String index, String title) {
        Map<String, String> data = BiLogHelper.getInstance().newEventMap();

        data.put("page", BiLogHelper.getInstance().getCurrentPageName());
        data.put("channel_type", channelType);
        data.put("link_type", linkType);
        data.put("link_value", linkValue);
        data.put("location_index", index);
        data.put("sid_title", title);
        BiLogHelper.getInstance().sendEventAsync(LOG_TYPE_STAR_CLICK_VIEW, true, data);

        // This runs after the event is queued, so it does not change the map that was just sent.
        setLinkParams(linkType, linkValue, index);
    }

    private static void setLinkParams(String linkType, String linkValue, String index) {
        // Stores the last click on the current page entry, and does nothing when peekCurrentPage
        // returns null.
        PageInfo pageInfo = BiLogHelper.getInstance().peekCurrentPage();
        if (pageInfo != null) {
            pageInfo.locationIndex = index;
            pageInfo.linkType = linkType;
            pageInfo.linkValue = linkValue;
        }
    }
}
