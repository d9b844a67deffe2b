/*
 * Starts playback for the current item and then finishes the start once the player reports it has
 * begun. doStartPlay runs gates in order: a membership check for TVB content that needs VIP,
 * recording a titbit sid for detail-page play, a null check on play parameters and a live-status
 * check for sport-live requesters, before setting timeouts and calling playWithLayout. onStartPlay
 * resets error and ad state, marks the shared play parameters as playing, hides start-up views and
 * sends watermark, play-event and authorization messages. Both methods read and write shared state
 * in PlayInfoCenter, and StartPlayModel selects the instance and calls them.
 */
package com.hm.playsdk.model.startplay;

import android.graphics.Rect;

import com.hm.playsdk.define.PlayAdController;
import com.hm.playsdk.define.PlayData;
import com.hm.playsdk.define.PlayDefine;
import com.hm.playsdk.define.VideoItem;
import com.hm.playsdk.define.msg.ControllerMsg;
import com.hm.playsdk.define.msg.ControllerStrMsg;
import com.hm.playsdk.define.msg.MsgPlayEvent;
import com.hm.playsdk.event.PlayMsgCenter;
import com.hm.playsdk.helper.BaseTimer;
import com.hm.playsdk.info.PlayInfoCenter;
import com.hm.playsdk.info.base.IPlayInfoRequest;
import com.hm.playsdk.info.base.PlayInfo;
import com.hm.playsdk.info.impl.defaults.ClipPlayInfo;
import com.hm.playsdk.info.impl.defaults.VodPlayInfo;
import com.hm.playsdk.info.impl.sportlive.SportLivePlayInfoRequester;
import com.hm.playsdk.info.impl.webcast.WebCastPlayInfoRequester;
import com.hm.playsdk.log.PlayUtil;
import com.hm.playsdk.mid.moretv.TvbPlayer;
import com.hm.playsdk.model.base.PlayModelDefine;
import com.hm.playsdk.player.PlayBIHelper;
import com.lib.account.MemberManager;
import com.lib.account.MoreTvAMDefine;
import com.lib.core.AppInitializer;
import com.lib.util.CollectionUtil;
import com.hm.playsdk.viewModule.ViewMessages;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能描述	开始播放处理<br>
 */
public class BaseStartPlay {
    /**
     * 开始播放方法
     */
    protected void doStartPlay(TvbPlayer player) {
        PlayUtil.logInfo("BaseStartPlay doStartPlay!");
        PlayAdController playParams = PlayInfoCenter.getPlayParams();
        if(playParams != null){
            playParams.bannerShown = false;
        }
        // The gate applies only when VIP is required and the current item is TVB content; a null
        // playParams skips it here and is handled further down.
        if(PlayUtil.isVipRequired() && playParams != null && playParams.getCurrentVideoItem() != null && PlayUtil.isTvbContent(playParams.getCurrentVideoItem().source)){
            // With jump type 4 the start stops after sending ControllerMsg(1, 1) and no membership
            // lookup is made.
            if(PlayInfoCenter.getPlayData() != null && PlayInfoCenter.getPlayData().getJumpType() == 4){
                PlayMsgCenter.getInstance().sendMsg(new ControllerMsg(1, 1));
                return;
            }else{
                MoreTvAMDefine.MemberSupportItem memberSupportItem = MemberManager.getInstance().findSupportItemWithNotice(PlayUtil.getCurrentProductCode(), false);
                // A missing or disabled support item for the current product code hides the
                // waiting spinner and sends "memberAuth" with type 6 on channel 22 instead of
                // playing.
                if(memberSupportItem==null || !memberSupportItem.enabled){
                    ViewMessages.showWaitingLoading(false);
                    Map<String,Object> memberPayData = new HashMap<String,Object>();
                    memberPayData.put("memberAuthType",6);
                    ControllerStrMsg memberAuth = new ControllerStrMsg(22, "memberAuth", memberPayData);
                    PlayMsgCenter.getInstance().sendMsg(memberAuth);
                    return;
                }
            }
        }

        PlayData playData = PlayInfoCenter.getPlayData();
        if(playData != null){
            // For jump type 1 or a special detail play, totalCount is used as an index into the
            // main item's clips; the clip sid is saved under key_titbits_sid only when that index
            // is below the clip count.
            if(playData.getJumpType()==1 || PlayUtil.isSpecialDetailPlay()) {//详情页花絮播放
                PlayInfo pInfo=PlayInfoCenter.getPlayInfo();
                if(pInfo instanceof VodPlayInfo){
                    if(((VodPlayInfo)pInfo).mainItem!=null && !CollectionUtil.isEmpty(((VodPlayInfo)pInfo).mainItem.items)){
                        List<ClipPlayInfo> items=((VodPlayInfo)pInfo).mainItem.items;
                        int index=((VodPlayInfo)pInfo).totalCount;
                        if(items != null && index < items.size()){
                            ClipPlayInfo clipPlayInfo=items.get(index);
                            AppInitializer.getStorageManager().saveMemoryData("key_titbits_sid", clipPlayInfo.sid);
                        }
                    }
                }
            }
        }

        // This null check comes after the gates above, each of which guards playParams on its own.
        if(playParams == null){
            PlayUtil.logInfo("BaseStartPlay doStartPlay infoError! PlayerParams is null!");
            PlayMsgCenter.getInstance().sendMsg(new ControllerMsg(ControllerMsg.onError, PlayDefine.ErrorType.infoError));
            return;
        }
        IPlayInfoRequest requester = PlayInfoCenter.getInstance().infoRequester;
        // A sport-live requester whose live-status event returns TRUE stops with error
        // statusError. Webcast requesters continue.
        if((requester instanceof SportLivePlayInfoRequester || requester instanceof WebCastPlayInfoRequester)){
            if(requester instanceof SportLivePlayInfoRequester){
                SportLivePlayInfoRequester sportLivePlayInfoRequester = (SportLivePlayInfoRequester) requester;
                Object obj = PlayMsgCenter.getInstance().sendMsgForResult(new MsgPlayEvent(13, sportLivePlayInfoRequester.getLiveStatus()));
                if(Boolean.TRUE.equals(obj)){
                    PlayMsgCenter.getInstance().sendMsg(new ControllerMsg(ControllerMsg.onError, PlayDefine.ErrorType.statusError));
                    return;
                }
            }
        }
		// Live content gets 10 s and 20 s timeouts and other content 45 s and 60 s, passed to
		// setTimeouts in that order.
		if(requester.isLive()){
			player.setTimeouts(10000L, 20000L);
		}else{
			player.setTimeouts(45000L, 60000L);
		}
        playParams.preAdPending = false;
        // With no current item, error infoError is sent instead of starting the player.
        if(playParams.getCurrentVideoItem() == null){
            PlayMsgCenter.getInstance().sendMsg(new ControllerMsg(ControllerMsg.onError, PlayDefine.ErrorType.infoError));
        }else{
            Rect playerRect = null;
            if(playData != null){
                playerRect = playData.getRect();
            }
            // The rect comes from play data and is null without it; after the call the saved scale
            // is reapplied by message and reporting is switched on.
            player.playWithLayout(playParams.context, playParams.container, playerRect, playParams.needReset);
            PlayMsgCenter.getInstance().sendMsg(new ControllerStrMsg(PlayModelDefine.ID.ACTION_SCALE,"changeScaleSave", playParams.playScale));
            PlayInfoCenter.getPlayParams().reportEnabled = true;
        }
    }

    /**
     * 开始播放结束处理
     */
    protected void onStartPlay(final TvbPlayer player){
        // Nothing happens when play parameters are absent.
        final PlayAdController playParams = PlayInfoCenter.getPlayParams();
        if(playParams != null){
            BaseTimer viewTimer = new BaseTimer();
            // The scale is applied 50 ms later through a timer and skipped if PlayInfoCenter has
            // been released by then.
            viewTimer.start(50, new BaseTimer.TimerCallBack() {
                @Override
                public void callback() {
                    if(player != null && playParams != null){
                        if(PlayInfoCenter.getInstance().isRelease){
                            return;
                        }
                        player.setChangeScale(playParams.playScale, true);
                    }
                }
            });
            //初始化播放错误码
            PlayBIHelper.errorCode = "";
            AppInitializer.getStorageManager().deleteMemoryData("key_error_code");
            //手动切换视频源状态清除
            PlayMsgCenter.getInstance().sendMsg(new ControllerStrMsg(PlayModelDefine.ID.ACTION_SOURCE,"setChangeSourceType",false));
            PlayMsgCenter.getInstance().sendMsg(new ControllerStrMsg(PlayModelDefine.ID.ACTION_TENCENTAD,"clearADData"));
            //初始化广告播放情况
            playParams.preAdPending = false;
            playParams.needRefresh = false;
            playParams.isPlayStarted =true;
            playParams.isPlaying = true;
            // maxRetry is restored to 5 on each successful start.
            playParams.maxRetry = 5;
            // Event 10, which hides the start-up image, is sent only when no ad is showing.
            if(!playParams.isAdShowing()){
                //开机大图隐藏
                PlayMsgCenter.getInstance().sendMsg(new MsgPlayEvent(10));
            }
            //隐藏开机大图标志
            ViewMessages.showPreload(false);
            ViewMessages.showBrandLogoTip(false);
            ViewMessages.showListIfAvailable(false,null);
            PlayMsgCenter.getInstance().sendMsg(new ControllerMsg(ControllerMsg.onStartPlay));
            //重置播放记录
            PlayMsgCenter.getInstance().sendMsg(new ControllerStrMsg(PlayModelDefine.ID.ACTION_PLAYEVENT, "resetPlayEventData"));
            //生成水印
            PlayMsgCenter.getInstance().sendMsg(new ControllerStrMsg(PlayModelDefine.ID.ACTION_WATERMASK, "makeWaterMaskView", true));
            //鉴权信息
            VideoItem videoItem = PlayInfoCenter.getPlayParams().getCurrentVideoItem();
            // For TVB content authorization is reported: trial viewing sends playType "0" and
            // authResult "2", full play sends "1" and "0".
            if(videoItem != null && PlayUtil.isTvbContent(videoItem.source)){
                Map<String, Object> memberPayData = new HashMap<String,Object>();
                boolean tryToSee = PlayInfoCenter.getPlayParams().isTrySee;
                memberPayData.put("playType", String.valueOf(tryToSee ? 0 : 1));
                memberPayData.put("authResult", String.valueOf(tryToSee ? 2 : 0));
                PlayMsgCenter.getInstance().sendMsg(new ControllerStrMsg(22, "snmPlayAuth", memberPayData));
            }
            PlayBIHelper.reportPlayEvent("startplay");
        }
    }

    /**
     * Empty here; StartPlayModel calls it for "startPlayRelease" and from release().
     */
    protected void releaseStartPlay(){
    }
}
