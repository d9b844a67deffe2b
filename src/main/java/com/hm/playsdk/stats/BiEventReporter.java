/*
 * Builds and sends the player BI events: video info, auth parse, start play, buffer and end play.
 * Each report starts from buildBaseParams, adds the current PlaySession's case map and a play
 * type, then copies chosen keys from BiStatsManager's common and extra params before an async
 * send. Flags on the current PlayStats case (isPlaying, isPhraseReported, isBuffering, isParsing,
 * isPhrasing, isSeeking) stop repeats and let reportCase close whatever stage is still open.
 * Static play indexes and the last start-play map carry the consecutive-play marker from one start
 * report to the next.
 */
package com.hm.playsdk.stats;

import android.text.TextUtils;

import com.app.tools.AppUtil;
import com.app.tools.NetworkUtils;
import com.hm.playsdk.PlaySDK;
import com.hm.playsdk.define.PlayAdController;
import com.hm.playsdk.define.PlayData;
import com.hm.playsdk.info.PlayInfoCenter;
import com.hm.playsdk.info.base.IPlayInfoRequest;
import com.hm.playsdk.info.base.PlayInfo;
import com.hm.playsdk.info.impl.defaults.VodPlayInfo;
import com.lib.bi.BiLogHelper;

import java.util.Map;

public class BiEventReporter {

    /**
     * Both start at -100, so the first check expects index -99; reportStartPlay copies the current
     * index into prev after each send.
     */
    public static int prevPlayIndex = -100;
    public static int currentPlayIndex = -100;
    /**
     * The params of the last start-play send, kept so that a start of the same vid reuses its
     * is_successional_play.
     */
    public static Map<String, String> lastStartParams = null;

    public static void reportVideoInfo() {
        BiAction action = BiStatsManager.getInstance().getCurrentAction();
        Map<String, String> params;

        // Sent once per action, and only after markStart has set startTime; end_time is the
        // action's requestTime, which is -1 if the request was never marked.
        if (action.hasReported || action.startTime == -1) {
            return;
        }
        params = buildBaseParams();
        params.put(BiFieldNames.SOURCELIST, PlayInfoCenter.getPlayParams().getVideoNames());
        params.put(BiFieldNames.STARTTIME, action.startTime + "");
        params.put(BiFieldNames.ENDTIME, action.requestTime + "");
        params.put(BiFieldNames.PLAYSESSIONID, action.playSessionId);
        // Overrides the 1.1.0 that buildBaseParams wrote, so this event carries an empty
        // sdk_version.
        params.put(BiFieldNames.SDKVERSION, "");
        putPlayType(params);

        BiStatsManager.getInstance().fillCommonParams(params, new String[]{
                BiParamKeys.VID, BiParamKeys.PLAY_SESSION_ID, BiParamKeys.VIDEO_CONTENTTYPE
        });
        BiLogHelper.getInstance().sendEventAsync("player_sdk_getvideoinfo", false, params);
        action.hasReported = true;
    }

    public static void reportInnerOuterAuth() {
        Map<String, String> params;
        PlaySession session;

        session = BiStatsManager.getInstance().getCurrentSession();
        params = buildBaseParams();
        params.putAll(session.getAuthParams());
        putPlayType(params);

        BiStatsManager.getInstance().fillCommonParams(params, new String[]{
                BiParamKeys.VID, BiParamKeys.PLAY_SESSION_ID,
                BiParamKeys.VIDEO_MEMBERTYPE, BiParamKeys.VIDEO_CONTENTTYPE
        });
        BiStatsManager.getInstance().fillExtraParams(params, new String[]{
                BiFieldNames.LUASCRIPT, BiFieldNames.AUTOVERSION, BiFieldNames.ADDINFO
        });
        BiLogHelper.getInstance().sendEventAsync("player_sdk_inner_outer_auth_parse", false, params);
    }

    private static void putPlayType(Map<String, String> params) {
        IPlayInfoRequest playRequest = PlayInfoCenter.getInstance().infoRequester;
        // With no info requester the type defaults to vod.
        params.put(BiFieldNames.PLAYTYPE, playRequest == null ? "vod" : (playRequest.isLive() ? BiValues.LIVE : BiValues.VOD));
    }

    public static void reportAuthParse() {
        Map<String, String> params;
        PlaySession session;

        session = BiStatsManager.getInstance().getCurrentSession();
        // Once per case: the flag set after sending blocks later calls until a new case starts.
        if (session.getCurrentCase().isPhraseReported) {
            return;
        }
        params = buildBaseParams();
        params.putAll(session.getExtraParams());
        putPlayType(params);

        BiStatsManager.getInstance().fillCommonParams(params, new String[]{
                BiParamKeys.VID, BiParamKeys.PLAY_SESSION_ID,
                BiParamKeys.VIDEO_MEMBERTYPE, BiParamKeys.VIDEO_CONTENTTYPE
        });
        BiStatsManager.getInstance().fillExtraParams(params, new String[]{
                BiFieldNames.LUASCRIPT, BiFieldNames.AUTOVERSION, BiFieldNames.ADDINFO
        });
        BiLogHelper.getInstance().sendEventAsync("player_sdk_inner_outer_auth_parse", false, params);
        session.getCurrentCase().isPhraseReported = true;
    }

    public static void reportStartPlay() {
        Map<String, String> params;
        PlaySession session;
        boolean isVodPlayType;

        session = BiStatsManager.getInstance().getCurrentSession();
        if (session.getCurrentCase().isPlaying) {
            return;
        }
        // A parse phase still open is closed and reported first, so its auth event comes before
        // the start-play event.
        if (session.getCurrentCase().isPhrasing) {
            session.getCurrentCase().endPhrase(true, false, "");
            reportAuthParse();
        }
        params = buildBaseParams();
        params.putAll(session.getPlayUrlParams());
        putPlayType(params);

        BiStatsManager.getInstance().fillCommonParams(params, new String[]{
                BiParamKeys.VID, BiParamKeys.PLAY_SESSION_ID,
                BiParamKeys.VIDEO_MEMBERTYPE, BiParamKeys.VIDEO_CONTENTTYPE
        });
        BiStatsManager.getInstance().fillExtraParams(params, new String[]{
                BiFieldNames.LUASCRIPT, BiFieldNames.AUTOVERSION, BiFieldNames.ADDINFO
        });
        boolean isSuccessionalPlay = isSuccessionalPlay(prevPlayIndex);
        PlayInfo info = PlayInfoCenter.getPlayInfo();
        // Only VOD play info can count as a consecutive play; any other info always sends 0.
        isVodPlayType = info instanceof VodPlayInfo ? true : false;
        isSuccessionalPlay = isVodPlayType ? isSuccessionalPlay : false;
        params.put("is_successional_play", isSuccessionalPlay ? "1" : "0");
        params.put("has_pre_video_ad", session.getCurrentCase().isCompleted ? "1" : "0");
        params.put("is_pre_processed", "0");
        // 同一视频沿用上一次的连播标记
        if (lastStartParams != null && lastStartParams.containsKey("vid") && params.containsKey("vid")) {
            String vid = lastStartParams.get("vid");
            if (TextUtils.equals(vid, params.get("vid"))) {
                params.put("is_successional_play", lastStartParams.get("is_successional_play"));
            }
        }
        BiLogHelper.getInstance().sendEventAsync("player_sdk_startplay", false, params);
        lastStartParams = params;
        session.getCurrentCase().isPlaying = true;
        // Advanced only after a send, so the next start compares against the index of this one.
        prevPlayIndex = currentPlayIndex;
    }

    /**
     * The current index defaults to currentPlayIndex; with jump type 1 it comes from
     * VodPlayInfo.playIndex. The expected index is prev + 1, or prev - 1 for a non-short-list VOD
     * list in descending order. For example, prev 3 and current 4 ascending gives true, and prev 5
     * and current 4 descending gives true.
     */
    private static boolean isSuccessionalPlay(int playIndex) {
        PlayData playData = PlayInfoCenter.getPlayData();
        if (playData != null) {
            int curIndex = currentPlayIndex;
            // 连播时当前序号应与上一序号相邻
            int expectedIndex = playIndex + 1;
            if (playData.getJumpType() == 1) {
                PlayInfo playInfo = PlayInfoCenter.getPlayInfo();
                curIndex = playInfo instanceof VodPlayInfo ?
                        ((VodPlayInfo) playInfo).playIndex : curIndex;
            } else {
                PlayInfo playInfo = PlayInfoCenter.getPlayInfo();
                PlayAdController playParams = PlayInfoCenter.getPlayParams();
                if (playInfo instanceof VodPlayInfo) {
                    if (!playData.isShortListType() && playParams != null && playParams.isDesc) {
                        expectedIndex = playIndex - 1;
                    }
                }
            }
            if (curIndex == expectedIndex) {
                return true;
            }
        }
        return false;
    }

    public static void reportBuffer(boolean end) {
        PlaySession session;
        Map<String, String> params;

        session = BiStatsManager.getInstance().getCurrentSession();
        // An end report needs an open buffer and closes it at the floored play position; a start
        // report, with end false, sends with no state check.
        if (end) {
            if (!session.getCurrentCase().isBuffering) {
                return;
            }
            session.getCurrentCase().endBuffer((int)PlayInfoCenter.getPlayParams().positionFloor, true);
        }
        params = buildBaseParams();
        params.putAll(session.getSourceParams());
        putPlayType(params);

        BiStatsManager.getInstance().fillCommonParams(params, new String[]{
                BiParamKeys.VID, BiParamKeys.PLAY_SESSION_ID, BiParamKeys.VIDEO_CONTENTTYPE
        });
        BiLogHelper.getInstance().sendEventAsync("player_sdk_buffer", false, params);
    }

    public static void reportCurrentCase() {
        reportCase(BiStatsManager.getInstance().getCurrentSession());
    }

    public static void reportCase(PlaySession session) {
        Map<String, String> params;

        // Nothing is reported while the case is marked seeking, which also makes this method do
        // nothing once it has closed a case.
        if (session.getCurrentCase().isSeeking) {
            return;
        }
        // Closes open stages in a fixed order, buffer, then parse, then phrase, each sending its
        // own event before the end or start play decision.
        reportBuffer(true);
        if (session.getCurrentCase().isParsing) {
            session.getCurrentCase().endParse(true);
            reportInnerOuterAuth();
        }
        if (session.getCurrentCase().isPhrasing) {
            session.getCurrentCase().endPhrase(false, true, "");
            reportAuthParse();
        }
        // Only a case whose switch start was recorded reaches end or start play; -1 means it never
        // started.
        if (session.getCurrentCase().switchStartTime != -1) {
            // 没有结束信息时以当前播放进度为结束信息
            if (session.getCurrentCase().playEndTime == -1) {
                session.getCurrentCase().markPlayEnd((int) PlayInfoCenter.getPlayParams().positionFloor);
            }
            // A ready case sends end play; a case that was never ready gets its missing start-play
            // report instead.
            if (session.getCurrentCase().isReady) {
                params = buildBaseParams();
                params.putAll(session.getSourceAreaParams());
                putPlayType(params);

                BiStatsManager.getInstance().fillCommonParams(params, new String[]{
                        BiParamKeys.VID, BiParamKeys.PLAY_SESSION_ID, BiParamKeys.VIDEO_CONTENTTYPE
                });
                BiStatsManager.getInstance().fillExtraParams(params, new String[]{
                        BiFieldNames.LUASCRIPT, BiFieldNames.AUTOVERSION, BiFieldNames.ADDINFO
                });
                BiLogHelper.getInstance().sendEventAsync("player_sdk_endplay", false, params);
            } else {
                if (!session.getCurrentCase().isPlaying) {
                    reportStartPlay();
                }
            }
            // Both flags mark the case closed: later reportCase calls return at the seeking check
            // and reportStartPlay returns at the playing check.
            session.getCurrentCase().isSeeking = true;
            session.getCurrentCase().isPlaying = true;
        }
    }

    /**
     * Every event starts with the package name, the app version, the fixed sdk version 1.1.0 and
     * the network type; string concatenation turns non-string values into text.
     */
    private static Map<String, String> buildBaseParams() {
        Map<String, String> params = BiLogHelper.getInstance().newEventMap();
        String packageName, versionName;

        packageName = PlaySDK.getContext().getPackageName();
        versionName = AppUtil.getVersionName(PlaySDK.getContext()) + "";
        params.put(BiFieldNames.APPPACKAGE, packageName);
        params.put(BiFieldNames.APPVERSION, versionName);
        params.put(BiFieldNames.SDKVERSION, "1.1.0");
        params.put(BiFieldNames.NETTYPE, NetworkUtils.getNetType(PlaySDK.getContext()) + "");
        return params;
    }
}
