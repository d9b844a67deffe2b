/*
 * Plain holder for one selectable content entry with id, title and URL.
 */
package com.zalneren.define;

public class ContentDefine {

    public static class ContentItem
    {
        public String id;
        public String title;
        public String url;
        public boolean selected;
    }
}
