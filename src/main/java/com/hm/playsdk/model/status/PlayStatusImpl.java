/*
 * Base handler for play-status queries and commands, reading and writing the shared
 * PlayAdController from PlayInfoCenter. Queries return the play info or Boolean flags; pause,
 * scale and stop commands are forwarded as controller messages, while release and restart act on
 * the player directly. Release and restart are paired through playParams.isStopped: release runs
 * only when it is false and sets it, restart runs only when it is true and clears it, and both
 * must pass isStateChangeAllowed. Subclasses can hook in through onPlayerReleased and
 * resetPlayerState.
 */
package com.hm.playsdk.model.status;

import android.content.Context;
import android.graphics.Rect;
import android.widget.RelativeLayout;

import com.hm.playsdk.define.PlayAdController;
import com.hm.playsdk.define.PlayData;
import com.hm.playsdk.define.PlayDefine;
import com.hm.playsdk.define.msg.ControllerStrMsg;
import com.hm.playsdk.define.msg.MsgPlayEvent;
import com.hm.playsdk.event.PlayMsgCenter;
import com.hm.playsdk.info.PlayInfoCenter;
import com.hm.playsdk.log.PlayUtil;
import com.hm.playsdk.mid.base.IPlayerCallBack;
import com.hm.playsdk.mid.moretv.DefaultPlayerCallBack;
import com.hm.playsdk.mid.moretv.TvbPlayer;
import com.hm.playsdk.model.base.PlayModelDefine;
import com.hm.playsdk.player.PlayBIHelper;
import com.hm.playsdk.store.PlaySettings;
import com.hm.playsdk.viewModule.ViewMessages;

/*
 *  播放状态model基类
 */
public class PlayStatusImpl {

    /**
     * Returns null for any key not listed; the Boolean keys return false rather than null when the
     * player or params are missing.
     */
    protected Object getPlayStatus(int playStatusKey, TvbPlayer player) {
        Object resultStatus = null;
        switch (playStatusKey) {
            case PlayDefine.PLAY_STATUS.GET_PLAYINFO:
                resultStatus = PlayInfoCenter.getPlayInfo();
                break;
            case PlayDefine.PLAY_STATUS.GET_PLAYERISINIT:
                resultStatus = player != null ? player.isPlayerInited() : false;
                break;
            case PlayDefine.PLAY_STATUS.GET_PLAYERISINPREPARE:
                PlayAdController params = PlayInfoCenter.getPlayParams();
                resultStatus = params != null && params.isLoading ? true : false;
                break;
            case PlayDefine.PLAY_STATUS.GET_SCALEMODE:
                // A released session reports not full screen even if the params still say
                // otherwise.
                if (PlayInfoCenter.getInstance().isRelease) {
                    resultStatus = false;
                } else {
                    params = PlayInfoCenter.getPlayParams();
                    resultStatus = params != null ? params.isFullScreen : false;
                }
                break;
        }
        return resultStatus;
    }

    protected void setPlayStatus(int playStatusKey, Object playStatusParam, TvbPlayer player) {
        switch (playStatusKey) {
            case PlayDefine.PLAY_STATUS.SET_PLAYPAUSE:
                if (player != null) {
                    PlayAdController playInfo = PlayInfoCenter.getPlayParams();
                    // Key SET_PLAYPAUSE forwards only when params are absent, an ad is playing or
                    // playback has started. While loading, it forwards only for an ad.
                    if (playInfo == null || playInfo.isAdPlaying() || playInfo.isPlayStarted) {
                        if (playInfo != null && playInfo.isLoading) {
                            if (playInfo.isAdPlaying() && playStatusParam instanceof Boolean) {
                                // The request is sent with the string "0" and the Boolean flag; a
                                // non-Boolean param is dropped.
                                PlayMsgCenter.getInstance().sendMsg(new ControllerStrMsg(PlayModelDefine.ID.ACTION_PLAYPAUSE, "0", (Boolean) playStatusParam));
                            }
                        } else {
                            if (playStatusParam instanceof Boolean) {
                                PlayMsgCenter.getInstance().sendMsg(new ControllerStrMsg(PlayModelDefine.ID.ACTION_PLAYPAUSE, "0", (Boolean) playStatusParam));
                            }
                        }
                    }
                }
                break;
            case PlayDefine.PLAY_STATUS.SET_RELEASEPLAYER:
                releasePlayer(player);
                break;
            case PlayDefine.PLAY_STATUS.SET_RESTARTPLAYER:
                restartPlayer(player);
                break;
            case PlayDefine.PLAY_STATUS.SET_SCALEMODE:
                // The param is passed through with no type check here.
                PlayMsgCenter.getInstance().sendMsg(new ControllerStrMsg(PlayModelDefine.ID.ACTION_FULLSCREEN, playStatusParam));
                break;
            case PlayDefine.PLAY_STATUS.SET_STOPPLAY:
                PlayMsgCenter.getInstance().sendMsg(new ControllerStrMsg(PlayModelDefine.ID.ACTION_STOPPLAY, null));
                break;
            default:
                break;
        }

    }

    /**
     * Empty hook, run during release after try-see state is cleared and before the player is
     * released.
     */
    protected void onPlayerReleased() {

    }

    /**
     * Runs on restart before the player is re-initialised; the base version generates a new BI
     * play uuid.
     */
    protected void resetPlayerState() {
        PlaySettings.generateBiPlayUuid();
    }

    // 停止播放器
    private void releasePlayer(TvbPlayer player) {
        PlayAdController playParams = PlayInfoCenter.getPlayParams();
        // Every condition must hold to release; a repeated call returns early because isStopped is
        // already true.
        if (null == player || !player.isPlayerInited() || playParams == null || playParams.isStopped || !isStateChangeAllowed()) {
            return;
        }

        // Set before either branch, so the tvb ad path, which only pauses, also counts as stopped
        // and a later restart resumes it.
        playParams.isStopped = true;
        if ("tvb".equals(playParams.playerType) && playParams.isAdPlaying()) {
            PlayUtil.logDebug("BasePlayStatusImpl releasePlayer playTvbAd pause!");
            // The tvb ad player is paused, not released, and restartPlayer sends the matching
            // resume.
            PlayMsgCenter.getInstance().sendMsg(new ControllerStrMsg(PlayModelDefine.ID.ACTION_PLAYPAUSE, false));
        } else {
            PlayUtil.logInfo("BasePlayStatusImpl releasePlayer!");

            PlayBIHelper.reportPlayEvent("userexit");

            PlayMsgCenter.getInstance().sendMsg(new ControllerStrMsg(PlayModelDefine.ID.ACTION_TENCENTAD, "clearADData"));

            // Ad prepared and shown flags are reset only when an ad was playing.
            if (playParams.isAdPlaying()) {
                playParams.isPrepared = false;
                playParams.isAdPrepared = false;
                playParams.isAdShown = false;
            }

            ViewMessages.showYoukuPreAdTip(false);
            playParams.isTrySee = false;
            playParams.trySeeTime = 0L;
            ViewMessages.showPlayToSee(playParams.isTrySee);
            PlayMsgCenter.getInstance().sendMsg(new MsgPlayEvent(22, playParams.isTrySee));

            onPlayerReleased();

            playParams.isPlayStarted = false;

            // The callback is cleared before release(); restartPlayer installs a new
            // DefaultPlayerCallBack.
            player.setPlayerCallBack((IPlayerCallBack) null);
            player.release();
            PlayMsgCenter.getInstance().sendMsgForResult(new ControllerStrMsg(PlayModelDefine.ID.ACTION_PLAYWAKELOCK, "releaseWakeLock"));
        }
    }

    // 重玩
    private void restartPlayer(TvbPlayer player) {
        PlayAdController playParams = PlayInfoCenter.getPlayParams();
        // Only a player stopped by releasePlayer can be restarted, and isStateChangeAllowed is
        // checked again.
        if (null == player || null == playParams || !playParams.isStopped || !isStateChangeAllowed()) {
            return;
        }

        playParams.isStopped = false;
        if ("tvb".equals(playParams.playerType) && playParams.isAdPlaying()) {
            PlayUtil.logDebug("BasePlayStatusImpl releasePlayer playTvbAd resume!");
            PlayMsgCenter.getInstance().sendMsg(new ControllerStrMsg(PlayModelDefine.ID.ACTION_PLAYPAUSE, true));
        } else {
            PlayUtil.logInfo("BasePlayStatusImpl restartPlayer!");

            if (PlayUtil.queryMessage("tips", "waitingloading")) {
                ViewMessages.showWaitingLoading(false);
            }
            ViewMessages.showLoading(true);

            // Flags return to a loading, unprepared state, so GET_PLAYERISINPREPARE reports true
            // until playback comes back.
            playParams.isPlaying = false;
            playParams.isPrepared = false;
            playParams.isAdPrepared = false;
            playParams.isAdShown = false;
            playParams.isLoading = true;

            player.setPlayerCallBack(new DefaultPlayerCallBack());

            resetPlayerState();

            Context context = playParams.context;
            boolean isReSetRect = playParams.isFullScreen;
            RelativeLayout preLayout = playParams.container;
            PlayData playData = PlayInfoCenter.getPlayData();
            Rect playerRect = playData != null ? playData.getRect() : null;
            // If the player is not inited it is rebuilt from the stored context, container and
            // rect; without a context the method returns with isStopped already false and
            // isLoading true.
            if (!player.isPlayerInited()) {
                if (context == null) {
                    PlayUtil.logError("current player has not init , please check code");
                    return;
                }
                player.initPlayer(context, preLayout, playerRect);
                // In full screen the rect is reset to null after init instead of keeping the
                // stored play rect.
                if (isReSetRect) {
                    player.setRect((Rect) null);
                }
            }


            // The sys player starts directly; other player types start through the
            // ACTION_STARTPLAY message.
            if ("sys".equals(playParams.playerType)) {
                player.doStartPlay(true);
            } else {
                ControllerStrMsg msg = new ControllerStrMsg(PlayModelDefine.ID.ACTION_STARTPLAY, "doStartPlay", null);
                PlayMsgCenter.getInstance().sendMsg(msg);
            }
            PlayMsgCenter.getInstance().sendMsgForResult(new ControllerStrMsg(PlayModelDefine.ID.ACTION_PLAYWAKELOCK, "acquireWakeLock"));
        }
    }


    /**
     * Assumes non-null params, which both callers check first. Example: try-see with trySeeTime
     * 300 and positionFloor 300 blocks changes; a locked status also blocks them; otherwise only a
     * positive exit message query or a tvb player type allows them.
     */
    private boolean isStateChangeAllowed() {
        PlayAdController playParams = PlayInfoCenter.getPlayParams();
        if (playParams.isTrySee) {
            if (playParams.positionFloor == playParams.trySeeTime && playParams.trySeeTime > 0) {
                return false;
            }
        }

        if (playParams.isStatusLocked) {
            return false;
        }

        if (PlayUtil.queryMessageByKey("exit")) {
            return true;
        }

        if ("tvb".equals(playParams.playerType)) {
            return true;
        }

        return false;
    }

}
