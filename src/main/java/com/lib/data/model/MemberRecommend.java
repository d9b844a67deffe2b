package com.lib.data.model;

import java.util.List;

/**
 * The member center home page as MemberCenterParser reads it: sections of recommended member
 * products and programs.
 */
public class MemberRecommend {

    /**
     * One row of the page.
     */
    public static class Section {
        public String layoutCode;
        public String desc;
        public int bannerType;
        public List<Item> items;
    }

    /**
     * One poster of a row: a member product (memberCode) or a program it links to.
     */
    public static class Item {
        public String bannerCode;
        public String pic;
        public String extPic;
        public String memberName;
        public String memberCode;
        public String memberChannel;
        public String memberEffective;
        public String linkType;
        public String linkValue;
        public String title;
        public String tag;
        public String sid;
        public String contentType;
        public String episodeSid;
        public String liveType;
        public String liveType2;
    }
}
