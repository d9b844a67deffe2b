/*
 * Groups the data types of the open-screen ad feature. Classes with @JSONField map response JSON
 * fields by name through fastjson. DataBox wraps any payload with a status, message and cache
 * date, TvbOpenScreen holds a list of TvbOpenScreenItem, and each item pairs a JumpInfo with its
 * Material list. AdConfig nests per-scene settings, OpenScreenAdInfo describes one ad with its
 * monitors and creative group, and CreativeGroupsInfo checks whether its local files exist. Each
 * type has a public no-argument constructor, explicit or implicit, which a deserializer needs to
 * create it before filling fields.
 */
package com.lib.ad.open.define;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AdDefine {
    public static final String OPEN_SCREEN_AD_LIST = "open_screen_ad_list";
    public static String PICTURE = "picture";
    public static final String AD_CONFIG = "ad_config";

    public static class AdConfig {
        public AdPrePlayConfig preConfig;
        public AdPauseConfig pauseConfig;
        public AdExitConfig exitConfig;
        public AdJBConfig jbConfig;
        public AdScreenSaverConfig screenSaverConfig;
        public AdTvbConfig tvbConfig;
        public AdXQJZConfig xqjzConfig;

        public AdConfig(){

        }

        public static class AdTvbConfig {
            public int controlTime;
            public AdTvbConfig(){

            }
        }

        public static class AdXQJZConfig {
            public int loadSwitch;
            public int loadTime;
            public int catonFrequency;
            public int catonTime;

            public AdXQJZConfig(){

            }
        }

        public static class AdScreenSaverConfig {
            public int intervalCount;
            public AdScreenSaverConfig(){

            }
        }

        public static class AdJBConfig {
            public int requestAfterPlayTime;
            public int requestIntervals;
            public AdJBConfig(){

            }
        }

        public static class AdExitConfig {
            public int requestAfterPlayTime;
            public int requestIntervals;
            public AdExitConfig(){

            }
        }

        public static class AdPauseConfig {
            public int requestAfterPlayTime;
            public int requestIntervals;
            public AdPauseConfig(){

            }
        }

        public static class AdPrePlayConfig {
            public int outTime;
            public AdPrePlayConfig(){

            }
        }
    }

    /**
     * One response payload; count and items come straight from JSON, and nothing here checks that
     * count matches the size of items.
     */
    public static class TvbOpenScreen {
        @JSONField(name = "title")
        public String title;
        @JSONField(name = "code")
        public String code;
        @JSONField(name = "name")
        public String name;
        @JSONField(name = "count")
        public int count;
        @JSONField(name = "items")
        public ArrayList<TvbOpenScreenItem> items;
        public TvbOpenScreen() {

        }
    }

    public static class TvbOpenScreenItem {
        @JSONField(name = "jumpInfo")
        public JumpInfo jumpInfo;
        @JSONField(name = "materials")
        public ArrayList<Material> materials;

        public TvbOpenScreenItem() {

        }

        /**
         * Only the first material is used; a null or empty list gives null, which setDataInfo in
         * OpenScreenView treats as having no play settings.
         */
        public Material getMaterial() {
            if (materials != null && !materials.isEmpty()) {
                return materials.get(0);
            }
            return null;
        }

        /**
         * True only for jumpStatus exactly 1; jumpInfo must be non-null, because it is read
         * without a check.
         */
        public boolean canClickJump() {
            return jumpInfo.jumpStatus == 1;
        }
    }
    /**
     * Generic envelope whose payload type is chosen by the caller when parsing.
     */
    public static class DataBox<Data> {
        @JSONField(name = "status")
        public int status;
        @JSONField(name = "msg")
        public String msg;
        @JSONField(name = "cacheDate")
        public String cacheDate;
        @JSONField(name = "data")
        public Data data;

        public DataBox() {

        }

        /**
         * Success is status 200 exactly; any other value, including other 2xx codes, counts as
         * failure.
         */
        public boolean isSuccess() {
            return status == 200;
        }
    }

    /**
     * duration and jumpDuration are in seconds: OpenScreenView multiplies duration by 1000 for its
     * timer and counts the skip prompt down from jumpDuration.
     */
    public static class Material {
        @JSONField(name = "creativeId")
        public String creativeId;
        @JSONField(name = "duration")
        public int duration;
        @JSONField(name = "md5")
        public String md5;
        @JSONField(name = "verticalIcon")
        public String verticalIcon;
        @JSONField(name = "horizontalIcon")
        public String horizontalIcon;
        @JSONField(name = "tagIconCode")
        public String tagIconCode;
        @JSONField(name = "markCode")
        public String markCode;
        @JSONField(name = "jumpDuration")
        public int jumpDuration;

        public Material() {

        }

        /**
         * Always the horizontal icon; verticalIcon is not consulted.
         */
        public String getImageUrl() {
            return horizontalIcon;
        }
    }

    /**
     * OpenScreenView turns the link hint on when jumpStatus is 1 and shows jumpWarn as the link
     * prompt when it is not empty.
     */
    public static class JumpInfo {
        @JSONField(name = "jumpStatus")
        public int jumpStatus;
        @JSONField(name = "title")
        public String title;
        @JSONField(name = "jumpWarn")
        public String jumpWarn;
        @JSONField(name = "dataSource")
        public int dataSource;
        @JSONField(name = "linkType")
        public int linkType;
        @JSONField(name = "linkValue")
        public String linkValue;
        @JSONField(name = "packageName")
        public String packageName;
        @JSONField(name = "subType")
        public int subType;
        @JSONField(name = "parentSid")
        public String parentSid;
        @JSONField(name = "restUri")
        public String restUri;
        @JSONField(name = "contentType")
        public String contentType;
        public JumpInfo() {

        }
    }

    /**
     * Plain public fields with Java defaults (0, null, false) until set; the skip and link
     * switches are ints, not booleans.
     */
    public static class OpenScreenAdInfo {
        public String adType;
        public String contentType;
        public String adSource;
        public String sourceUrl;
        public String md5;
        public String template;
        public String liveType;
        public String liveType2;
        public int adProjectId;
        public String adPositionId;
        public int adAdminId;
        public String specificationName;
        public int specificationId;
        public String adMaterialUrl;
        public String format;
        public String playModel;
        public String isCloseBarrage;
        public int adPuttingId;
        public int adCastedCount;
        public int adDuration;
        public int carouselRound;
        public int minDuration;
        public String creativeType;
        public String copyLink;
        public String purchaseWay;
        public int level;
        public List<AdMonitor> monitorList;
        public int monitorTime;
        public boolean isCreativeGroups;
        public CreativeGroupsInfo creativeGroupsInfo;
        public int creativeId; //广告创意ID
        public int supportSkip; //是否支持跳过
        public int skipCreativity; //可跳过时间
        public int supportLink; //是否支持点击跳转
        public int linkType; //跳转类型
        public String linkValue; //跳转链接，根据跳转类型决定
        public String subType; //二级跳转类型
        public long size;
        public long startTime;
        public long endTime;
    }

    public static class CreativeGroupsInfo {
        public com.lib.ad.define.AdDefine.AdTypePositionInfo homeRecAdInfo;
        public String openScreenMaterialPath;
        public boolean openScreenIsVideo;
        public String creativeVideoPath;
        public String creativeZipPath;

        /**
         * Ready only when both creativeVideoPath and creativeZipPath are non-empty and name
         * existing files; openScreenMaterialPath is not checked. An empty path returns false
         * before any File is built for it.
         */
        public boolean checkMaterialIsReady() {
            if (TextUtils.isEmpty(creativeVideoPath) || !new File(creativeVideoPath).exists()
                    || TextUtils.isEmpty(creativeZipPath) || !new File(creativeZipPath).exists()) {
                return false;
            }
            return true;
        }
    }

    /**
     * Every field starts as an empty string, so unset values read as empty rather than null.
     */
    public static class AdMonitor {
        public String monitorCompany = ""; // 监测公司
        public String monitorCode = ""; // 监测码
        public String monitorCodeClick = ""; // 点击监测码
        public String monitorUAType = ""; // UA类型
        public String monitorUAValue = ""; // UA值
        public String monitorWay = ""; // 监测方式
    }
}
