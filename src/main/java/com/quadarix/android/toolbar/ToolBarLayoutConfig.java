package com.quadarix.android.toolbar;

import java.util.List;

/**
 * One toolbar layout from the CMS: its code, how many buttons show, and the buttons.
 */
public class ToolBarLayoutConfig {
    public String code;
    public int maxShowItems;
    public List<ToolBarItem> items;

    /**
     * A button: its icon and title, and where it routes to.
     */
    public static class ToolBarItem {
        public String imgUrl;
        public String title;
        public int linkType;
        public String linkValue;
        public String sid;
        public String parentSid;
        public String contentType;
        public String liveType;
        public String liveType2;
        public String packageName;
        public String jumpParameter;
    }
}
