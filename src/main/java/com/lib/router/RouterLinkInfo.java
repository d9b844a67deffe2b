/*
 * Holds the link fields used to route to a page. An instance is filled either through
 * RouterLinkInfoBuilder or field by field after the no-argument constructor, and can be copied
 * with clone.
 */
package com.lib.router;

public class RouterLinkInfo implements Cloneable {
    public String linkValue;
    public int linkType;
    public String contentType = "";
    public String sid = "";
    public String operateMode = "keyStart";
    public String parentSid;
    public String packageName;

    /**
     * -1 is the default here and in the builder, so an instance built without setCanReorder still
     * has -1.
     */
    public int canReorder = -1;

    public String imgUrl = "";
    public String keyword = "";

    public String vid;

    /**
     * Filled from an external router string (AppRouterUtil.parseExternalRouterInfo): the page
     * name, episode id, title, site code, and the return mode (-1 when none is given).
     */
    public String page;
    public String eid;
    public String title;
    public String siteCode;
    public int returnMode = -1;

    /**
     * Copies only the nine builder fields; page, eid, title, siteCode, imgUrl, keyword and
     * returnMode keep their declared defaults. parentSid ends up as "" unless set, while the
     * no-argument constructor leaves it null.
     */
    public RouterLinkInfo(RouterLinkInfoBuilder builder) {
        this.linkValue = builder.linkValue;
        this.linkType = builder.linkType;
        this.contentType = builder.contentType;
        this.sid = builder.sid;
        this.operateMode = builder.operateMode;
        this.parentSid = builder.parentSid;
        this.packageName = builder.packageName;
        this.canReorder = builder.canReorder;
        this.vid = builder.vid;
    }

    public RouterLinkInfo() {

    }

    /**
     * Fluent builder: each setter stores its value and returns this so calls can be chained before
     * build().
     */
    public static class RouterLinkInfoBuilder {
        private String linkValue;
        private int linkType;
        private String contentType = "";
        private String sid = "";
        private String operateMode = "keyStart";
        private String parentSid = "";
        private String packageName;
        private String vid;

        private int canReorder = -1;

        public RouterLinkInfo build() {
            return new RouterLinkInfo(this);
        }

        public RouterLinkInfoBuilder setLinkValue(String linkValue) {
            this.linkValue = linkValue;
            return this;
        }

        public RouterLinkInfoBuilder setLinkType(int linkType) {
            this.linkType = linkType;
            return this;
        }

        public RouterLinkInfoBuilder setContentType(String contentType) {
            this.contentType = contentType;
            return this;
        }

        public RouterLinkInfoBuilder setSid(String sid) {
            this.sid = sid;
            return this;
        }

        public RouterLinkInfoBuilder setOperateMode(String operateMode) {
            this.operateMode = operateMode;
            return this;
        }

        public RouterLinkInfoBuilder setParentSid(String parentSid) {
            this.parentSid = parentSid;
            return this;
        }

        public RouterLinkInfoBuilder setPackageName(String packageName) {
            this.packageName = packageName;
            return this;
        }

        public RouterLinkInfoBuilder setVid(String vid) {
            this.vid = vid;
            return this;
        }

        public RouterLinkInfoBuilder setCanReorder(int canReorder) {
            this.canReorder = canReorder;
            return this;
        }
    }

    /**
     * Because the class implements Cloneable, Object.clone makes a field-by-field copy and does
     * not throw here; the copy shares the same String references.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
