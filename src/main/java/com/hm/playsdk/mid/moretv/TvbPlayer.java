/*
 * Runs playback on the MelsaNix SDK. playWithLayout initializes the SDK and attaches its view to a
 * container when needed, stores the current VideoItem in currentSource, and resets ad and playing
 * flags on the shared PlayAdController. It then either sends a member auth request or calls
 * startTvbPlay directly. Auth answers pass from feedback to MemberPlayAuthManager, and
 * authCallBack and doAuthFailure then start the SDK, retry after relogin, switch source or end
 * playback. SDK listener events go from PlayListenerManager into messageHandler, and
 * onReceivePlayEvent drops any that are stale before forwarding the rest. Scale, rect, pause, seek
 * and definition controls do nothing while playerView is null, which lasts until SDK init
 * succeeds.
 */
package com.hm.playsdk.mid.moretv;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.RelativeLayout;

import com.hm.playsdk.PlaySDK;
import com.hm.playsdk.R;
import com.hm.playsdk.base.IPlayBase;
import com.hm.playsdk.define.PlayAdController;
import com.hm.playsdk.define.PlayData;
import com.hm.playsdk.define.PlayDefine;
import com.hm.playsdk.define.VideoItem;
import com.hm.playsdk.define.msg.ControllerExtraMsg;
import com.hm.playsdk.define.msg.ControllerMsg;
import com.hm.playsdk.define.msg.ControllerStrMsg;
import com.hm.playsdk.define.msg.MsgPlayEvent;
import com.hm.playsdk.event.PlayMsgCenter;
import com.hm.playsdk.helper.NetSpeedMonitor;
import com.hm.playsdk.info.PlayInfoCenter;
import com.hm.playsdk.info.base.PlayInfo;
import com.hm.playsdk.log.DefinitionUtil;
import com.hm.playsdk.log.PlayRequestParams;
import com.hm.playsdk.log.PlayUtil;
import com.hm.playsdk.mid.base.IPlayerCallBack;
import com.hm.playsdk.mid.base.TVBMediaEventCallback;
import com.hm.playsdk.model.base.PlayModelDefine;
import com.hm.playsdk.player.PlayBIHelper;
import com.hm.playsdk.stats.BiEventReporter;
import com.hm.playsdk.stats.BiStatsManager;
import com.lib.ad.play.PreAdItemStruct;
import com.lib.account.AccountManager;
import com.lib.account.MemberManager;
import com.lib.account.task.AccountMemberHttpRequest;
import com.lib.am.util.AMDialogUtil;
import com.lib.core.AppInitializer;
import com.lib.service.ServiceManager;
import com.lib.trans.event.EventParams;
import com.lib.trans.event.task.HttpTaskResult;
import com.lib.trans.event.task.JsonResult;
import com.lib.util.CommonUtil;
import com.plugin.res.ResManager;
import com.melsanix.common.Ad.Listener.OnInitializedListener;
import com.melsanix.common.Ad.Model.ParameterModel;
import com.melsanix.common.Ad.Model.SdkStartModel;
import com.melsanix.common.Ad.MelsaNix;
import com.melsanix.common.Ad.MelsaNixView;

import java.util.HashMap;

/**
 * Drives playback through the MelsaNix player view. SDK events are re-posted through messageHandler
 * and checked against the current play params before they reach playerCallBack.
 */
public class TvbPlayer implements IPlayBase {
    private final String TAG = "MPlayer";

    /**
     * When true, startTvbPlay resumes from playRecordDuration if that is later than the start
     * position and the user has rights or no product code applies.
     */
    private boolean historyEnabled = false;
    /**
     * Sent with the startPlayTimeOut message when startTvbPlay asks the SDK to start; endTimeout
     * is sent with the same message when event 103 arrives under the tvb player type.
     */
    private long startTimeout = 10000;
    private long endTimeout = 30000;

    /**
     * Started on every playWithLayout and stopped by stopPlay; destroyPlayer and release also drop
     * it, and getProgressTime reports its speed (0 when absent).
     */
    private NetSpeedMonitor progressHelper;

    /**
     * Layout that receives the SDK view; setRect and initPlayer size and position this container,
     * not the view, which always fills it.
     */
    private RelativeLayout container;

    /**
     * Assigned only in the SDK init onSuccess callback, so it stays null before that and after
     * destroyPlayer or release; most public methods return early while it is null.
     */
    private MelsaNixView playerView;

    /**
     * Single listener object registered for all seven SDK listener kinds; setPlayerCallBack builds
     * it once, and it is rebuilt only if release has cleared it first.
     */
    private PlayListenerManager eventCallback;

    private IPlayerCallBack playerCallBack;

    /**
     * Snapshot of the params' current item at play start; it is compared by reference, not equals,
     * to detect events and restarts that belong to an older item.
     */
    private VideoItem currentSource;

    /**
     * Built lazily on the first usable auth answer and reused for later plays until release.
     */
    private MemberPlayAuthManager authManager;

    /**
     * messageHandler is already set here because field initializers run before the constructor
     * body, so the listener built by setPlayerCallBack can post to it.
     */
    public TvbPlayer() {
        setPlayerCallBack(new DefaultPlayerCallBack());
    }

    public void setPlayerCallBack(IPlayerCallBack playerCallBack) {
        this.playerCallBack = playerCallBack;
        // eventCallback is built only once. A later call replaces playerCallBack but keeps the
        // same listener, which reads playerCallBack at delivery time, so the new callback still
        // gets events. Passing null leaves the listener in place.
        if (this.playerCallBack != null && eventCallback == null) {
            eventCallback = new PlayListenerManager(new TVBMediaEventCallback() {
                @Override
                public void onPlayEvent(int event, Bundle bundle) {
                    // Events are re-posted rather than handled inline, with the event code in
                    // msg.what and the bundle in msg.obj, so onReceivePlayEvent always runs on the
                    // handler's looper thread.
                    if (messageHandler != null) {
                        android.os.Message msg = Message.obtain(messageHandler, event, bundle);
                        messageHandler.sendMessage(msg);
                    }
                }
            });
        }
    }

    /**
     * A Handler created without a Looper argument binds to the looper of the thread that
     * constructs TvbPlayer.
     */
    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            onReceivePlayEvent(msg.what, (Bundle) msg.obj);
        }
    };

    /**
     * Also called directly and synchronously by setPlayTime, so synthesized events pass the same
     * release and staleness checks as SDK events.
     */
    public void onReceivePlayEvent(int event, Bundle bundle) {
        PlayUtil.logTaggedDebug(TAG, "onReceivePlayEvent event:" + event);
        // Any event after release stops the player, and stopPlay nulls currentSource, so later
        // events also fail the next check.
        if (PlayInfoCenter.getInstance().isRelease) {
            PlayUtil.logTaggedDebug(TAG, "player is release , ignore event : " + event);
            stopPlay();
            return;
        }

        PlayAdController playAdController = PlayInfoCenter.getPlayParams();
        // Compared by reference. For example, after the params move to another episode their
        // current item is a different object, so events still arriving from the old source are
        // dropped and that playback is stopped.
        if (playAdController == null || currentSource == null || currentSource != playAdController.getCurrentVideoItem()) {
            PlayUtil.logTaggedDebug(TAG, "has change play info or release, ignore event : " + event);
            stopPlay();
            return;
        }
        // Timeout messages only apply once startTvbPlay has set playerType to tvb; playWithLayout
        // clears the type at the start of each play.
        if ("tvb".equals(playAdController.playerType)) {
            if (event == 103) {
                PlayMsgCenter.getInstance().sendMsg(new ControllerStrMsg(PlayModelDefine.ID.ACTION_TIMEREFRESH, "startPlayTimeOut", endTimeout));
            } else if (event == 105) {
                PlayMsgCenter.getInstance().sendMsg(new ControllerStrMsg(PlayModelDefine.ID.ACTION_TIMEREFRESH, "endPlayTimeOut", null));
            }
        }

        if (playerCallBack != null) {
            // The raw SDK event code is mapped through MoreTvEventTranslator, and the bundle is
            // passed on unchanged.
            playerCallBack.onPlayEvent(this, MoreTvEventTranslator.getInstance().translate(event), bundle);
        }
    }

    /**
     * Passes no context, so this only plays when the SDK view already exists; otherwise
     * playWithLayout logs an error and returns.
     */
    public void startPlay() {
        playWithLayout(null, null, null, true);
    }

    public void playWithLayout(Context context, RelativeLayout container, Rect rect, boolean resetRect) {
        // Initialization needs a context. destroyPlayer runs first to stop any leftover monitor
        // and to send the pause-refresh and end-timeout messages; its view teardown is skipped
        // because playerView is null here.
        if (!isPlayerInited()) {
            if (context == null) {
                PlayUtil.logError("MPlayer current player has not init , please check code");
                return;
            }
            destroyPlayer();
            initPlayer(context, container, rect);

            // setRect(null) gives a full-size container with a black background, but only if the
            // view already exists by this point.
            if (resetRect) {
                setRect((Rect) null);
            }
        }

        // The monitor is created once and reused, and it is started again on every play.
        if (progressHelper == null) {
            progressHelper = new NetSpeedMonitor();
        }

        progressHelper.start();

        PlayAdController playParams = PlayInfoCenter.getPlayParams();
        // Without a current item nothing can be matched against later events, so the play is
        // abandoned with a playerError message.
        if (playParams != null && playParams.getCurrentVideoItem() != null) {
            currentSource = playParams.getCurrentVideoItem();
        } else {
            PlayUtil.logError("MPlayer playParams is null!");
            PlayMsgCenter.getInstance().sendMsg(new ControllerMsg(ControllerMsg.onError, PlayDefine.ErrorType.playerError));
            return;
        }

        PlayData playData = PlayInfoCenter.getPlayData();
        // The PlayData rect is applied only when the background is not black; setBackgroundStyle
        // sets backgroundBlack, so full-screen state keeps the container at full size.
        if (!playParams.backgroundBlack && playData != null) {
            setRect(playData.getRect());
        }

        //播放器类型置空
        playParams.playerType = "";

        //标志置为false
        playParams.preAdShowing = false;
        // Both the regular and the tvb pre-ad slots are cleared, which undoes what playPreAd and
        // playTvbPreAd set, so each play starts with no ad state.
        playParams.currentPreAd = null;
        playParams.currentPreAd = null;
        playParams.tvbPreAdShowing = false;
        playParams.tvbPreAd = null;
        playParams.tvbPreAd = null;
        playParams.isPlaying = false;

        //BI日志开始前帧广告默认为false
        BiStatsManager.getInstance().getCurrentSession().getCurrentCase().preAdShown = false;
        // Opens the load phase of the current BI case; startTvbPlay later starts its outerAuth
        // phase, and reportAuthError ends a phase as failed.
        BiStatsManager.getInstance().getCurrentSession().getCurrentCase().startLoad(0);

        PlayInfo playInfo = PlayInfoCenter.getPlayInfo();
        // Both the SDK view and play info are needed; if either is missing, the error is reported
        // as ControllerMsg(1, 1).
        if (playerView != null && playInfo != null) {
            playParams.authPending = false;
            // Sources whose authable value is 1 go through a member auth request, and the answer
            // arrives in feedback. Other sources start at once and must be tvb content or an error
            // message is posted.
            if (currentSource != null && PlayUtil.getVideoSourceAuthable(currentSource.source) == 1) {
                AccountMemberHttpRequest.authLogin(PlayRequestParams.buildHeaders(currentSource, playInfo), feedback);
            }else {
                if (!startTvbPlay()) {
                    PlayUtil.logError("MPlayer startPlay not tvb source!");
                    PlayMsgCenter.getInstance().sendMsg(new ControllerMsg(1, 1));
                }
            }

            //默认清空更多ip信息
            BiStatsManager.getInstance().putExtraParams("0.0.0", "0.0.0.0", "");

        } else {
            PlayUtil.logError("MPlayer get player error!");
            PlayMsgCenter.getInstance().sendMsg(new ControllerMsg(1, 1));
        }
    }

    /**
     * Runs when the auth request answers. Only a JsonResult that wraps an HttpTaskResult reaches
     * MemberPlayAuthManager; any other payload, including null, ends playback through
     * completePlayer.
     */
    private EventParams.IFeedback feedback = new EventParams.IFeedback() {
        @Override
        public <T> void processFeedback(int requestCode, String requestId, boolean isSuccess, T obj) {
            PlayUtil.logTaggedDebug(TAG, "MemberPlayAuthFeedBack success:" + isSuccess);
            if (PlayInfoCenter.getInstance().isRelease) {
                PlayUtil.logError("MPlayer play is release!");
                return;
            }
            if (obj instanceof JsonResult && (((JsonResult) obj).data instanceof HttpTaskResult)) {
                if (authManager == null) {
                    authManager = new MemberPlayAuthManager(authCallBack);
                }
                // The current VIP requirement is passed with the result, and the manager reports
                // its verdict back through authCallBack.
                authManager.handleFeedback(PlayUtil.isVipRequired(), (HttpTaskResult) ((JsonResult) obj).data);
            }else {
                PlayUtil.setDoToSeeing(false);
                PlayMsgCenter.getInstance().sendMsg(new ControllerStrMsg(17, "completePlayer", null));
            }
        }
    };

    private MemberPlayAuthManager.MemberPlayAuthCallBack authCallBack = new MemberPlayAuthManager.MemberPlayAuthCallBack() {
        @Override
        public void memberAuth(int memberAuthType, int authCode) {
            PlayUtil.logTaggedDebug(TAG, "MemberPlayAuthCallBack memberAuth event:" + memberAuthType + " resultcode:" + authCode);
            // 804 starts the SDK, 805 hands authCode to doAuthFailure, and any other type ends
            // playback.
            switch (memberAuthType) {
                case 804:
                    PlayUtil.setDoToSeeing(true);
                    doPlay();
                    break;
                case 805:
                    doAuthFailure(authCode);
                    break;
                default:
                    PlayUtil.setDoToSeeing(false);
                    PlayMsgCenter.getInstance().sendMsg(new ControllerStrMsg(17, "completePlayer", null));
                    break;
            }
        }
    };

    private void doAuthFailure(int resultCode) {
        PlayUtil.logError("MPlayer doAuthFailure resultCode:" + resultCode);
        // The code is built by string concatenation, so authCode -301 gives "805-301" and 85555
        // gives "80585555".
        PlayBIHelper.errorCode = "805" + resultCode;
        switch (resultCode) {
            // Each of these codes is logged with the same auth-fail text and then goes through
            // reportAuthError, which notifies listeners and closes the BI phase.
            case -501:
            case -400:
            case -303:
            case -301:
            case 102:
            case 105:
            case 106: {
                ServiceManager.getLogService().publish("play--", "play auth fail 002-002-0006");
                reportAuthError(resultCode);
                break;
            }
            case -300: {
                ServiceManager.getLogService().publish("play--", "play auth no copyright 002-002-0007");
                PlayBIHelper.errorCode = "805-300";
                // Asks synchronously through MsgPlayEvent(12). Only a Boolean true result sends
                // autoSource with argument 9; anything else, including null, sends autoSource
                // without one.
                Object object = PlayMsgCenter.getInstance().sendMsgForResult(new MsgPlayEvent(12));
                if (object instanceof Boolean && (Boolean) object) {
                    //解析线路
                    PlayMsgCenter.getInstance().sendMsg(new ControllerStrMsg(1, "autoSource", 9));
                } else {
                    //失败流程
                    PlayMsgCenter.getInstance().sendMsg(new ControllerStrMsg(1, "autoSource"));
                }
                break;
            }
            // These codes end playback with the viewing flag off, the same as the default branch.
            case -19:
            case 506:
            case 507: {
                PlayUtil.setDoToSeeing(false);
                PlayMsgCenter.getInstance().sendMsg(new ControllerStrMsg(17, "completePlayer", null));
                break;
            }
            // These codes are treated like an 804 verdict: the viewing flag is set and the SDK
            // starts.
            case 666:
            case 888: {
                PlayUtil.setDoToSeeing(true);
                doPlay();
                break;
            }

            case 85555://token失效
            {
                ServiceManager.getLogService().publish("play--", "play auth fail focus out" + 85555);
                String reloginText = ResManager.getInstance().getString(R.string.access_token_invalid_force);
                // If relogin succeeds, doStartPlay(true) restarts only if currentSource still
                // matches the params' current item, and that restart runs auth again through
                // playWithLayout. If relogin fails, the token is marked invalid and reported as
                // 85555.
                AMDialogUtil.showReLoginDialogWithMessage(new AMDialogUtil.OnReLoginCallback() {
                    @Override
                    public void onLoginResult(boolean isSuccess) {
                        PlayUtil.logTaggedDebug(TAG, "login result : " + isSuccess);
                        if (isSuccess) {
                            doStartPlay(true);
                        } else {
                            AccountManager.getInstance().onTokenInvalid();
                            reportAuthError(85555);
                        }
                    }
                }, reloginText);
                break;
            }


            default: {
                PlayUtil.setDoToSeeing(false);
                PlayMsgCenter.getInstance().sendMsg(new ControllerStrMsg(17, "completePlayer", null));
                break;
            }
        }
    }

    /**
     * Posts a memberAuth message with type 5 and the code, stores 805 under key_error_code, ends
     * the current BI phase with the code as text, and then sends the auth log.
     */
    private void reportAuthError(int extra) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("memberAuthType", 5);
        map.put("authCode", extra);
        ControllerStrMsg authMsg = new ControllerStrMsg(22, "memberAuth", map);
        PlayMsgCenter.getInstance().sendMsg(authMsg);
        AppInitializer.getStorageManager().saveMemoryData("key_error_code", 805);
        BiStatsManager.getInstance().getCurrentSession().getCurrentCase().endPhrase(false, false, extra + "");
        //上报鉴权日志
        BiEventReporter.reportAuthParse();
    }

    /**
     * Used after a positive auth verdict; a non-tvb source or a missing view here posts onError
     * with playerError.
     */
    private void doPlay() {
        if (!startTvbPlay()) {
            PlayUtil.logTaggedDebug(TAG, "doPlay not tvb source!");
            PlayMsgCenter.getInstance().sendMsg(new ControllerMsg(ControllerMsg.onError, PlayDefine.ErrorType.playerError));
        }
    }

    /**
     * Returns false with no side effects when the view, currentSource or tvb content is missing.
     * Otherwise it arms the start timeout, builds the start model and returns true without waiting
     * for the SDK outcome.
     */
    public boolean startTvbPlay() {
        boolean state = true;
        if (playerView == null || currentSource == null || !PlayUtil.isTvbContent(currentSource.source)) {
            state = false;
        } else {
            PlayUtil.logError("MPlayer playTVBInfo!");
            PlayMsgCenter.getInstance().sendMsg(new ControllerStrMsg(PlayModelDefine.ID.ACTION_TIMEREFRESH, "startPlayTimeOut", startTimeout));

            SdkStartModel sdkStartModel = new SdkStartModel();
            sdkStartModel.setVideo_id(currentSource.videoId);
            sdkStartModel.setEpisodeNo(currentSource.episodeNo);
            // These defaults, bitstream 1 and position 0, are used when there are no play params.
            int bitStreamNum = 1;
            int startPosition = 0;

            PlayAdController playParams = PlayInfoCenter.getPlayParams();
            if (playParams != null) {
                // Setting the tvb type enables setChangeScale and the event timeouts in
                // onReceivePlayEvent.
                playParams.playerType = "tvb";
                String historyDefinitionCode = playParams.historyDefinitionCode;
                String realDefinitionCode = playParams.definition;
                PlayUtil.logTaggedDebug(TAG, "playTVBInfo historyDefinitionCode:" + historyDefinitionCode + " definitionCode:" + realDefinitionCode);
                // A stored history definition overrides the current one and is written back into
                // definition, so the BI call below records the definition actually requested.
                if (!TextUtils.isEmpty(historyDefinitionCode)) {
                    realDefinitionCode = historyDefinitionCode;
                    playParams.definition = historyDefinitionCode;
                }

                BiStatsManager.getInstance().getCurrentSession().getCurrentCase().startPhrase("outerAuth");
                BiStatsManager.getInstance().getCurrentSession().getCurrentCase().setDefinition(PlayInfoCenter.getPlayParams().definition);

                // The definition goes to a MoreTv number and then, through reverseTvbNum, to the
                // SDK bitstream id; switchDefinition instead converts directly with
                // definitionToTvbNum.
                bitStreamNum = DefinitionUtil.definitionToMoreTvNum(realDefinitionCode);
                startPosition = (int) playParams.startPosition;

                boolean hasRights = MemberManager.getInstance().checkRights(PlayUtil.getCurrentProductCode(), PlayUtil.getCurrentPid());
                // without a product code the content is treated as authorized
                if (TextUtils.isEmpty(PlayUtil.getCurrentProductCode()) || hasRights) {
                    // Resume applies only when history is enabled and the record is past the
                    // start. For example, a start of 0 and a record of 125 give 125, which becomes
                    // progress 125000.
                    if (historyEnabled && playParams.playRecordDuration > startPosition) {
                        startPosition = (int) playParams.playRecordDuration;
                    }
                }
            }

            sdkStartModel.setBitStreamId(DefinitionUtil.reverseTvbNum(bitStreamNum));
            // Converts seconds to the SDK's milliseconds; seekTo uses the same factor.
            sdkStartModel.setProgress(startPosition * 1000);
            // Blocked play uses zero seek delays; otherwise both delays are 1000.
            if (PlayUtil.isPlayBlocked()) {
                sdkStartModel.setSeekToDelayTims(0L);
                sdkStartModel.setSeekCompleteDelayTims(0L);
            } else {
                sdkStartModel.setSeekToDelayTims(1000L);
                sdkStartModel.setSeekCompleteDelayTims(1000L);
            }

            PlayUtil.logTaggedDebug(TAG, "playTVBInfo sdkStartModel:" + sdkStartModel.toString());

            MelsaNix.getInstance().start(sdkStartModel);
        }

        return state;
    }

    public void initPlayer(Context context, RelativeLayout container, Rect rect) {
        // Runs only when no view exists and a container is given. With rect (100, 50, 740, 410),
        // for example, the container becomes 640x360 with left and top margins of 100 and 50; with
        // no rect it fills its parent.
        if (playerView == null && container != null) {
            String rectStr = rect != null ? "left:" + rect.left + " top:" + rect.top + " right:" + rect.right + " bottom:" + rect.bottom : "is null";
            PlayUtil.logTaggedDebug(TAG, "initPlayer rect:" + rectStr);
            this.container = container;
            RelativeLayout.LayoutParams videoParams;
            if (rect == null) {
                videoParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

            } else {
                videoParams = new RelativeLayout.LayoutParams(rect.width(), rect.height());
                videoParams.leftMargin = rect.left;
                videoParams.topMargin = rect.top;
            }

            this.container.setLayoutParams(videoParams);

            // Restores a callback in case release cleared it.
            if (playerCallBack == null) {
                playerCallBack = new DefaultPlayerCallBack();
            }

            ParameterModel parameterModel = new ParameterModel();
            String accountId = AccountManager.getInstance().getLoginAccountId();
            // Falls back to the stored device id when no account is logged in.
            if (TextUtils.isEmpty(accountId)) {
                accountId = CommonUtil.getStoredDeviceId();
            }
            PlayUtil.logTaggedWarn(TAG, "initTVBPlayer accountId:" + accountId);
            parameterModel.setAccount_id(accountId);
            parameterModel.setApp_id("YOUR_APP_ID");
            parameterModel.setApp_secret("YOUR_APP_SECRET");

            // The view is created only in onSuccess. On failure playerView stays null, so
            // isPlayerInited stays false and the next playWithLayout call that has a context tries
            // to initialize again.
            MelsaNix.getInstance().initSdk(parameterModel, new OnInitializedListener() {
                @Override
                public void onSuccess() {
                    PlayUtil.logTaggedWarn(TAG, "initTVBPlayer onSuccess!");
                    // Uses the PlaySDK context, not the context passed to this method.
                    playerView = MelsaNix.getInstance().createPlayView(PlaySDK.getContext());
                    TvbPlayer.this.container.addView(playerView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                    playerView.setOnErronListener(eventCallback);
                    playerView.setOnStateChangedListener(eventCallback);
                    playerView.setOnBitStreamInfoListener(eventCallback);
                    playerView.setOnBufferChangedListener(eventCallback);
                    playerView.setOnBufferingUpdateListener(eventCallback);
                    playerView.setOnVideoSizeChangedListener(eventCallback);
                    playerView.setOnBitStreamChangedListener(eventCallback);
                }

                @Override
                public void onFailed(String msg) {
                    PlayUtil.logTaggedWarn(TAG, "initTVBPlayer onFailed! message:" + msg);
                }
            });

            // The background is set at once: transparent when a rect was given, black otherwise.
            setBackgroundStyle(rect != null);
        }
    }

    /**
     * Does nothing after release; otherwise asks for ad data to be cleared and hides the pre-ad,
     * tag-ad and tvb pre-ad tips.
     */
    public void clearAdData() {
        if (PlayInfoCenter.getInstance().isRelease) {
            return;
        }
        if (playerCallBack instanceof DefaultPlayerCallBack) {
        }

        PlayMsgCenter.getInstance().sendMsg(new ControllerStrMsg(PlayModelDefine.ID.ACTION_TENCENTAD, "clearADData"));
        PlayMsgCenter.getInstance().sendMsg(new ControllerExtraMsg(1, "tips", "preadtip", null));
        PlayMsgCenter.getInstance().sendMsg(new ControllerExtraMsg(1, "tips", "tagadtip", null));
        PlayMsgCenter.getInstance().sendMsg(new ControllerExtraMsg(1, "tips", "tvbpreadtip", null));
    }

    /**
     * Skipped after release, without params, or when play is blocked. It marks the regular pre-ad
     * as played and showing and posts event 23. Scale mode 4 maps to SDK ratio 3302 but takes
     * effect only when the view exists and the type is tvb.
     */
    public void playPreAd(PreAdItemStruct preAdItem) {
        PlayAdController playParams = PlayInfoCenter.getPlayParams();
        if (PlayInfoCenter.getInstance().isRelease || playParams == null || playParams.playBlocked) {
            return;
        }
        BiStatsManager.getInstance().getCurrentSession().getCurrentCase().adStarted = true;
        playParams.preAdPlayed = true;
        playParams.preAdShowing = true;
        playParams.currentPreAd = preAdItem;
        PlayMsgCenter.getInstance().sendMsg(new MsgPlayEvent(23));

        setChangeScale(4, true);
    }

    /**
     * Same as playPreAd but fills the tvb pre-ad slot; preAdItem must not be null because its
     * creativeUrl is read for the log.
     */
    public void playTvbPreAd(PreAdItemStruct preAdItem) {
        PlayAdController playParams = PlayInfoCenter.getPlayParams();
        if (PlayInfoCenter.getInstance().isRelease || playParams == null || playParams.playBlocked) {
            return;
        }
        BiStatsManager.getInstance().getCurrentSession().getCurrentCase().adStarted = true;
        playParams.preAdPlayed = true;
        playParams.tvbPreAdShowing = true;
        playParams.tvbPreAd = preAdItem;
        PlayMsgCenter.getInstance().sendMsg(new MsgPlayEvent(23));
        PlayUtil.logInfo("play TVB Pre ad! url:" + preAdItem.creativeUrl);
        setChangeScale(4, true);
    }

    public void doStartPlay(boolean reUseInstance) {
        PlayUtil.logTaggedDebug(TAG, "doStartPlay retry:" + reUseInstance);
        // Position refresh pauses before the checks, so it also stays paused when no restart
        // happens.
        PlayMsgCenter.getInstance().sendMsg(new ControllerStrMsg(PlayModelDefine.ID.ACTION_TIMEREFRESH, "pauseRefreshPosition", null));
        PlayAdController playParams = PlayInfoCenter.getPlayParams();
        if (PlayInfoCenter.getInstance().isRelease || playParams == null || playParams.playBlocked) {
            return;
        }
        VideoItem item = playParams.getCurrentVideoItem();

        // Restarts only when the stored source is the same object as the params' current item,
        // clearing the ad-showing and retrying flags first. reUseInstance is only logged.
        if (currentSource != null && currentSource == item) {
            playParams.preAdShowing = false;
            playParams.tvbPreAdShowing = false;
            playParams.retrying = false;
            startPlay();
        } else {
            PlayUtil.logTaggedDebug(TAG, "doStartPlay url:" + currentSource);
            PlayUtil.logTaggedDebug(TAG, "doStartPlay currentUrl:" + item);
        }
    }

    public boolean isPlayerInited() {
        return playerView != null;
    }

    /**
     * Works only with a view and the tvb type. Screen mode 2 maps to 3303, 3 to 3304, 4 to 3302,
     * and any other mode to 3301.
     */
    public void setChangeScale(int screenMode, boolean scaleAble) {
        if (playerView == null) {
            return;
        }
        PlayAdController playParams = PlayInfoCenter.getPlayParams();
        if (playParams == null || !"tvb".equals(playParams.playerType)) {
            return;
        }
        int tvbVideoScale;
        switch (screenMode) {
            case 2:
                tvbVideoScale = 3303;
                break;
            case 3:
                tvbVideoScale = 3304;
                break;
            case 4:
                tvbVideoScale = 3302;
                break;
            default:
                tvbVideoScale = 3301;
                break;
        }
        PlayUtil.logTaggedDebug(TAG, "setChangeScale scale:" + screenMode + " tvbVideoScale:" + tvbVideoScale);
        playerView.setVideoRatio(tvbVideoScale);
    }

    /**
     * Needs both the view and the container. A null rect gives a full-size black container, and a
     * rect gives that size and offset with a transparent background.
     */
    public void setRect(Rect rect) {
        if (playerView == null || container == null) {
            return;
        }
        RelativeLayout.LayoutParams params;
        if (rect == null) {
            params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            setBackgroundStyle(false);
        } else {
            params = new RelativeLayout.LayoutParams(rect.width(), rect.height());

            params.leftMargin = rect.left;
            params.topMargin = rect.top;
            setBackgroundStyle(true);
        }

        container.setLayoutParams(params);
    }

    /**
     * Records backgroundBlack on the params, which playWithLayout reads to decide whether to apply
     * the PlayData rect.
     */
    public void setBackgroundStyle(boolean shouldTransparent) {
        PlayAdController playParams = PlayInfoCenter.getPlayParams();
        if (container != null && playParams != null) {
            if (shouldTransparent) {
                container.setBackgroundColor(Color.TRANSPARENT);
                playParams.backgroundBlack = false;
            } else {
                container.setBackgroundColor(Color.BLACK);
                playParams.backgroundBlack = true;
            }
        }
    }

    /**
     * isLoading is only logged. Playing and pausing the view are paired with starting or pausing
     * the position refresh.
     */
    public void setPauseStatus(boolean play, boolean isLoading) {
        if (playerView == null) {
            return;
        }
        PlayUtil.logTaggedDebug(TAG, "setPauseStatus isPlay = " + play + " withAd = " + isLoading);
        if (play) {
            playerView.start();
            PlayMsgCenter.getInstance().sendMsg(new ControllerStrMsg(PlayModelDefine.ID.ACTION_TIMEREFRESH, "refreshPosition", null));
        } else {
            playerView.pause();
            PlayMsgCenter.getInstance().sendMsg(new ControllerStrMsg(PlayModelDefine.ID.ACTION_TIMEREFRESH, "pauseRefreshPosition", null));
        }
    }

    public void switchDefinition(String definitionCode) {
        if (playerView == null) {
            return;
        }
        // Tags the BI session with the new definition and restarts load tracking before the
        // bitstream switch.
        BiStatsManager.getInstance().getCurrentSession().setCaseExtra(definitionCode);
        BiStatsManager.getInstance().getCurrentSession().getCurrentCase().startLoad(0);
        int tvbDefinitionNum = DefinitionUtil.definitionToTvbNum(definitionCode);
        PlayUtil.logTaggedDebug(TAG, "switchDefinition definitionCode:" + definitionCode + " tvbDefinitionNum:" + tvbDefinitionNum);
        playerView.switchBitStream(tvbDefinitionNum);
    }

    /**
     * progress is in seconds; the view is given milliseconds.
     */
    public void seekTo(int progress) {
        if (playerView == null) {
            return;
        }
        playerView.seekTo(progress * 1000);
    }

    public long getCurrentPosition() {
        return playerView == null ? 0 : playerView.getCurrentPosition();
    }

    /**
     * Uses Math.rint, which rounds halves to even: 1499 ms gives 1, 1500 ms gives 2, and 2500 ms
     * also gives 2.
     */
    public long getCurrentPositionSeconds() {
        return playerView == null ? 0 : (long) Math.rint(playerView.getCurrentPosition() / 1000D);
    }

    public long getDuration() {
        return playerView == null ? 0 : playerView.getDuration();
    }

    public long getProgressTime() {
        return progressHelper != null ? progressHelper.getSpeed() : 0;
    }

    /**
     * Builds event 600 with total and current time and handles it synchronously, so a stale source
     * at this point stops playback.
     */
    public void setPlayTime() {
        long curTime = getCurrentPosition();
        long totalTime = getDuration();
        PlayUtil.logDebug(TAG + " setPlayTime curTime:" + curTime + " totalTime:" + totalTime);
        Bundle bundle = new Bundle();
        bundle.putLong("totaltime", totalTime);
        bundle.putLong("time", curTime);
        onReceivePlayEvent(600, bundle);
    }

    public boolean hasPlayRect() {
        return getPlayRect() != null;
    }

    public void setFullScreen(boolean isFullScreen) {
        if (playerView == null) {
            PlayUtil.logError("player is null, can not change to full screen, return");
            return;
        }

        // Entering full screen uses a full-size black layout; leaving it restores the PlayData
        // rect when there is one. The container layout changes before the view's own flag.
        if (isFullScreen) {
            setRect(null);
        } else if (getPlayRect() != null) {
            setRect(getPlayRect());
        }
        playerView.setFullScreen(isFullScreen);
    }

    private Rect getPlayRect() {
        PlayData playData = PlayInfoCenter.getPlayData();
        return playData != null ? playData.getRect() : null;
    }

    public String getPlayerType() {
        return "tvb";
    }

    /**
     * Returns 0 when there are no params or no play data.
     */
    public int getPlayType() {
        PlayAdController playAdController = PlayInfoCenter.getPlayParams();
        return playAdController != null && playAdController.playData != null ? playAdController.playData.getPlayType() : 0;
    }

    public void setHistoryEnabled(boolean enabled) {
        this.historyEnabled = enabled;
    }

    /**
     * New values apply from the next start or the next matching event; messages already sent keep
     * the old values.
     */
    public void setTimeouts(long startTimeout, long endTimeout) {
        this.startTimeout = startTimeout;
        this.endTimeout = endTimeout;
    }

    public boolean isHistoryEnabled() {
        return historyEnabled;
    }

    public boolean onKeyEvent(int keyCode, KeyEvent event) {
        return false;
    }

    /**
     * Nulls currentSource at the end, so events arriving after the stop fail the reference check.
     */
    public void stopPlay() {
        PlayUtil.logTaggedWarn(TAG, "stopPlay!");
        // With no play params the exception is swallowed, so the view and monitor are still
        // stopped.
        try {
            PlayAdController playParams = PlayInfoCenter.getPlayParams();
            playParams.isPlaying = false;
        } catch (Exception e) {
        }
        if (playerView != null) {
            playerView.stop();
            PlayMsgCenter.getInstance().sendMsg(new ControllerStrMsg(PlayModelDefine.ID.ACTION_TIMEREFRESH, "pauseRefreshPosition", null));
        }
        if (progressHelper != null) {
            progressHelper.stop();
        }

        currentSource = null;
    }

    /**
     * Releases the SDK, detaches every listener, removes the view from the container and releases
     * it. eventCallback, container and playerCallBack are kept, so initPlayer can rebuild. The two
     * timer messages are sent even when there was no view.
     */
    public void destroyPlayer() {
        if (playerView != null) {
            PlayUtil.logTaggedDebug(TAG, "destroy!");
            MelsaNix.getInstance().release();
            playerView.setOnErronListener(null);
            playerView.setOnStateChangedListener(null);
            playerView.setOnBitStreamInfoListener(null);
            playerView.setOnBufferChangedListener(null);
            playerView.setOnBufferingUpdateListener(null);
            playerView.setOnVideoSizeChangedListener(null);
            playerView.setOnBitStreamChangedListener(null);
            playerView.removeAllViews();
            if (container != null) {
                container.removeView(playerView);
            }
            playerView.release();
            playerView = null;
        }
        if (progressHelper != null) {
            progressHelper.stop();
            progressHelper = null;
        }
        PlayMsgCenter.getInstance().sendMsg(new ControllerStrMsg(PlayModelDefine.ID.ACTION_TIMEREFRESH, "pauseRefreshPosition", null));
        PlayMsgCenter.getInstance().sendMsg(new ControllerStrMsg(PlayModelDefine.ID.ACTION_TIMEREFRESH, "endPlayTimeOut", null));
    }

    @Override
    public void release() {
        // Same view teardown as destroyPlayer, except the view is not removed from the container
        // individually, because the container's children are all cleared below.
        if (playerView != null) {
            PlayUtil.logTaggedDebug(TAG, "releasePlayer!");
            MelsaNix.getInstance().release();
            playerView.setOnErronListener(null);
            playerView.setOnStateChangedListener(null);
            playerView.setOnBitStreamInfoListener(null);
            playerView.setOnBufferChangedListener(null);
            playerView.setOnBufferingUpdateListener(null);
            playerView.setOnVideoSizeChangedListener(null);
            playerView.setOnBitStreamChangedListener(null);
            playerView.removeAllViews();
            playerView.release();
            playerView = null;
        }

        if (eventCallback != null) {
            eventCallback.release();
            eventCallback = null;
        }

        if (container != null) {
            container.removeAllViews();
            container = null;
        }

        if (progressHelper != null) {
            progressHelper.stop();
            progressHelper = null;
        }

        // Clears the manager's callback, then drops both the manager and the auth feedback
        // listener.
        if (authManager != null) {
            authManager.clearCallback();
            authManager = null;
            feedback = null;
        }

        currentSource = null;

        // With the callback gone, events that still reach onReceivePlayEvent are not forwarded.
        playerCallBack = null;
    }

}
