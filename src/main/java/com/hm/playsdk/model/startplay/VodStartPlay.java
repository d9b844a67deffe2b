/*
 * Adds on-demand handling around the base start-up: before calling the base onStartPlay it may
 * pause, refreshes the position, hides the info hint and sets the "play_type" BI parameter. After
 * the base step it shows the single-cycle, trial and resume hints, records the last play index and
 * jump type, and shows a one-time member ad-skip toast. It reads and updates the shared
 * PlayAdController from PlayInfoCenter, so StartPlayModel must call onStartPlay after doStartPlay
 * for the same item. releaseStartPlay clears lastPlayIndex so that the next playback is counted as
 * new.
 */
package com.hm.playsdk.model.startplay;

import android.text.TextUtils;
import android.widget.Toast;

import com.hm.playsdk.R;
import com.hm.playsdk.define.PlayAdController;
import com.hm.playsdk.define.PlayData;
import com.hm.playsdk.define.msg.ControllerStrMsg;
import com.hm.playsdk.define.msg.MsgPlayEvent;
import com.hm.playsdk.event.PlayMsgCenter;
import com.hm.playsdk.helper.BaseTimer;
import com.hm.playsdk.info.PlayInfoCenter;
import com.hm.playsdk.info.base.PlayInfo;
import com.hm.playsdk.info.impl.defaults.VodPlayInfo;
import com.hm.playsdk.log.PlayUtil;
import com.hm.playsdk.mid.moretv.TvbPlayer;
import com.hm.playsdk.model.base.PlayModelDefine;
import com.hm.playsdk.stats.BiStatsManager;
import com.hm.playsdk.viewModule.ViewMessages;
import com.lib.account.MemberManager;
import com.lib.control.PageManager;
import com.lib.util.CollectionUtil;
import com.lib.view.widget.toast.ToastWidget;
import com.plugin.res.ResManager;

import java.util.List;

/**
 * 功能描述	点播视频源播放处理<br>
 */
public class VodStartPlay extends BaseStartPlay {
    /**记录上一次播放的pi*/
    private int lastPlayIndex = -1;
    /**记录上一次播放的jumptype*/
    private int lastJumpType = 0;
    
    /**
     * Overrides the base step so the pause checks, position refresh and play_type run before the
     * shared start-up handling, and the hints run after it.
     */
    @Override
    protected void onStartPlay(TvbPlayer player) {
        // Message 5 "2" false is sent when the play view is hidden and the player type is "tvb",
        // or when an "exit" message is queued.
        Object playViewIsVisible = PlayMsgCenter.getInstance().sendMsgForResult(new MsgPlayEvent(8));
        String playerType=player.getPlayerType();
        PlayUtil.logDebug("VodStartPlay onStartPlay playViewIsVisible:"+playViewIsVisible+" playerType:"+playerType);
        // Event 8 is asked for the play view's visibility; only a Boolean false counts as hidden,
        // so a null or non-Boolean reply never pauses here.
        if(playViewIsVisible instanceof Boolean && !((Boolean)playViewIsVisible)&&"tvb".equals(playerType)){
            PlayMsgCenter.getInstance().sendMsg(new ControllerStrMsg(PlayModelDefine.ID.ACTION_PLAYPAUSE, "2", false));
        }
        // This check is separate from the visibility check, so both can send the same pause
        // message in one call.
        if(PlayUtil.queryMessageByKey("exit")){
            PlayMsgCenter.getInstance().sendMsg(new ControllerStrMsg(PlayModelDefine.ID.ACTION_PLAYPAUSE, "2", false));
        }
    	// The player's play time is set before the refreshPosition message is sent.
    	if(player!=null)player.setPlayTime();
        PlayMsgCenter.getInstance().sendMsg(new ControllerStrMsg(PlayModelDefine.ID.ACTION_TIMEREFRESH, "refreshPosition", null));

        PlayAdController playParams = PlayInfoCenter.getPlayParams();
        // The on-demand hint is hidden and loading is cleared only when a current video item
        // exists.
        if(playParams!=null && null != playParams.getCurrentVideoItem()){
            ViewMessages.showInfo(false);//隐藏点播提示信息
            if(playParams!=null){
                playParams.isLoading = false;
            }
        }

        // play_type is "positive", or "look" during trial, or "prevue" for jump type 1 or special
        // define (1,1) or (1,2). Later checks override earlier ones.
        String playType = "positive";
        if(playParams != null && playParams.isTrySee){
            playType = "look";
        }
        PlayData playData = PlayInfoCenter.getPlayData();
        // This overrides "look", so trial viewing with jump type 1 still reports "prevue".
        if(playData != null && playData.getJumpType() == 1){//详情页点击预告播放
            playType = "prevue";
        }


        // Either special define (1,1) or (1,2) gives "prevue"; when neither matches, the earlier
        // value is kept.
        if(playData != null && playData.checkSpecialDefine(1, 1)){//频道页预告播放
            playType = "prevue";
        }else if(playData != null && playData.checkSpecialDefine(1, 2)){//安卓预告版
            playType = "prevue";
        }
        BiStatsManager.getInstance().putCommonParam("play_type",playType);
        // Base handling runs after play_type is stored, so the "startplay" report it sends carries
        // this value.
        super.onStartPlay(player);
        boolean show_single_cycle = false;
        if (playParams != null) {
            show_single_cycle = playParams.singleCycle;
        }
        // When the single-cycle hint is on it appears after 700 ms; when off it is hidden
        // immediately.
        if (show_single_cycle) {
            // A final copy is made so the timer callback can read it; inside this branch it is
            // always true.
            final boolean showNow = show_single_cycle;
            BaseTimer viewTimer = new BaseTimer();
            viewTimer.start(700, new BaseTimer.TimerCallBack() {
                @Override
                public void callback() {
                    // 开始播放显示单曲循环
                    ViewMessages.showSingCycle(showNow, false);
                }
            });
        } else {
            ViewMessages.showSingCycle(show_single_cycle, false);
        }

        PlayUtil.logDebug("isTryToseeing : " + PlayInfoCenter.getPlayParams().isTrySee);
        // The trial state is shown in the view and also sent as event 22, so the trial badge and
        // listeners of that event follow the same flag.
        ViewMessages.showPlayToSee(PlayInfoCenter.getPlayParams().isTrySee);
        PlayMsgCenter.getInstance().sendMsg(new MsgPlayEvent(22, PlayInfoCenter.getPlayParams().isTrySee));

        // The resume hint appears only when playback resumes from a record with a positive
        // duration, e.g. 0 ms shows nothing.
        if(PlayInfoCenter.getPlayParams().isResumePlay && PlayInfoCenter.getPlayParams().playRecordDuration>0){
            ViewMessages.showInfo(true,5);//显示点播提示信息
        }

        if (playData != null) {
            // lastPlayIndex and lastJumpType track the last playback. releaseStartPlay resets only
            // lastPlayIndex.
            if(lastPlayIndex != playData.getPlayIndex() || lastJumpType != playData.getJumpType()) {
                lastPlayIndex = playData.getPlayIndex();
                lastJumpType = playData.getJumpType();
            }
        }

        if(playParams != null) {
            PlayUtil.logDebug("Member ad skip tips: hasPlayAd="+playParams.preAdPlayed+" isShowJumpAdToast:"+playParams.showJumpAdToast);
            // The toast is considered only when no pre-roll ad was played; showJumpAdToast is
            // cleared first, so it is tried at most once even when the rights check fails.
            if(!playParams.preAdPlayed && playParams.showJumpAdToast) {
                playParams.showJumpAdToast = false;
                boolean isShown = false;
                String productCode = PlayUtil.getCurrentProductCode();
                PlayUtil.logDebug("Member ad skip tips: productCode="+productCode);
                if(!TextUtils.isEmpty(productCode)) {
                    isShown = MemberManager.getInstance().checkRights(productCode, PlayUtil.getCurrentPid());
                } else {
                    List<String> copyrightCodeList = MemberManager.getInstance().getMemberCopyrightCodeList();
                    PlayUtil.logDebug("Member ad skip tips copyrightCodeList:" + (copyrightCodeList != null ? copyrightCodeList.toString() : " is null!"));
                    if (!CollectionUtil.isEmpty(copyrightCodeList) && copyrightCodeList.contains(getCopyrightCode())) {
                        isShown = true;
                    }
                }
                if (isShown) {
                    ToastWidget.makeText(PageManager.getInstance().getTopActivity(), ResManager.getInstance().getString(R.string.member_jump_ad), Toast.LENGTH_SHORT).show();
                }
                PlayUtil.logDebug("Member ad skip tips: hasMemberRight="+isShown);
            }
            // preAdPlayed is cleared after each start, so the next start judges the ad state
            // again.
            playParams.preAdPlayed = false;
        }

        PlayUtil.refreshTitbitsGroups();
    }

    private String getCopyrightCode() {
        String copyrightCode = "";
        PlayInfo playInfo = PlayInfoCenter.getPlayInfo();
        if(playInfo instanceof VodPlayInfo) {
            VodPlayInfo parentInfo = ((VodPlayInfo) playInfo).parentInfo;
            if(parentInfo != null){
                copyrightCode = parentInfo.copyrightCode;
            }
            if(TextUtils.isEmpty(copyrightCode)){
                copyrightCode = ((VodPlayInfo) playInfo).copyrightCode;
            }
        }
        return copyrightCode;
    }

    @Override
    protected void releaseStartPlay() {
        // The base release runs first; lastJumpType keeps its value.
        super.releaseStartPlay();
        //重置点播相关信息
        lastPlayIndex = -1;
    }

}
