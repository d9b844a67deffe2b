/*
 * Keeps open-screen ad reporting state in static fields shared by all callers. adStartPlay and
 * adStartRequest record the current putting id, online status and start times. The upload methods
 * take each event's details as arguments.
 */
package com.lib.ad.open;

import android.os.SystemClock;

/**
 * 开机ad bi 上报
 */
public class OpenScreenBILogHelper {

    private static final String LOG_TYPE_OPENSCREEN_ADVERTISE_VIEW = "openscreen_advertise_view";
    private static final String LOG_TYPE_OPENSCREEN_ADVERTISE_CLICK = "openscreen_advertise_click";
    private static final String LOG_TYPE_OPENSCREEN_ADVERTISE_FAIL = "openscreen_advertise_fail";
    private static final String LOG_TYPE_AD_CREATIVE_OPENSCREEN_PLAY = "ad_creative_openscreen_play";
    private static final String LOG_TYPE_AD_MATERIAL_DOWNLOAD = "ad_material_download";
    private static final String LOG_TYPE_AD_URL_REQUEST = "ad_url_request";

    private static final String AD_CREATIVE_ID = "ad_creative_id";
    private static final String PLAY_STATUS = "play_status";
    private static final String EXIT_CODE = "exit_code";
    private static final String DURATION = "duration";

    private static final String AD_CAST_ID = "ad_cast_id";
    private static final String IS_PLAY_ALL = "is_play_all";
    private static final String PASS_DURATION = "pass_duration";

    private static final String EVENT = "event";

    private static final String AD_POSITION_CODE = "ad_position_code";
    private static final String DOWNLOAD_STATUS = "download_status";

    private static final String CITY = "city";
    private static final String PROVINCE = "province";
    private static final String RESULT_STATUS = "result_status";
    private static final String IS_FRAME_LOST = "is_frame_lost";
    private static final String ERROR_CODE = "error_code";
    /**
     * Set by adStartRequest from SystemClock.uptimeMillis, which counts milliseconds since boot
     * without deep sleep; it is 0 until the first call.
     */
    private static long mStartRequestTime;

    /**
     * Null until adStartPlay is first called, as mPuttingId is 0 until then.
     */
    private static String mOnLineStatus;

    private static int mPuttingId;
    private static long mStartPlayTime;

    /**
     * Each call overwrites the id, status and start time, so only the latest play is kept. It uses
     * the same uptime clock as adStartRequest, so differences between the two stored times are in
     * milliseconds.
     */
    public static void adStartPlay(int puttingId, String onlineStatus) {
        mPuttingId = puttingId;
        mOnLineStatus = onlineStatus;
        mStartPlayTime = SystemClock.uptimeMillis();
    }

    public static void adStartRequest() {
        mStartRequestTime = SystemClock.uptimeMillis();
    }

    public static void uploadViewBI(boolean isImage, String playStatus, String exitCode) {
    }

    public static void uploadClickBI(String isPlayAll) {
    }

    public static void uploadErrorSkipBI(final String event, final String eventFail, final String errorCode) {
    }

    /**
     * OpenScreenAdFileDownLoad.downLoadFile calls this with the creative id as both id and extra,
     * and "success" or "failure" as the status.
     */
    public static void uploadAdMaterialDownload(final String id, final String extra, final String downloadStatus) {
    }

    public static void uploadAdUrlRequest(final String id, final String extra, final String eventFail) {
    }

    public static void uploadFrameLostBI(boolean isFrameLost) {
    }

    public static void fixOpenScreenPathInfo() {
    }

}
