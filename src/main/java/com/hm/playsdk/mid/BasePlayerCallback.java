/*
 * Translates numeric player events into play-state updates, UI messages, ad-flow steps and BI
 * statistics for the playback screen. onPlayEvent switches on the event code, calls one handler
 * and returns false for codes it does not handle. The handlers read and write the shared
 * PlayAdController from PlayInfoCenter, post messages through PlayMsgCenter and ViewMessages, and
 * record progress in the BiStatsManager current case. Pre-roll ads move on through endPreAd and
 * endTvbPreAd, which either play the next list entry or start the main content. A PlayTimeTracker
 * task and the countDownMillis field carry ad timing from one event to the next.
 */
package com.hm.playsdk.mid;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;

import com.hm.playsdk.define.PlayAdController;
import com.hm.playsdk.define.PlayData;
import com.hm.playsdk.define.PlayDefine;
import com.hm.playsdk.define.msg.ControllerExtraMsg;
import com.hm.playsdk.define.msg.ControllerMsg;
import com.hm.playsdk.define.msg.ControllerStrMsg;
import com.hm.playsdk.define.msg.MsgPlayEvent;
import com.hm.playsdk.event.PlayMsgCenter;
import com.hm.playsdk.helper.TvbAdHelper;
import com.hm.playsdk.info.PlayInfoCenter;
import com.hm.playsdk.info.base.IPlayInfoRequest;
import com.hm.playsdk.info.base.PlayInfo;
import com.hm.playsdk.info.impl.cycle.model.CyclePlayInfo;
import com.hm.playsdk.log.PlayRequestParams;
import com.hm.playsdk.log.PlayUtil;
import com.hm.playsdk.mid.base.IPlayerCallBack;
import com.hm.playsdk.mid.moretv.TvbPlayer;
import com.hm.playsdk.model.base.PlayModelDefine;
import com.hm.playsdk.player.PlayBIHelper;
import com.hm.playsdk.stats.BiEventReporter;
import com.hm.playsdk.stats.BiStatsManager;
import com.hm.playsdk.viewModule.ViewMessages;
import com.hm.playsdk.viewModule.list.carousel.record.CarouselRecordUtil;
import com.lib.ad.play.PreAdItemStruct;
import com.lib.ad.play.TVBPreAdItemStruct;
import com.lib.ad.util.AdAccess;
import com.lib.control.PageManager;
import com.lib.core.AppInitializer;
import com.lib.service.ServiceManager;
import com.lib.view.widget.toast.ToastWidget;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base for player callbacks. Subclasses can override the protected handlers, while the private
 * dispatch helpers, stall detection and ad sequencing stay in this class.
 */
public abstract class BasePlayerCallback implements IPlayerCallBack {

    /**
     * Posted pre-ad tracker. It is created only in onPlayerPrepared while a pre-ad is showing and
     * is set back to null only by cancelTimer, so non-null means a tracker is posted.
     */
    private PlayTimeTracker timer;
    /**
     * Last positive ad countdown from showCountDownTip, in milliseconds, where -1 means none. It
     * is reset on prepare, on paused state updates, after resumePlayback sends it, and on exit.
     */
    private long countDownMillis = -1;

    public BasePlayerCallback() {
    }

    /**
     * Maps one event code to its handler and returns true for a known code. Codes 40 to 42 are
     * accepted with no action; any other code returns false so a caller can handle it.
     */
    @Override
    public boolean onPlayEvent(TvbPlayer player, int what, Bundle param) {
        boolean handled = true;

        switch (what) {
            case 1:
                onPlayRequest();
                break;
            case 2:
                onPlayerPrepared(player);
                break;
            case 3:
                onPlaybackPaused(true);
                break;
            case 4:
                onPlaybackPaused(false);
                break;
            case 5:
                onPlayerError(player, param);
                break;
            case 6:
                onParseError(player, param);
                break;
            case 7:
                onPlayCompleted(player);
                break;
            case 12:
            case 13:
                // A null bundle, or one without authCode, yields 0. Code 12 is passed as success
                // and 13 as failure.
                int code = (param != null) ? param.getInt("authCode") : 0;
                PlayUtil.logInfo("authCode:" + code);
                onAuthResult(12 == what, code);
                break;
            case 14:
                onGetDefinitionList(param);
                break;
            case 16:
                onPauseRequest();
                break;
            case 17:
            case 19:
                onTencentAdStatus(player, param);
                break;
            case 20:
                onTrailerStatus(param);
                break;
            case 23:
                onExitPlayer();
                break;
            case 24:
                updatePlayState(false, true);
                break;
            case 25:
                updatePlayState(true, false);
                break;
            case 26:
                updatePlayState(false, false);
                break;
            case 27:
                setPlayPaused(true);
                break;
            case 28:
                onWaterMaskPosition(param);
                break;
            case 29:
                // The invalid-URL event logs and goes straight to the errorplay action with the
                // raw bundle, so it does not pass through onPlayerError's retry or ad handling.
                ServiceManager.getLogService().publish("play--", "invalid playUrl 002-003-0008");
                PlayMsgCenter.getInstance().sendMsg(new ControllerStrMsg(PlayModelDefine.ID.ACTION_PLAYEVENT, "errorplay", param));
                break;
            case 30:
                updatePlayState(true, false);
                break;
            case 31:
                createWaterMaskView(true);
                break;
            case 32:
                onProgressUpdate(player, param);
                break;
            case 36:
                resumePlayback();
                break;
            case 37:
                showCountDownTip(param);
                break;
            case 38:
                setBufferingState(true);
                break;
            case 39:
                setBufferingState(false);
                break;
            case 40:
            case 41:
            case 42:
                break;
            case 43:
                onHeadTailTime(param);
                break;
            case 44:
                // Negative indexes and a missing controller are ignored. Otherwise the index is
                // stored on the controller, copied into the channel's playIndex when the play info
                // is cyclic, and sent to the carousel list.
                if (param != null) {
                    int curIndex = param.getInt("carousel_index");
                    PlayUtil.logError("EVENT_MEDIA_CAROUSEL_INDEX curIndex:" + curIndex);
                    PlayAdController adController = PlayInfoCenter.getPlayParams();
                    if (curIndex >= 0 && adController != null) {
                        adController.carouselIndex = curIndex;
                        PlayInfo playInfo = PlayInfoCenter.getPlayInfo();
                        if (playInfo instanceof CyclePlayInfo)
                            ((CyclePlayInfo) playInfo).channel.playIndex = curIndex;
                        PlayMsgCenter.getInstance().sendMsg(
                                new ControllerExtraMsg(3, "list", "carousellist", curIndex)
                        );
                    }
                }
                break;
            default:
                handled = false;
                break;
        }

        return handled;
    }

    /**
     * Applies a pause-state event. isUpdate true marks the controller paused, records that a pause
     * happened and drops any pending ad countdown. The info panel is hidden when paused or when
     * isPlayersdk is set; with both false (event 26) the watermark view is requested instead.
     * Example: event 25 gives (true, false), so isPaused and pauseTriggered become true,
     * countDownMillis becomes -1 and the info panel is hidden.
     */
    private void updatePlayState(boolean isUpdate, boolean isPlayersdk) {
        PlayAdController playAdController = PlayInfoCenter.getPlayParams();
        if (playAdController != null) {
            playAdController.isPaused = isUpdate;
            if (isUpdate) {
                playAdController.pauseTriggered = true;
                countDownMillis = -1L;
            }
        }
        if (isUpdate || isPlayersdk) {
            ViewMessages.showInfo(false, null);
        } else {
            createWaterMaskView(true);
        }
    }

    /**
     * Sends buffering start or end to the ad status channel, with the second argument fixed at 2
     * and a zero time.
     */
    private void setBufferingState(boolean isBuffering) {
        PlayUtil.sendAdStatus(isBuffering, 2, 0L);
    }


    /**
     * Called only with true, from event 27: it marks the controller paused and hides the info
     * panel. A false argument would just clear isPaused.
     */
    private void setPlayPaused(boolean isPaused) {
        PlayAdController playAdController = PlayInfoCenter.getPlayParams();
        if (playAdController != null) {
            playAdController.isPaused = isPaused;
        }
        if (isPaused) {
            ViewMessages.showInfo(false, null);
        }
    }

    /**
     * Shows the pre-ad countdown tip in whole seconds and keeps the milliseconds for
     * resumePlayback. Example: countDownMilsec 15500 gives a tip value of 15 and stores 15500.
     * Zero, negative or missing values change nothing.
     */
    private void showCountDownTip(Bundle param) {
        if (param != null) {
            long adTime = param.getLong("countDownMilsec");
            if (adTime > 0) {
                PlayMsgCenter.getInstance().sendMsg(
                        new ControllerExtraMsg(3, "tips", "youkupreadtip", (int) (adTime / 1000))
                );
                countDownMillis = adTime;
            }
        }
    }

    /**
     * The play event is forwarded only when neither pre-ad flag is set. A missing controller
     * counts as no ad, because && binds before ||.
     */
    protected void onPlayRequest() {
        PlayAdController adController = PlayInfoCenter.getPlayParams();
        if (adController == null || !adController.preAdShowing && !adController.tvbPreAdShowing) {
            PlayMsgCenter.getInstance().sendMsg(new MsgPlayEvent(15));
        }
    }

    /**
     * Runs when the player is ready. The controller's ad flags decide whether the ready stream is
     * a pre-ad or the main content.
     */
    protected void onPlayerPrepared(TvbPlayer player) {
        // A fresh prepare discards any countdown left over from an earlier ad.
        countDownMillis = -1;
        PlayAdController adController = PlayInfoCenter.getPlayParams();
        if (adController != null) {
            adController.playerType = player.getPlayerType();
            // During hidden playback, live content is stopped and the method returns before any UI
            // or stats work. Non-live content is paused in the player and playbackHeld is set,
            // which later keeps stall counting off.
            if (adController.isHidden) {
                IPlayInfoRequest infoRequester = PlayInfoCenter.getInstance().infoRequester;
                if (infoRequester != null && infoRequester.isLive()) {
                    player.stopPlay();
                    return;
                }
                player.setPauseStatus(false, false);
                adController.playbackHeld = true;
            }

            // Any tracker from an earlier ad is cancelled before one may be created below, so the
            // field never loses a tracker that is still posted.
            cancelTimer();
            ViewMessages.showPreload(false);
            ViewMessages.showUniversalMenu(false, null);
            // Pre-ad branch: with jump type 4 nothing more is done. Otherwise a tracker is posted
            // after 1000 ms, the loading and exception tips are hidden, the matching ad tip is
            // shown, and TVB ads also get their link notice.
            if (adController.preAdShowing || adController.tvbPreAdShowing) {
                if (PlayInfoCenter.getPlayData() != null && PlayInfoCenter.getPlayData().getJumpType() == 4) {
                    return;
                }
                timer = new PlayTimeTracker();
                PlayMsgCenter.getInstance().postTaskDelayed(timer, 1000);
                ViewMessages.showLoading(false, Integer.valueOf(0));
                ViewMessages.showExceptionTip(false);
                String tipKey = adController.preAdShowing ? "preadtip" : "tvbpreadtip";
                PlayMsgCenter.getInstance().sendMsg(new ControllerExtraMsg(0, "tips", tipKey, null));

                if (adController.tvbPreAdShowing) {
                    showTvbAdLink();
                }
            } else {
                // Main content branch: loading is hidden and the BI case records whether this is a
                // trailer. Then the play timeout is ended, start-play is announced, the exit ad
                // module receives the play params, and the play index and start event are
                // reported.
                ViewMessages.showLoading(false, Integer.valueOf(0));
                BiStatsManager.getInstance().getCurrentSession().getCurrentCase().isTrailer = adController.isTrailer;

                PlayMsgCenter.getInstance().sendMsg(new ControllerStrMsg(PlayModelDefine.ID.ACTION_TIMEREFRESH, "endPlayTimeOut", null));
                PlayMsgCenter.getInstance().sendMsg(new ControllerStrMsg(PlayModelDefine.ID.ACTION_STARTPLAY, "onStartPlay", null));

                Map<String, Object> params = PlayRequestParams.buildPlayParams(PlayInfoCenter.getPlayInfo(), adController.getCurrentVideoItem(), adController.positionFloor);
                AdAccess.ins().actionPlayExitStartPlay(adController.getExitView(), params);
                // 正片播放时，显示广告标签
                PlayMsgCenter.getInstance().sendMsg(new ControllerExtraMsg(0, "tips", "tagadtip", null));

                PlayUtil.recordPlayIndex(PlayInfoCenter.getPlayData());
                BiEventReporter.reportStartPlay();
            }
            // For cyclic play info, records are queried before the current play info is saved.
            // This runs after either branch.
            if (PlayInfoCenter.getPlayInfo() instanceof CyclePlayInfo) {
                CarouselRecordUtil.queryRecords(null);
                CarouselRecordUtil.saveCurrentPlayInfo();
            }
        }
    }

    /**
     * Shows a notice only when the current TVB pre-ad is a TVBPreAdItemStruct whose metadata is
     * present with a non-zero supportLink. An empty copyLink falls back to a fixed prompt, which
     * is sent together with a true flag.
     */
    private void showTvbAdLink() {
        PlayAdController playAdController = PlayInfoCenter.getPlayParams();
        PreAdItemStruct itemStruct = playAdController != null ? playAdController.tvbPreAd : null;
        if (!(itemStruct instanceof TVBPreAdItemStruct)) {
            return;
        }
        TVBPreAdItemStruct tvbPreAdItemStruct = (TVBPreAdItemStruct) itemStruct;
        if (tvbPreAdItemStruct.metaData == null || tvbPreAdItemStruct.metaData.supportLink == 0) {
            return;
        }

        String noticeText = tvbPreAdItemStruct.metaData.copyLink;
        PlayUtil.logTaggedDebug("play-", "TVB ad link:" + tvbPreAdItemStruct.metaData.supportLink + " copyLink:" + noticeText);
        if (TextUtils.isEmpty(noticeText)) {
            noticeText = "按[OK]键查看详情";
        }

        PlayMsgCenter.getInstance().sendMsg(
                new ControllerExtraMsg(0, "tips", "noticetip", new Object[]{noticeText, true})
        );
    }

    /**
     * Handles buffering start (true) and end (false). Outside ads it opens or closes a BI buffer
     * interval and reports it on end; during an ad it only pauses or resumes the tracker. Loading
     * is shown on start but hidden on end only while isPlaying is set. onProgressUpdate also calls
     * this when a stall begins or clears.
     */
    protected void onPlaybackPaused(boolean isPaused) {
        PlayAdController adController = PlayInfoCenter.getPlayParams();
        if (adController != null) {
            if (!adController.isAdPlaying()) {
                if (isPaused) {
                    BiStatsManager.getInstance().getCurrentSession().getCurrentCase().startBuffer();
                } else {
                    // The buffer end is stamped with the current position cast to int.
                    BiStatsManager.getInstance().getCurrentSession().getCurrentCase().endBuffer((int) adController.positionFloor, false);
                    BiEventReporter.reportBuffer(false);
                }
            } else if (timer != null) {
                timer.paused = isPaused;
            }
            if (isPaused) {
                ViewMessages.showLoading(true);
            } else if (adController.isPlaying) {
                ViewMessages.showLoading(false, Integer.valueOf(0));
            }
        }
    }

    /**
     * Player error path. A TVB player reporting extra 20005 is stopped and routed to member
     * authentication with memberAuthType 3, which skips all other handling.
     */
    protected void onPlayerError(TvbPlayer player, Bundle param) {
        String errorCode = null;
        if (param != null) {
            PlayUtil.logError("onPlayerError:" + param.toString());
            // BIString may be of any type, so it is turned into a string; a missing key leaves
            // errorCode null.
            errorCode = param.get("BIString") != null ? String.valueOf(param.get("BIString")) : null;
            Object extra = param.get("extra");
            if (extra instanceof Integer && (int) extra == 20005 && player != null && "tvb".equals(player.getPlayerType())) {
                player.stopPlay();
                HashMap<String, Object> logInfo = new HashMap<>();
                logInfo.put("memberAuthType", 3);
                ControllerStrMsg playMsg = new ControllerStrMsg(22, "memberAuth", logInfo);
                PlayMsgCenter.getInstance().sendMsg(playMsg);
                return;
            }
        }

        // An error while a pre-ad is showing ends that ad with cause -1, so the next ad or the
        // content follows instead of a playback failure.
        PlayAdController adController = PlayInfoCenter.getPlayParams();
        if (adController != null && adController.preAdShowing) {
            ServiceManager.getLogService().publish("play--", "play pread error 002-003-0014");
            endPreAd(player, -1, errorCode);
        } else if (adController != null && adController.tvbPreAdShowing) {
            ServiceManager.getLogService().publish("play--", "play tvbpread error 002-003-0014");
            endTvbPreAd(player, -1, errorCode);
        } else {
            // Main content error: a non-empty code is saved for BI, and the case is marked failed
            // and reported before the retry decision.
            if (!TextUtils.isEmpty(errorCode)) {
                AppInitializer.getStorageManager().saveMemoryData("key_error_code", errorCode);
                PlayBIHelper.errorCode = errorCode;
            }
            BiStatsManager.getInstance().getCurrentSession().getCurrentCase().setPlayError(errorCode);

            PlayUtil.recordPlayIndex(PlayInfoCenter.getPlayData());
            BiEventReporter.reportCurrentCase();

            // A retry needs a controller and the BI case's canRetry flag. The current video item
            // is marked retried before the same player restarts with doStartPlay(true).
            if (adController != null && BiStatsManager.getInstance().getCurrentSession().getCurrentCase().canRetry) {
                PlayInfoCenter.getPlayParams().getCurrentVideoItem().retried = true;
                player.doStartPlay(true);
            } else {
                /*
                 * 解析超时标记, 表示该异常为304301_0_0
                 */
                if (!TextUtils.isEmpty(errorCode) && errorCode.contains("304301_0_0")) {
                    ServiceManager.getLogService().publish("play--", "play timeout error 002-003-0009");
                } else {
                    ServiceManager.getLogService().publish("play--", "play other error 002-003-0010");
                }
                // The original bundle, which may be null, is forwarded with the errorplay action.
                PlayMsgCenter.getInstance().sendMsg(new ControllerStrMsg(PlayModelDefine.ID.ACTION_PLAYEVENT, "errorplay", param));
            }
        }
    }

    /**
     * Parse errors follow the same pattern as onPlayerError. Pre-ads end with cause -2; main
     * content records a non-fatal BI error, reports auth data, then retries or sends errorparse
     * with no payload.
     */
    protected void onParseError(TvbPlayer player, Bundle param) {
        ServiceManager.getLogService().publish("play--", "play parser error 002-002-0005");
        String errorCode = null;
        if (param != null) {
            PlayUtil.logError("onParseError:" + param.toString());
            // BIString is read with getString here, so a non-string value yields null.
            errorCode = param.getString("BIString");
        }
        PlayAdController adCodntroller = PlayInfoCenter.getPlayParams();
        if (adCodntroller != null && adCodntroller.preAdShowing) {
            endPreAd(player, -2, errorCode);
        } else if (adCodntroller != null && adCodntroller.tvbPreAdShowing) {
            endTvbPreAd(player, -2, errorCode);
        } else {
            if (errorCode != null) {
                AppInitializer.getStorageManager().saveMemoryData("key_error_code", errorCode);
                PlayBIHelper.errorCode = errorCode;
            }
            BiStatsManager.getInstance().getCurrentSession().getCurrentCase().setNonFatalError(errorCode);
            BiEventReporter.reportInnerOuterAuth();
            if (adCodntroller != null && BiStatsManager.getInstance().getCurrentSession().getCurrentCase().canRetry) {
                PlayInfoCenter.getPlayParams().getCurrentVideoItem().retried = true;
                player.doStartPlay(true);
            } else {
                PlayMsgCenter.getInstance().sendMsg(
                        new ControllerStrMsg(PlayModelDefine.ID.ACTION_PLAYEVENT, "errorparse", null)
                );
            }
        }
    }

    /**
     * A finished pre-ad advances its list with cause 0, so there is no toast and no skip report.
     * Finished content ends the BI case at the current position and sends the complete action,
     * unless the cyclic play info is locked.
     */
    protected void onPlayCompleted(TvbPlayer player) {
        PlayAdController adController = PlayInfoCenter.getPlayParams();
        if (adController != null) {
            if (adController.preAdShowing) {
                endPreAd(player, 0, "");
            } else if (adController.tvbPreAdShowing) {
                endTvbPreAd(player, 0, "");
            } else {
                BiStatsManager.getInstance().getCurrentSession().getCurrentCase().endPlay((int) adController.positionFloor);
                BiEventReporter.reportCurrentCase();

                boolean isLockedTvbLive = false;
                if (PlayInfoCenter.getPlayInfo() instanceof CyclePlayInfo)
                    isLockedTvbLive = ((CyclePlayInfo) PlayInfoCenter.getPlayInfo()).locked;

                if (!isLockedTvbLive) {
                    PlayMsgCenter.getInstance().sendMsg(new ControllerStrMsg(PlayModelDefine.ID.ACTION_COMPLETE, "completePlayer", null));
                }
            }
        }
    }


    /**
     * Event 36 clears the pause flag, hides the exit view, shows loading and sends the stored
     * countdown with the ad status. It then clears the countdown so the same value is not sent
     * twice.
     */
    private void resumePlayback() {
        PlayAdController adController = PlayInfoCenter.getPlayParams();
        if (adController != null) {
            adController.isPaused = false;
        }
        ViewMessages.showExit(false);
        ViewMessages.showLoading(true);
        PlayUtil.sendAdStatus(false, 1, countDownMillis);
        countDownMillis = -1L;
    }


    /**
     * Ends the current pre-ad. endcause 0 is normal completion, -1 a player error and -2 a parse
     * error (these two show a skip toast), and -3 clears the ad view without continuing. Every
     * non-zero cause is reported as a skip.
     */
    public void endPreAd(TvbPlayer player, int endcause, String errorCode) {
        // The tracker is cancelled first so that it stops even when an early return follows.
        cancelTimer();
        PlayAdController adController = PlayInfoCenter.getPlayParams();
        if (null == adController) {
            return;
        }
        // preAdShowing is cleared before the view and item checks, so an early return still leaves
        // the controller out of pre-ad mode.
        adController.preAdShowing = false;
        if (adController.getPreView() == null) {
            return;
        }
        PreAdItemStruct itemStruct = adController.currentPreAd;
        if (null == itemStruct) {
            return;
        }
        if (endcause == -1
                || endcause == -2) {
            ToastWidget.makeText(PageManager.getInstance().getTopActivity(), "已为您跳过广告", ToastWidget.LENGTH_SHORT).show();
        }
        List<PreAdItemStruct> preAdDatas = adController.preAdList;
        // The finished ad's position in the list decides what plays next. An item that is not
        // found gives -1, which with a non-empty list leads to entry 0.
        int index = preAdDatas.indexOf(itemStruct);
        int total = preAdDatas.size();
        if (endcause != 0) {
            AdAccess.ins().actionPlayPreSkip(adController.getPreView(), index, total, errorCode);
        }
        ViewMessages.showLoading(true);
        PlayMsgCenter.getInstance().sendMsg(
                new ControllerExtraMsg(1, "tips", "noticetip")
        );

        if (endcause == -3) {
            adController.currentPreAd = null;
            AdAccess.ins().actionPlayPreClear(adController.getPreView());
        } else {
            // Example with 3 ads: finishing index 0 or 1 plays the next one. Finishing index 2
            // clears the ad, hides the pre-ad tip and starts the content with doStartPlay(false).
            if (index < (total - 1)) {
                player.playPreAd(preAdDatas.get(index + 1));
            } else {
                adController.currentPreAd = null;
                AdAccess.ins().actionPlayPreClear(adController.getPreView());
                /*
                 * 加载普通点播
                 */
                PlayMsgCenter.getInstance().sendMsg(
                        new ControllerExtraMsg(7, "tips", "preadtip")
                );
                player.doStartPlay(false);
            }
        }
    }

    /**
     * TVB version of endPreAd, with the same endcause rules, using the TVB list and view. After
     * the last ad it marks the TVB helper successful and starts the content through playWithLayout
     * rather than doStartPlay.
     */
    public void endTvbPreAd(TvbPlayer player, int endcause, String errorCode) {
        cancelTimer();
        PlayAdController adController = PlayInfoCenter.getPlayParams();
        if (null == adController) {
            return;
        }
        adController.tvbPreAdShowing = false;
        if (adController.getTvbPreView() == null) {
            return;
        }
        PreAdItemStruct itemStruct = adController.tvbPreAd;
        if (null == itemStruct) {
            return;
        }
        if (endcause == -1
                || endcause == -2) {
            ToastWidget.makeText(PageManager.getInstance().getTopActivity(), "已为您跳过广告", ToastWidget.LENGTH_SHORT).show();
        }
        List<PreAdItemStruct> preAdDatas = adController.tvbPreAdList;
        int index = preAdDatas.indexOf(itemStruct);
        int total = preAdDatas.size();
        PlayUtil.logInfo("onTvbPreAdEnd index:" + index + " endType:" + endcause);
        if (endcause != 0) {
            AdAccess.ins().actionPlayTVBPreSkip(adController.getTvbPreView(), index, total, errorCode);
        }
        ViewMessages.showLoading(true);
        PlayMsgCenter.getInstance().sendMsg(
                new ControllerExtraMsg(1, "tips", "noticetip")
        );

        if (endcause == -3) {
            adController.tvbPreAd = null;
            AdAccess.ins().actionPlayTVBPreClear(adController.getTvbPreView());
        } else {
            if (index < (total - 1)) {
                player.playTvbPreAd(preAdDatas.get(index + 1));
            } else {
                TvbAdHelper.getInstance().setPlaySuccess(true);
                adController.tvbPreAd = null;
                AdAccess.ins().actionPlayTVBPreClear(adController.getTvbPreView());
                /*
                 * 加载普通点播
                 */
                PlayMsgCenter.getInstance().sendMsg(
                        new ControllerExtraMsg(7, "tips", "tvbpreadtip")
                );
                PlayData playData = PlayInfoCenter.getPlayData();
                // When there is no PlayData, a null rect is passed to the layout call.
                Rect rect = playData != null ? playData.getRect() : null;
                player.playWithLayout(adController.context, adController.container, rect, adController.needReset);
            }
        }
    }

    /**
     * Marks the tracker stopped, removes its posted task and drops the reference, so
     * onPlaybackPaused and onProgressUpdate stop updating it.
     */
    private void cancelTimer() {
        if (timer != null) {
            timer.stopped = true;
            PlayMsgCenter.getInstance().removeTask(timer);
            timer = null;
        }
    }

    /**
     * Exit event: the BI case is flagged ended and the controller is marked paused before any
     * views change. With jump type 4 the method stops after hiding preload and menu. Otherwise the
     * controls are hidden (cycle playback adds an exitmovie tag), the exit view is shown and the
     * ad status is sent with -1 as the time.
     */
    protected void onExitPlayer() {
        BiStatsManager.getInstance().getCurrentSession().getCurrentCase().isEnd = true;
        PlayAdController adController = PlayInfoCenter.getPlayParams();
        if (adController != null) {
            adController.pauseTriggered = true;
            adController.isPaused = true;
            PlayMsgCenter.getInstance().sendMsg(new MsgPlayEvent(23));
        }
        ViewMessages.showPreload(false);
        ViewMessages.showUniversalMenu(false, null);

        if (PlayInfoCenter.getPlayData() != null && PlayInfoCenter.getPlayData().getJumpType() == 4) {
            return;
        }
        if (PlayInfoCenter.getPlayInfo() instanceof CyclePlayInfo) {
            PlayMsgCenter.getInstance().sendMsg(new ControllerMsg(ControllerMsg.hideView, "exitmovie"));
        } else {
            PlayMsgCenter.getInstance().sendMsg(new ControllerMsg(ControllerMsg.hideView));
        }
        ViewMessages.showExit(true);
        countDownMillis = -1L;
        long adTime = countDownMillis;
        PlayUtil.sendAdStatus(true, 1, adTime);
    }

    /**
     * Definition list event: when no ad is playing it ends the BI parse step and reports it, and
     * it always signals event 16. The definitions themselves are forwarded only for a non-null
     * bundle, and a missing controller skips everything.
     */
    protected void onGetDefinitionList(Bundle param) {
        if (PlayInfoCenter.getPlayParams() != null) {
            if (!PlayInfoCenter.getPlayParams().isAdPlaying()) {
                BiStatsManager.getInstance().getCurrentSession().getCurrentCase().endParse(false);
                BiEventReporter.reportInnerOuterAuth();
            }
            PlayMsgCenter.getInstance().sendMsg(new MsgPlayEvent(16));
            if (param != null) {
                PlayUtil.logDebug("onGetDefinationList params:" + param.toString());
                PlayMsgCenter.getInstance().sendMsg(
                        new ControllerStrMsg(PlayModelDefine.ID.ACTION_DIFITION, "getDefitionList", param)
                );
            }
        }
    }

    /**
     * The info panel is hidden even when there is no controller to mark paused.
     */
    protected void onPauseRequest() {
        ViewMessages.showInfo(false, null);
        PlayAdController adController = PlayInfoCenter.getPlayParams();
        if (adController != null) {
            adController.isPaused = true;
        }
    }

    /**
     * While hidden, the player is paused with its second flag true and the status is not
     * forwarded. Otherwise a non-null bundle goes to the Tencent ad action.
     */
    protected void onTencentAdStatus(TvbPlayer player, Bundle param) {
        PlayAdController adController = PlayInfoCenter.getPlayParams();
        if (adController != null) {
            if (adController.isHidden) {
                player.setPauseStatus(false, true);
            } else if (param != null) {
                PlayMsgCenter.getInstance().sendMsg(
                        new ControllerStrMsg(PlayModelDefine.ID.ACTION_TENCENTAD, "tencentADStatus", param)
                );
            }
        }
    }

    /**
     * trailerReplay defaults to true when absent, and only a true value unlocks the trailer; false
     * leaves trailerLocked unchanged. The trailer time is stored, the item is marked as a trailer,
     * and the BI phrase is closed as unsuccessful and reported.
     */
    protected void onTrailerStatus(Bundle param) {
        PlayAdController adController = PlayInfoCenter.getPlayParams();
        if (param != null && adController != null) {
            PlayUtil.logDebug("onTrailerStatus params:" + param.toString());
            boolean canReplay = param.getBoolean("trailerReplay", true);
            if (canReplay) {
                adController.trailerLocked = false;
            }
            adController.trailerTime = param.getLong("trailerTime");
            adController.isTrailer = true;
            BiStatsManager.getInstance().getCurrentSession().getCurrentCase().endPhrase(false, false, "");
            BiEventReporter.reportAuthParse();
        }
    }


    /**
     * Forwards the watermark position bundle and drops a null one.
     */
    protected void onWaterMaskPosition(Bundle params) {
        if (params != null) {
            PlayMsgCenter.getInstance().sendMsg(
                    new ControllerStrMsg(PlayModelDefine.ID.ACTION_WATERMASK, "onGetWaterMaskPosition", params)
            );
        }
    }

    /**
     * isShow travels as the message payload; every caller in this class passes true.
     */
    private void createWaterMaskView(boolean isShow) {

        PlayMsgCenter.getInstance().sendMsg(
                new ControllerStrMsg(PlayModelDefine.ID.ACTION_WATERMASK, "makeWaterMaskView", isShow)
        );
    }

    /**
     * Head and tail times arrive in milliseconds and are stored as whole seconds by integer
     * division, so headtime 90500 gives 90. Missing keys read as 0.
     */
    private void onHeadTailTime(Bundle params) {
        if (params != null) {
            PlayUtil.logDebug("onHeadTailTime param:" + params.toString());
            int headTime = params.getInt("headtime");
            int tailTime = params.getInt("tailtime");

            PlayAdController adController = PlayInfoCenter.getPlayParams();
            if (adController != null && adController.getCurrentVideoItem() != null) {
                adController.getCurrentVideoItem().headTime = headTime / 1000;
                adController.getCurrentVideoItem().tailTime = tailTime / 1000;
            }
        }
    }


    /**
     * Progress update: converts time and totaltime from milliseconds, counts updates in which the
     * position does not move to detect stalls, and feeds the ad tracker and ad progress. Near the
     * tail it shows the titbits tip once.
     */
    private void onProgressUpdate(TvbPlayer player, Bundle param) {
        if (param != null) {
            IPlayInfoRequest infoRequester = PlayInfoCenter.getInstance().infoRequester;
            PlayData playData = PlayInfoCenter.getPlayData();
            // Progress is handled for non-live content with a known info requester, or whenever
            // play mode is MODE_CYCLE.
            if (infoRequester != null && !infoRequester.isLive() || (playData != null && playData.getPlayMode() == PlayDefine.PlayMode.MODE_CYCLE)) {
                long currentTime = param.getLong("time");
                long totalTime = param.getLong("totaltime");
                // Negative times are rejected before any state changes.
                if (totalTime < 0 || currentTime < 0) {
                    PlayUtil.logDebug("get time was wrong, donot update progress");
                    return;
                }
                PlayAdController adController = PlayInfoCenter.getPlayParams();
                if (adController != null) {
                    // Position, duration and stall state are updated only for content, not while
                    // an ad plays.
                    if (!adController.isAdPlaying()) {
                        long lastTime = adController.positionFloor;
                        // Example: time 12345 and totaltime 3600500 give a position of 12.345 and
                        // a totalTime of 3600, because the total uses long division.
                        adController.setPosition(currentTime / 1000f);
                        adController.totalTime = totalTime / 1000;
                        // 进度未变化时递减计数，用于判断卡顿
                        if (lastTime < adController.totalTime && lastTime == adController.positionFloor && !adController.playbackHeld && adController.isPlaying) {
                            // The counter is reset to 5 on any movement, at the end, or while held
                            // or not playing. Each stuck update lowers it by one, so five stuck
                            // updates in a row bring it to 0.
                            adController.stallCount--;
                        } else {
                            adController.stallCount = 5;
                        }
                    }

                    // Whole seconds for the ad display, where 12.6 rounds to 13. When a tracker
                    // exists, its adjusted value replaces this.
                    int displayTime = Math.round(currentTime / 1000f);
                    if (timer != null) {
                        timer.updateTime(displayTime, adController.playbackHeld);
                        displayTime = timer.getAdjustedTime();
                    }
                    // Ad progress sends the current ad's list index and the list size to the
                    // matching ad view.
                    if (adController.preAdShowing) {
                        PreAdItemStruct itemStruct = adController.currentPreAd;
                        List<PreAdItemStruct> preAdDatas = adController.preAdList;
                        AdAccess.ins().actionPlayPreProgress(adController.getPreView(), displayTime, preAdDatas.indexOf(itemStruct), preAdDatas.size());
                    } else if (adController.tvbPreAdShowing) {
                        PreAdItemStruct itemStruct = adController.tvbPreAd;
                        List<PreAdItemStruct> preAdDatas = adController.tvbPreAdList;
                        AdAccess.ins().actionPlayTVBPreProgress(adController.getTvbPreView(), displayTime, preAdDatas.indexOf(itemStruct), preAdDatas.size());
                    } else {
                        // A stall begins when the counter is used up while playing, not held, and
                        // no loading tip is already up, so it fires once per stall and starts a
                        // 60000 ms timeout. It clears when the counter is back above zero while
                        // the loading tip shows, which ends the buffer and the timeout.
                        if (adController.stallCount <= 0 && adController.isPlaying && !adController.playbackHeld && !PlayUtil.queryMessage("tips", "loading")) {
                            onPlaybackPaused(true);
                            PlayMsgCenter.getInstance().sendMsg(
                                    new ControllerStrMsg(PlayModelDefine.ID.ACTION_TIMEREFRESH, "startPlayTimeOut", 60 * 1000L)
                            );
                        } else if (adController.stallCount > 0 && PlayUtil.queryMessage("tips", "loading")) {
                            onPlaybackPaused(false);
                            PlayMsgCenter.getInstance().sendMsg(
                                    new ControllerStrMsg(PlayModelDefine.ID.ACTION_TIMEREFRESH, "endPlayTimeOut", null)
                            );
                        }
                        PlayMsgCenter.getInstance().sendMsg(new ControllerStrMsg(PlayModelDefine.ID.ACTION_REFRESH, "refreshTime"));

                        // The tail check runs only for non-trailer content with a known duration.
                        if (adController.totalTime > 0 && !adController.isTrailer && !adController.isAdPlaying()) {
                            // 计算片尾时间
                            int leaveTime = 0;
                            // leaveTime is subtracted from the duration below. For TVB sources
                            // with a positive tailTime it is totalTime minus tailTime, so 3600 and
                            // 3480 give 120; otherwise tailTime is used as it is. Without history
                            // or a current item it stays 0.
                            if (player != null && player.isHistoryEnabled() && adController.getCurrentVideoItem() != null) {
                                if (PlayUtil.isTvbContent(adController.getCurrentVideoItem().source) && !adController.isTrailer && adController.getCurrentVideoItem().tailTime > 0) {
                                    leaveTime = (int) (adController.totalTime - adController.getCurrentVideoItem().tailTime);
                                } else {
                                    leaveTime = adController.getCurrentVideoItem().tailTime;
                                }
                            }
                            PlayUtil.logDebug("currentTime=" + adController.positionFloor + " totalTime=" + adController.totalTime + " tailTime:" + leaveTime);
                            // The tip appears once 5 or fewer seconds remain: totalTime 3600,
                            // leaveTime 120 and position 3476 leave 4. Clearing showTitbitsTip
                            // stops it repeating.
                            if (adController.showTitbitsTip && adController.totalTime - leaveTime - adController.positionFloor <= 5) {
                                adController.showTitbitsTip = false;
                                PlayUtil.showSoonTitbitsTip();
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Records the auth result in the BI case and reports it. A failure also sends a member-auth
     * message with type 5 and the code, and saves the code as the current error code.
     */
    public void onAuthResult(boolean success, int code) {
        PlayUtil.logDebug("onAuthResult : " + success + " - " + code);
        BiStatsManager.getInstance().getCurrentSession().getCurrentCase().endPhrase(success, false, "" + code);
        BiEventReporter.reportAuthParse();
        if (!success) {
            ServiceManager.getLogService().publish("play--", "tencent play auth fail 002-002-0006");
            HashMap<String, Object> logInfo = new HashMap<>();
            logInfo.put("memberAuthType", 5);//腾讯鉴权失败
            logInfo.put("authCode", code);
            ControllerStrMsg playMsg = new ControllerStrMsg(22, "memberAuth", logInfo);
            PlayMsgCenter.getInstance().sendMsg(playMsg);
            AppInitializer.getStorageManager().saveMemoryData("key_error_code", code);
            PlayBIHelper.errorCode = "" + code;
        }
    }
}
