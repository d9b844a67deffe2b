/*
 * Carries the routing data for one jump, extending GlobalModel.ProgramInfo with extra fields, and
 * turns that data into a URL query string. Instances come from the no-argument constructor or from
 * BasicRouterInfoBuilder, whose build() passes the builder to the builder constructor. The two
 * conversionToParams methods encode the same 26 keys in the same order. They differ in where the
 * linkType value comes from and in whether a derived play-data string is written back onto the
 * object. convertPlayData supplies play data from sid, contentType, linkType, title and eid when
 * none was given.
 */
package com.lib.router;

import android.text.TextUtils;

import com.lib.data.model.GlobalModel;

import java.net.URLEncoder;

public class BasicRouterInfo extends GlobalModel.ProgramInfo {
    public PlayData2 playData;
    public int dataSource = 0;
    public int recommendType = 0;
    public int autoRefresh;
    public int itemType;
    public String treeSite = "";
    public String siteCode = "";

    public String eid = "";

    public String title = "";

    public String keyword = "";

    public String imgUrl = "";
    public String operateMode = "keyStart";

    public String templateCode = "";

    public String selectSid = "";
    public String channelType = "";
    public String playDataInfo = "";

    public String from = "";

    /**
     * routerLauncherActivity, operateMode, jumpModel, packageVersion, packageMd5, jumpParameter
     * and autoRefresh travel only on the object: neither conversionToParams writes them into the
     * query string.
     */
    public boolean routerLauncherActivity;

    public int jumpModel;
    public int packageVersion;

    public String packageMd5 = "";
    public String alg = "";
    public String biz = "";
    public String liveType = "";
    public String liveType2 = "";

    public int canReorder = 0;

    public BasicRouterInfo() {
    }

    /**
     * Overwrites the declared defaults with the builder's values, including nulls. keyword,
     * selectSid, channelType, treeSite, playDataInfo, from, packageMd5, alg, biz, liveType and
     * liveType2 have no initializer in the builder, so an unset one becomes null here rather than
     * "". autoRefresh and vid are not copied and keep whatever value they had.
     */
    public BasicRouterInfo(BasicRouterInfoBuilder builder) {
        this.linkType = builder.linkType;
        this.linkValue = builder.linkValue;
        this.contentType = builder.contentType;
        this.sid = builder.sid;
        this.imgUrl = builder.imgUrl;
        this.recommendType = builder.recommendType;
        this.dataSource = builder.dataSource;
        this.operateMode = builder.operateMode;
        this.canReorder = builder.canReorder;
        this.siteCode = builder.siteCode;
        this.itemType = builder.itemType;
        this.templateCode = builder.templateCode;
        this.playData = builder.playData;
        this.playDataInfo = builder.playDataInfo;
        this.eid = builder.eid;
        this.parentSid = builder.parentSid;
        this.title = builder.title;
        this.keyword = builder.keyword;
        this.channelType = builder.channelType;
        this.treeSite = builder.treeSite;
        this.selectSid = builder.selectSid;
        this.from = builder.from;
        this.packageName = builder.packageName;
        this.jumpModel = builder.jumpModel;
        this.jumpParameter = builder.jumpParameter;

        this.packageVersion = builder.packageVersion;
        this.packageMd5 = builder.packageMd5;
        this.alg = builder.alg;
        this.biz = builder.biz;
        this.liveType = builder.liveType;
        this.liveType2 = builder.liveType2;

        this.routerLauncherActivity = builder.routerLauncherActivity;
    }

    /**
     * Fluent builder: each setter stores one value and returns this for chaining. build() may be
     * called with nothing set, giving linkType 0, operateMode "keyStart" and the builder defaults
     * below.
     */
    public static class BasicRouterInfoBuilder {
        private int linkType;
        private String linkValue = "";
        private String contentType = "";
        private String sid = "";
        private String imgUrl = "";
        private int recommendType;
        private int dataSource;
        private String operateMode = "keyStart";
        private int canReorder;
        private String siteCode = "";
        private int itemType;
        private boolean routerLauncherActivity;
        private String templateCode = "";
        private PlayData2 playData;
        private String playDataInfo;

        private String title = "";

        private String keyword;
        private String selectSid;
        private String channelType;
        private String treeSite;

        private String eid = "";
        private String parentSid = "";
        private String from;

        private String packageName;

        private String jumpParameter;

        private int packageVersion;
        private String packageMd5;

        private String alg;
        private String biz;
        private String liveType;
        private String liveType2;

        private int jumpModel;

        /**
         * Each call creates a new BasicRouterInfo from the builder's current values, so one
         * builder can produce several instances.
         */
        public BasicRouterInfo build() {
            return new BasicRouterInfo(this);
        }

        public BasicRouterInfoBuilder setLinkType(int linkType) {
            this.linkType = linkType;
            return this;
        }

        public BasicRouterInfoBuilder setLinkValue(String linkValue) {
            this.linkValue = linkValue;
            return this;
        }

        public BasicRouterInfoBuilder setContentType(String contentType) {
            this.contentType = contentType;
            return this;
        }

        public BasicRouterInfoBuilder setSid(String sid) {
            this.sid = sid;
            return this;
        }

        public BasicRouterInfoBuilder setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
            return this;
        }

        public BasicRouterInfoBuilder setRecommendType(int recommendType) {
            this.recommendType = recommendType;
            return this;
        }

        public BasicRouterInfoBuilder setDataSource(int dataSource) {
            this.dataSource = dataSource;
            return this;
        }

        public BasicRouterInfoBuilder setOperateMode(String operateMode) {
            this.operateMode = operateMode;
            return this;
        }

        public BasicRouterInfoBuilder setCanReorder(int canReorder) {
            this.canReorder = canReorder;
            return this;
        }

        public BasicRouterInfoBuilder setSiteCode(String siteCode) {
            this.siteCode = siteCode;
            return this;
        }

        public BasicRouterInfoBuilder setItemType(int itemType) {
            this.itemType = itemType;
            return this;
        }

        public BasicRouterInfoBuilder setPlayData(PlayData2 playData) {
            this.playData = playData;
            return this;
        }

        public BasicRouterInfoBuilder setPlayDataInfo(String playDataInfo) {
            this.playDataInfo = playDataInfo;
            return this;
        }

        public BasicRouterInfoBuilder setTemplateCode(String templateCode) {
            this.templateCode = templateCode;
            return this;
        }

        public BasicRouterInfoBuilder setEid(String eid) {
            this.eid = eid;
            return this;
        }

        public BasicRouterInfoBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public BasicRouterInfoBuilder setKeyword(String keyword) {
            this.keyword = keyword;
            return this;
        }

        public BasicRouterInfoBuilder setChannelType(String channelType) {
            this.channelType = channelType;
            return this;
        }

        public BasicRouterInfoBuilder setTreeSite(String treeSite) {
            this.treeSite = treeSite;
            return this;
        }

        public BasicRouterInfoBuilder setSelectSid(String selectSid) {
            this.selectSid = selectSid;
            return this;
        }

        public BasicRouterInfoBuilder setFrom(String from) {
            this.from = from;
            return this;
        }

        public BasicRouterInfoBuilder setPackageName(String packageName) {
            this.packageName = packageName;
            return this;
        }

        public BasicRouterInfoBuilder setJumpParameter(String jumpParameter) {
            this.jumpParameter = jumpParameter;
            return this;
        }

        public BasicRouterInfoBuilder setPackageMd5(String packageMd5) {
            this.packageMd5 = packageMd5;
            return this;
        }

        public BasicRouterInfoBuilder setAlg(String alg) {
            this.alg = alg;
            return this;
        }

        public BasicRouterInfoBuilder setBiz(String biz) {
            this.biz = biz;
            return this;
        }

        public BasicRouterInfoBuilder setLiveType(String liveType) {
            this.liveType = liveType;
            return this;
        }

        public BasicRouterInfoBuilder setLiveType2(String liveType2) {
            this.liveType2 = liveType2;
            return this;
        }

        public BasicRouterInfoBuilder setRouterLauncherActivity(boolean routerLauncherActivity) {
            this.routerLauncherActivity = routerLauncherActivity;
            return this;
        }

        public BasicRouterInfoBuilder setParentSid(String parentSid) {
            this.parentSid = parentSid;
            return this;
        }

        public BasicRouterInfoBuilder setJumpModel(int jumpModel) {
            this.jumpModel = jumpModel;
            return this;
        }

        public BasicRouterInfoBuilder setPackageVersion(int packageVersion) {
            this.packageVersion = packageVersion;
            return this;
        }
    }

    /**
     * Returns an unbuilt PlayData2 builder so callers can add more fields before build(); eid is
     * passed as the pid.
     */
    public PlayData2.PlayDataBuilder convertPlayData() {
        return new PlayData2.PlayDataBuilder()
                .setSid(sid)
                .setContentType(contentType)
                .setLinkType(linkType)
                .setTitle(title)
                .setPid(eid);
    }

    /**
     * The linkType argument, not the field, is written as the linkType value, so a caller can emit
     * another link type without changing the object. The field is still the one convertPlayData
     * uses when play data has to be built. When playDataInfo is empty, this method stores a built
     * PlayData2 in playData (only if it was null) and its query string in playDataInfo, so later
     * calls reuse both.
     */
    public String conversionToParams(int linkType) {
        if (TextUtils.isEmpty(playDataInfo)) {
            if (playData == null) {
                playData = convertPlayData().build();
            }
            playDataInfo = PlayData2.PlayDataFormatter.toQueryString(playData);
        }
        // Each string is URL-encoded on its own, and an empty or null one becomes "", so every key
        // is always present: a null keyword yields "...&keyword=&channelType=...". The playData
        // value is itself a query string, encoded again so that its & and = stay inside one value.
        return String.format(
                "linkType=%s&linkValue=%s&contentType=%s&sid=%s&imgUrl=%s&recommendType=%s&dataSource=%s&" +
                        "canReorder=%s&siteCode=%s&itemType=%s&playData=%s&templateCode=%s&" +
                        "eid=%s&parentSid=%s&title=%s&keyword=%s&channelType=%s&treeSite=%s&selectSid=%s&from=%s"
                        + "&packageName=%s&alg=%s&biz=%s&liveType=%s&liveType2=%s&vid=%s",
                linkType,
                TextUtils.isEmpty(linkValue) ? "" : URLEncoder.encode(linkValue),
                TextUtils.isEmpty(contentType) ? "" : URLEncoder.encode(contentType),
                TextUtils.isEmpty(sid) ? "" : URLEncoder.encode(sid),
                TextUtils.isEmpty(imgUrl) ? "" : URLEncoder.encode(imgUrl),
                recommendType, dataSource, canReorder,
                TextUtils.isEmpty(siteCode) ? "" : URLEncoder.encode(siteCode),
                itemType,
                TextUtils.isEmpty(playDataInfo) ? "" : URLEncoder.encode(playDataInfo),
                TextUtils.isEmpty(templateCode) ? "" : URLEncoder.encode(templateCode),
                TextUtils.isEmpty(eid) ? "" : URLEncoder.encode(eid),
                TextUtils.isEmpty(parentSid) ? "" : URLEncoder.encode(parentSid),
                TextUtils.isEmpty(title) ? "" : URLEncoder.encode(title),
                TextUtils.isEmpty(keyword) ? "" : URLEncoder.encode(keyword),
                TextUtils.isEmpty(channelType) ? "" : URLEncoder.encode(channelType),
                TextUtils.isEmpty(treeSite) ? "" : URLEncoder.encode(treeSite),
                TextUtils.isEmpty(selectSid) ? "" : URLEncoder.encode(selectSid),
                TextUtils.isEmpty(from) ? "" : URLEncoder.encode(from),
                TextUtils.isEmpty(packageName) ? "" : URLEncoder.encode(packageName),
                TextUtils.isEmpty(alg) ? "" : URLEncoder.encode(alg),
                TextUtils.isEmpty(biz) ? "" : URLEncoder.encode(biz),

                TextUtils.isEmpty(liveType) ? "" : URLEncoder.encode(liveType),
                TextUtils.isEmpty(liveType2) ? "" : URLEncoder.encode(liveType2),
                TextUtils.isEmpty(vid) ? "" : URLEncoder.encode(vid));
    }

    /**
     * Builds the same string as conversionToParams(int) but with the linkType field. It keeps the
     * derived play-data string in a local, leaving playData and playDataInfo unchanged, and a
     * PlayData2 built through convertPlayData is dropped after use.
     */
    public String conversionToParams() {
        String playInfo = "";
        // A non-empty playDataInfo is used as is. Only when it is empty is playData, or a
        // PlayData2 built from the link fields, formatted.
        if (TextUtils.isEmpty(playDataInfo)) {
            if (playData != null) {
                playInfo = PlayData2.PlayDataFormatter.toQueryString(playData);
            } else {
                playInfo = PlayData2.PlayDataFormatter.toQueryString(convertPlayData().build());
            }
        } else {
            playInfo = playDataInfo;
        }

        return String.format(
                "linkType=%s&linkValue=%s&contentType=%s&sid=%s&imgUrl=%s&recommendType=%s&dataSource=%s&" +
                        "canReorder=%s&siteCode=%s&itemType=%s&playData=%s&templateCode=%s&" +
                        "eid=%s&parentSid=%s&title=%s&keyword=%s&channelType=%s&treeSite=%s&selectSid=%s&from=%s"
                        + "&packageName=%s&alg=%s&biz=%s&liveType=%s&liveType2=%s&vid=%s",
                linkType,
                TextUtils.isEmpty(linkValue) ? "" : URLEncoder.encode(linkValue),
                TextUtils.isEmpty(contentType) ? "" : URLEncoder.encode(contentType),
                TextUtils.isEmpty(sid) ? "" : URLEncoder.encode(sid),
                TextUtils.isEmpty(imgUrl) ? "" : URLEncoder.encode(imgUrl),
                recommendType, dataSource, canReorder,
                TextUtils.isEmpty(siteCode) ? "" : URLEncoder.encode(siteCode),
                itemType,
                TextUtils.isEmpty(playInfo) ? "" : URLEncoder.encode(playInfo),
                TextUtils.isEmpty(templateCode) ? "" : URLEncoder.encode(templateCode),
                TextUtils.isEmpty(eid) ? "" : URLEncoder.encode(eid),
                TextUtils.isEmpty(parentSid) ? "" : URLEncoder.encode(parentSid),
                TextUtils.isEmpty(title) ? "" : URLEncoder.encode(title),
                TextUtils.isEmpty(keyword) ? "" : URLEncoder.encode(keyword),
                TextUtils.isEmpty(channelType) ? "" : URLEncoder.encode(channelType),
                TextUtils.isEmpty(treeSite) ? "" : URLEncoder.encode(treeSite),
                TextUtils.isEmpty(selectSid) ? "" : URLEncoder.encode(selectSid),
                TextUtils.isEmpty(from) ? "" : URLEncoder.encode(from),
                TextUtils.isEmpty(packageName) ? "" : URLEncoder.encode(packageName),
                TextUtils.isEmpty(alg) ? "" : URLEncoder.encode(alg),
                TextUtils.isEmpty(biz) ? "" : URLEncoder.encode(biz),

                TextUtils.isEmpty(liveType) ? "" : URLEncoder.encode(liveType),
                TextUtils.isEmpty(liveType2) ? "" : URLEncoder.encode(liveType2),
                TextUtils.isEmpty(vid) ? "" : URLEncoder.encode(vid));
    }


    /**
     * Overrides only to make clone public; the copy itself is produced entirely by the superclass
     * clone.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
