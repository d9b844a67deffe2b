/*
 * Builds and sends BI analytics events for playback. Each report method fills a parameter map from
 * BiLogHelper.newEventMap, pulls video identifiers from PlayInfoCenter and
 * BiStatsManager.fillCommonParams, and sends it with sendEventAsync under a fixed page name. Play
 * start and end reports share static timing state: a start event arms the timer, and the next end
 * event reports the elapsed seconds and disarms it. VOD and live playback take separate paths,
 * chosen by the type of the current PlayInfo, and special channels also get a second report
 * through SnmHelper.
 */
package com.hm.playsdk.player;

import android.os.SystemClock;
import android.text.TextUtils;

import com.hm.playsdk.define.PlayAdController;
import com.hm.playsdk.define.VideoItem;
import com.hm.playsdk.info.PlayInfoCenter;
import com.hm.playsdk.info.base.PlayInfo;
import com.hm.playsdk.info.impl.cycle.model.CyclePlayInfo;
import com.hm.playsdk.info.impl.defaults.VodPlayInfo;
import com.hm.playsdk.log.PlayUtil;
import com.hm.playsdk.stats.BiStatsManager;
import com.hm.playsdk.store.PlaySettings;
import com.hm.playsdk.viewModule.menu.define.MenuDefine;
import com.lib.account.MemberManager;
import com.lib.bi.BiLogHelper;
import com.lib.bi.PageInfo;
import com.lib.external.SnmHelper;
import com.lib.router.AppRouterUtil;

import java.util.HashMap;
import java.util.Map;

public class PlayBIHelper {

    private static final String PAGE_PLAY_BACK = "play_back";
    private static final String PAGE_PLAY = "play";
    private static final String PAGE_LIVE = "live";
    private static final String PAGE_LIST_POP = "list_pop";
    private static final String PAGE_LIST_CHANGE = "list_change";
    private static final String PAGE_LIST_CLICK = "list_click";
    private static final String PAGE_TELECONTROLLER_BUTTON_CLICK = "telecontroller_button_click";
    private static final String PAGE_PLAY_SEEK = "play_seek";
    private static final String PAGE_ERROR_DIALOG = "error_dialog";
    private static final String PAGE_CHANNEL_PANEL_TUNED_UP = "channel_panel_tuned_up";
    private static final String PAGE_CAROUSEL_CHANNEL_PANEL_CLICK = "carousel_channel_panel_click";
    private static final String TAG = "PlayBIHelper";

    /**
     * 播放开始记录的时间
     */
    public static long playStartTime = 0;
    /**
     * Read only by reportLivePlay, and only for the "playerror" event; other live events send an
     * empty error_code.
     */
    public static String errorCode = "";

    /**
     * channelType and pageIdentify are not assigned in this class; reportMenuClick sends whatever
     * values they hold.
     */
    public static String channelType = "";
    public static String pageIdentify = "";
    /**
     * 路由参数中没有alg和biz时使用的值
     */
    public static String defaultAlg = "";
    /**
     * Like defaultAlg, this replaces the biz query parameter when the current route has none or it
     * is empty; only reportVodPlay uses these defaults.
     */
    public static String defaultBiz = "";
    private static String pendingEvent = "";
    /**
     * True between a reported start and its matching end. It is shared by reportVodPlay and
     * reportLivePlay, so a start from either path is closed by the next end event from either.
     */
    private static boolean isPlayTiming = false;
    public static final String ALG = "alg";
    public static final String BIZ = "biz";

    /**
     * Reports a play_back event for the current video, then stamps the current BI page with the
     * access area, link type, link value and location index. Nothing is sent, and no page is
     * stamped, when there is no current PlayInfo.
     */
    public static void reportPlayBack(String event, String linkValue, String locationIndex, String alg, String biz
            , String sidList, String accessArea, String linkType) {
        Map<String, String> params = BiLogHelper.getInstance().newEventMap();
        PlayInfo playInfo = PlayInfoCenter.getPlayInfo();
        if (playInfo == null) {
            return;
        }
        String sid = playInfo.getSid();
        // For cycle playback, the program's sid replaces the PlayInfo's own sid when a program is
        // set.
        if (playInfo instanceof CyclePlayInfo) {
            if (((CyclePlayInfo) playInfo).program != null) {
                sid = ((CyclePlayInfo) playInfo).program.sid;
            }
        }

        params.put("video_sid", sid);
        params.put("event", event);
        params.put("location_index", locationIndex);
        params.put("sid_list", sidList);
        params.put(ALG, alg);
        params.put(BIZ, biz);
        params.put("link_type", linkType);
        params.put("link_value", linkValue);
        BiLogHelper.getInstance().sendEventAsync(PAGE_PLAY_BACK, false, params);
        setPlayTags(accessArea, linkType, linkValue, locationIndex);
    }

    /**
     * Picks the VOD path only for a VodPlayInfo; any other type, including no PlayInfo at all,
     * takes the live path.
     */
    public static void reportPlayEvent(String event) {
        if (PlayInfoCenter.getPlayInfo() instanceof VodPlayInfo) {
            reportVodPlay(event);
        } else {
            reportLivePlay(event);
        }
    }

    /**
     * Maps an exit source to the end event name used by the VOD or live report. For example,
     * "playendexit" gives "selfend" for VOD and "playend" for live, and each listed error source
     * gives "errorexit" for both.
     */
    public static void reportExitEvent(String exitSource) {
        // An unlisted source keeps these values: "userExit" for VOD, which differs in case from
        // the "userexit" that the listed user sources produce.
        String vodExit = "userExit";
        String liveExit = "userexit";
        if ("errorexit".equals(exitSource) || "checkvipbackexit".equals(exitSource) || "neterrorexit".equals(exitSource)
                || "expiredexit".equals(exitSource) || "snmauthfaildexit".equals(exitSource)
                || "playauthfaildexitwithtoseecomplete".equals(exitSource)
                || "playauthfaildexitwithnotosee".equals(exitSource)
                || "nocopyrightexit".equals(exitSource)) {
            vodExit = "errorexit";
            liveExit = "errorexit";
        } else if ("userexit".equals(exitSource) || "adexit".equals(exitSource) || "backexit".equals(exitSource) || "backtokidsexit".equals(exitSource)) {
            vodExit = "userexit";
            liveExit = "userexit";
        } else if ("playendexit".equals(exitSource)) {
            vodExit = "selfend";
            liveExit = "playend";
        }
        // reportPlayEvent repeats this type test, so vodExit ends up in reportVodPlay and liveExit
        // in reportLivePlay.
        if (PlayInfoCenter.getPlayInfo() instanceof VodPlayInfo) {
            reportPlayEvent(vodExit);
        } else {
            reportPlayEvent(liveExit);
        }
    }

    /**
     * Reports a VOD play event with stats-manager identifiers, the elapsed seconds since the
     * matching start, the route's alg and biz, the display id and the BI play uuid.
     */
    public static void reportVodPlay(String event) {
        PlayAdController playParams = PlayInfoCenter.getPlayParams();
        // Start events are sent only when reporting is enabled and no ad is playing. Other events
        // skip this test and are filtered only by the timing state below.
        if (playParams == null || (!(playParams.reportEnabled && !playParams.isAdPlaying()) && "startplay".equals(event))) {
            return;
        }
        VideoItem videoItem = playParams.getCurrentVideoItem();
        // Also stops after release, or when there is no info requester or no current video item.
        if (videoItem == null || PlayInfoCenter.getInstance().infoRequester == null || PlayInfoCenter.getInstance().isRelease) {
            return;
        }
        Map<String, String> params = BiLogHelper.getInstance().newEventMap();
        Map<String, String> result = new HashMap<>();
        // Only the listed keys are requested; any key the stats manager does not fill is sent as
        // an empty string.
        BiStatsManager.getInstance().fillCommonParams(result, new String[]{"eid", "sid",
                "vid", "sid_title", "eid_title", "play_type", "member_type",
                "sid_content_type", "content_type", "source_video_type"});

        params.put("event", event);
        params.put("sid", result.containsKey("sid") ? result.get("sid") : "");
        params.put("sid_title", result.containsKey("sid_title") ? result.get("sid_title") : "");
        params.put("sid_content_type", result.containsKey("sid_content_type") ? result.get("sid_content_type") : "");
        params.put("eid", result.containsKey("eid") ? result.get("eid") : "");
        params.put("eid_title", result.containsKey("eid_title") ? result.get("eid_title") : "");
        // The stats key content_type is sent under the name vid_content_type.
        params.put("vid_content_type", result.containsKey("content_type") ? result.get("content_type") : "");
        params.put("vid", result.containsKey("vid") ? result.get("vid") : "");
        params.put("play_type", result.containsKey("play_type") ? result.get("play_type") : "");
        params.put("source_video_type", result.containsKey("source_video_type") ? result.get("source_video_type") : "");
        long duration = 0;
        if ("startplay".equals(event)) {
            params.put("duration", "");
            if (isPlayTiming) {
                // A second start while timing is dropped, so playStartTime keeps the first start.
                return;
            }
            playStartTime = SystemClock.uptimeMillis();
            isPlayTiming = true;
        } else {
            //没有startplay时不上报结束类事件
            if (!isPlayTiming) {
                return;
            }
            // Uptime in milliseconds, sent as whole seconds by integer division. For example, a
            // start at 10,000 and an end at 75,500 gives 65,500 ms and duration "65".
            duration = SystemClock.uptimeMillis() - playStartTime;
            params.put("duration", String.valueOf(duration / 1000));
            isPlayTiming = false;
        }
        params.put("display_id", PlayInfoCenter.getInstance().displayID);
        params.put("member_type", result.containsKey("member_type") ? result.get("member_type") : "");
        // alg and biz come from the current page route's query; a missing or empty value falls
        // back to defaultAlg or defaultBiz.
        String alg = AppRouterUtil.getCurrPageRouteUri().getQueryParameter(ALG);
        alg = TextUtils.isEmpty(alg) ? defaultAlg : alg;
        String biz = AppRouterUtil.getCurrPageRouteUri().getQueryParameter(BIZ);
        biz = TextUtils.isEmpty(biz) ? defaultBiz : biz;
        params.put(ALG, alg);
        params.put(BIZ, biz);

        params.put("log_uuid", PlaySettings.getBiPlayUuid());

        BiLogHelper.getInstance().sendEventAsync(PAGE_PLAY, true, params);

        //精品上播发埋点
        try {
            // Special-channel sources also report to SnmHelper. Here duration is the raw
            // millisecond value as a long, not the seconds string used above, and it is 0 for a
            // start. Any exception in this block is printed and not passed to the caller.
            if (SnmHelper.isSpecialChannel(videoItem.source)) {
                boolean isVip = MemberManager.getInstance().checkRights(PlayUtil.getCurrentProductCode(), PlayUtil.getCurrentPid());
                Map<String, Object> map = new HashMap<>();
                map.put("event", event == null ? "" : event);
                map.put("videoSid", result.containsKey("eid") ? result.get("eid") : "");
                map.put("videoName", result.containsKey("eid_title") ? result.get("eid_title") : "");
                map.put("episodeSid", result.containsKey("sid") ? result.get("sid") : "");
                map.put("episodeName", result.containsKey("sid_title") ? result.get("sid_title") : "");
                map.put("contentType", result.containsKey("content_type") ? result.get("content_type") : "");
                map.put("duration", duration);
                map.put("vip", isVip ? "true" : "false");
                SnmHelper.reportPlay(map);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Live counterpart of reportVodPlay. It uses the same start filter and timing rules, but sends
     * channel identifiers and an error_code for "playerror", and has no release check and no alg
     * or biz fields.
     */
    public static void reportLivePlay(String event) {
        PlayAdController playParams = PlayInfoCenter.getPlayParams();
        if (playParams == null || (!(playParams.reportEnabled && !playParams.isAdPlaying()) && "startplay".equals(event))) {
            return;
        }
        VideoItem videoItem = playParams.getCurrentVideoItem();
        if (videoItem == null || PlayInfoCenter.getInstance().infoRequester == null) {
            return;
        }
        Map<String, String> params = BiLogHelper.getInstance().newEventMap();
        Map<String, String> result = new HashMap<>();
        BiStatsManager.getInstance().fillCommonParams(result, new String[]{"sid", "source_type"
                , "channel_group", "channel_group_name", "video_name", "live_type"});
        params.put("sid", result.containsKey("sid") ? result.get("sid") : "");
        params.put("source_type", result.containsKey("source_type") ? result.get("source_type") : "");
        params.put("channel_group", result.containsKey("channel_group") ? result.get("channel_group") : "");
        params.put("channel_group_name", result.containsKey("channel_group_name") ? result.get("channel_group_name") : "");
        params.put("event", event);
        long duration = 0;
        if ("startplay".equals(event)) {
            params.put("duration", "");
            if (isPlayTiming) {
                return;
            }
            playStartTime = SystemClock.uptimeMillis();
            isPlayTiming = true;
        } else {
            //没有startplay时不上报结束类事件
            if (!isPlayTiming) {
                return;
            }
            duration = SystemClock.uptimeMillis() - playStartTime;

            params.put("duration", String.valueOf(duration / 1000));

            isPlayTiming = false;
        }

        // errorCode has to be set before a "playerror" report. It is not cleared here, so a later
        // playerror reuses it unless it is set again.
        if ("playerror".equals(event)) {
            params.put("error_code", errorCode);
        } else {
            params.put("error_code", "");
        }
        BiLogHelper.getInstance().sendEventAsync(PAGE_LIVE, true, params);

        //精品上播发埋点
        try {
            // The SnmHelper live report always marks vip as "false" and sends duration in
            // milliseconds.
            if (SnmHelper.isSpecialChannel(videoItem.source)) {
                Map<String, Object> map = new HashMap<>();
                map.put("event", event == null ? "" : event);
                map.put("channelSid", result.containsKey("sid") ? result.get("sid") : "");
                map.put("channelName", result.containsKey("video_name") ? result.get("video_name") : "");
                map.put("liveType", result.containsKey("live_type") ? result.get("live_type") : "");
                map.put("duration", duration);
                map.put("vip", "false");
                SnmHelper.reportLive(map);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports the playlist popping up, with the focused tab. A VOD item is identified by vid,
     * cycle playback by its base info's sid when present, and other types add no vid or sid here.
     */
    public static void reportListPop(String event, String focusTab) {
        Map<String, String> params = BiLogHelper.getInstance().newEventMap();
        Map<String, String> result = new HashMap<>();
        PlayInfo playInfo = PlayInfoCenter.getPlayInfo();
        if (playInfo instanceof VodPlayInfo) {
            BiStatsManager.getInstance().fillCommonParams(result, new String[]{"vid"});
            params.put("vid", result.containsKey("vid") ? result.get("vid") : "");
        } else {
            BiStatsManager.getInstance().fillCommonParams(result, new String[]{"video_sid"});
            if (playInfo instanceof CyclePlayInfo) {
                PlayInfo baseInfo = ((CyclePlayInfo) playInfo).baseInfo;
                if (baseInfo != null) {
                    params.put("sid", baseInfo.getSid());
                }
            }
        }
        params.put("event", event);
        params.put("focus_tab", focusTab);
        BiLogHelper.getInstance().sendEventAsync(PAGE_LIST_POP, false, params);

    }

    /**
     * Reports a switch between menu tabs, identifying the video the same way as reportListPop, and
     * maps the menu title to a tab code; the episode and playlist titles both give "selected".
     */
    public static void reportListChange(String title) {
        Map<String, String> params = BiLogHelper.getInstance().newEventMap();
        Map<String, String> result = new HashMap<>();
        PlayInfo playInfo = PlayInfoCenter.getPlayInfo();
        if (playInfo instanceof VodPlayInfo) {
            BiStatsManager.getInstance().fillCommonParams(result, new String[]{"vid"});
            params.put("vid", result.containsKey("vid") ? result.get("vid") : "");
        } else {
            BiStatsManager.getInstance().fillCommonParams(result, new String[]{"video_sid"});
            if (playInfo instanceof CyclePlayInfo) {
                PlayInfo baseInfo = ((CyclePlayInfo) playInfo).baseInfo;
                if (baseInfo != null) {
                    params.put("sid", baseInfo.getSid());
                }
            }
        }
        // An empty title, or one matching none of the menu titles, sends the event without a tab
        // key.
        if (!TextUtils.isEmpty(title)) {
            if (MenuDefine.episodeTitle.equals(title) || MenuDefine.playlistTitle.equals(title)) {
                params.put("tab", "selected");
            } else if (MenuDefine.highlightTitle.equals(title)) {
                params.put("tab", "titbits");
            } else if (MenuDefine.sourceTitle.equals(title)) {
                params.put("tab", "video_source");
            } else if (MenuDefine.definitionTitle.equals(title)) {
                params.put("tab", "clarity");
            } else if (MenuDefine.scaleTitle.equals(title)) {
                params.put("tab", "picture_ratio");
            } else if (MenuDefine.moreTitle.equals(title)) {
                params.put("tab", "more");
            }
        }
        BiLogHelper.getInstance().sendEventAsync(PAGE_LIST_CHANGE, false, params);
    }

    /**
     * Reports a click on a list option, with its tab and source video type; the video is
     * identified as in reportListPop.
     */
    public static void reportListClick(String option, String listTab, String sourceVideoType) {
        Map<String, String> params = BiLogHelper.getInstance().newEventMap();
        Map<String, String> result = new HashMap<>();
        PlayInfo playInfo = PlayInfoCenter.getPlayInfo();

        if (playInfo instanceof VodPlayInfo) {
            BiStatsManager.getInstance().fillCommonParams(result, new String[]{"vid"});
            params.put("vid", result.containsKey("vid") ? result.get("vid") : "");
        } else {
            BiStatsManager.getInstance().fillCommonParams(result, new String[]{"video_sid"});
            if (playInfo instanceof CyclePlayInfo) {
                PlayInfo baseInfo = ((CyclePlayInfo) playInfo).baseInfo;
                if (baseInfo != null) {
                    params.put("sid", baseInfo.getSid());
                }
            }
        }
        params.put("option", option);
        params.put("list_tab", listTab);
        params.put("source_video_type", sourceVideoType);
        BiLogHelper.getInstance().sendEventAsync(PAGE_LIST_CLICK, false, params);
    }

    /**
     * Reports the remote's menu button, with the current BI page name and the externally set
     * channelType and pageIdentify.
     */
    public static void reportMenuClick() {
        Map<String, String> params = BiLogHelper.getInstance().newEventMap();
        params.put("page", BiLogHelper.getInstance().getCurrentPageName());
        params.put("button", "menu");
        params.put("channel_type", channelType);
        params.put("page_identify", pageIdentify);
        BiLogHelper.getInstance().sendEventAsync(PAGE_TELECONTROLLER_BUTTON_CLICK, true, params);
    }

    /**
     * Reports entering or leaving a seek; any operator other than 3 or 4 sends nothing. Positions
     * and total time are multiplied by 1000 before being sent as strings, so toPosition 90 becomes
     * end_time "90000".
     */
    public static void reportSeek(int operator, long toPosition) {
        PlayAdController params = PlayInfoCenter.getPlayParams();
        if (params == null) {
            return;
        }
        // 3: 进入拖动，4: 退出拖动
        if (operator == 3 || operator == 4) {
            Map<String, String> fill = BiLogHelper.getInstance().newEventMap();
            Map<String, String> result = new HashMap<>();
            BiStatsManager.getInstance().fillCommonParams(result, new String[]{"vid"});
            fill.put("vid", result.containsKey("vid") ? result.get("vid") : "");
            String event = operator == 3 ? "enter" : "exit";
            long startTime = PlayInfoCenter.getPlayParams().positionFloor;
            fill.put("event", event);
            fill.put("video_duration", PlayInfoCenter.getPlayParams().totalTime * 1000L + "");
            fill.put("start_time", startTime * 1000 + "");
            fill.put("end_time", toPosition * 1000 + "");
            BiLogHelper.getInstance().sendEventAsync(PAGE_PLAY_SEEK, false, fill);
        }
    }

    /**
     * Reports an error dialog with the given code, the current page name and the video identifiers
     * from the stats manager, each blank where unavailable.
     */
    public static void reportErrorDialog(String code) {
        Map<String, String> params = BiLogHelper.getInstance().newEventMap();
        Map<String, String> result = new HashMap<>();
        BiStatsManager.getInstance().fillCommonParams(result, new String[]{"vid", "content_type", "eid", "sid"});
        params.put("vid", result.containsKey("vid") ? result.get("vid") : "");
        params.put("content_type", result.containsKey("content_type") ? result.get("content_type") : "");
        params.put("sid", result.containsKey("sid") ? result.get("sid") : "");
        params.put("eid", result.containsKey("eid") ? result.get("eid") : "");
        params.put("error_code", code);
        params.put("page", BiLogHelper.getInstance().getCurrentPageName());
        BiLogHelper.getInstance().sendEventAsync(PAGE_ERROR_DIALOG, false, params);
    }

    /**
     * Writes the link tags onto the PageInfo returned by peekCurrentPage; does nothing when that
     * returns null.
     */
    private static void setPlayTags(String accessArea, String linkType, String linkValue, String locationIndex) {
        PageInfo currentPageInfo = BiLogHelper.getInstance().peekCurrentPage();

        if (currentPageInfo != null) {
            currentPageInfo.accessArea = accessArea;
            currentPageInfo.locationIndex = locationIndex;
            currentPageInfo.linkType = linkType;
            currentPageInfo.linkValue = linkValue;
        }

    }


    /**
     * Maps a numeric result to its text: 4 gives "watching", 2 gives "end", and any other value,
     * such as 3, gives "fail".
     */
    public static String getResultText(int result) {
        // 结果 watching: 正在观看，end：播放结束，fail ：失败
        String resultText = "fail";
        if (4 == result) {
            resultText = "watching";
        } else if (2 == result) {
            resultText = "end";
        }
        return resultText;
    }

    /**
     * Sends a channel_panel_tuned_up event with the current page name and the caller's source and
     * click types.
     */
    public static void reportChannelPanelTuneUp(String sourceType, String clickType) {
        Map<String, String> params = BiLogHelper.getInstance().newEventMap();
        params.put("page", BiLogHelper.getInstance().getCurrentPageName());
        params.put("source_type", sourceType);
        params.put("click_type", clickType);
        BiLogHelper.getInstance().sendEventAsync(PAGE_CHANNEL_PANEL_TUNED_UP, false, params);
    }

    /**
     * Sends the given channel fields unchanged; channelSid goes out under the key sid.
     */
    public static void reportCarouselChannelClick(String channelGroup, String channelGroupName, String channel, String channelName, String channelSid, String title, String clickType) {
        Map<String, String> params = BiLogHelper.getInstance().newEventMap();
        params.put("channel_group", channelGroup);
        params.put("channel_group_name", channelGroupName);
        params.put("channel", channel);
        params.put("channel_name", channelName);
        params.put("sid", channelSid);
        params.put("title", title);
        params.put("click_type", clickType);
        BiLogHelper.getInstance().sendEventAsync(PAGE_CAROUSEL_CHANNEL_PANEL_CLICK, false, params);
    }
}
