package com.lib.ad.define;

/**
 * Names shared between the app and the ad operations that the "advertise" plug-in provides
 * (see MedusaAdManager): the ad types, the views an ad position becomes, the events reported on
 * them and the results a request gives.
 */
public class AdDefine {

    /**
     * One per ad operation registered in MedusaAdManager.
     */
    public enum AdType {
        LIST_PAGE_AD,
        DETAIL_HOME_AD,
        LAUNCHER_HOME_AD,
        CHANNEL_HOME_AD,
        TVB_QT_AD
    }

    /**
     * Where a detail-page ad position is placed.
     */
    public enum AdViewType {
        DETAIL_AD_MEMBER_RECOMMEND,
        DETAIL_AD_TOP_BANNER,
        DETAIL_AD_MIDDLE_BANNER
    }

    /**
     * What the user did with an ad that is on screen.
     */
    public enum AdInteractEvent {
        SHOW,
        CLICKED,
        SCROLLER
    }

    /**
     * Page life-cycle steps passed on to an ad operation.
     */
    public enum PageLifeCircle {
        OnReStore
    }

    public enum RequestStatus {
        REQUEST_SUCCESS,
        REQUEST_FAILED
    }

    /**
     * One ad placed in a page: the type of its operation, the row it goes into (templeteCode),
     * the element it replaces there (elementCode, else elementIndex) and what it shows (entity:
     * an ElementInfo, RecommendContentInfo, NavigationInfo or a background picture URL).
     */
    public static class AdTypePositionInfo {
        public AdType adType;
        public AdViewType adViewType;
        public String templeteCode;
        public String elementCode;
        public int elementIndex;
        public int position;
        public Object entity;
    }
}
