/*
 * Supplies play information for a web live broadcast through the BasePlayInfoRequester steps that
 * the PlayInfoManager drives: prePareInfo, requestInfo, buildPlayList, processInfo and requestDB,
 * and requestDB ends in manager.checkAndStart. requestInfo first refuses playlist items already
 * marked as not started or ended; for any other item it fetches WebCastPlayInfo by sid and keeps
 * it in mPlayInfo for buildPlayList. As a LiveStatusListener it turns broadcast state changes into
 * play events and into loading or exception views, and liveBegin reports the same
 * onRequestDbResult(0) that processInfo reports. Playback end and player errors send the same
 * stop-and-hide messages. The position is kept as a "value:0" record that savePlayRecord writes
 * and requestDB reads back.
 */
package com.hm.playsdk.info.impl.webcast;

import android.support.annotation.Keep;
import android.text.TextUtils;

import com.hm.playsdk.PlaySDK;
import com.hm.playsdk.define.PlayAdController;
import com.hm.playsdk.define.PlayData;
import com.hm.playsdk.define.PlayDefine;
import com.hm.playsdk.define.msg.ControllerMsg;
import com.hm.playsdk.define.msg.ControllerStrMsg;
import com.hm.playsdk.define.msg.MsgPlayEvent;
import com.hm.playsdk.event.PlayMsgCenter;
import com.hm.playsdk.helper.vodPlayList.IPlayListHelper;
import com.hm.playsdk.info.PlayInfoCenter;
import com.hm.playsdk.info.PlayInfoManager;
import com.hm.playsdk.info.base.PlayInfo;
import com.hm.playsdk.info.impl.BasePlayInfoRequester;
import com.hm.playsdk.info.impl.cycle.helper.CyclePlayUtil;
import com.hm.playsdk.log.PlayUtil;
import com.hm.playsdk.model.base.PlayModelDefine;
import com.hm.playsdk.player.PlayBIHelper;
import com.hm.playsdk.store.PlaySettings;
import com.hm.playsdk.viewModule.ViewMessages;
import com.lib.service.ServiceManager;
import com.lib.trans.event.EventParams;

@Keep
public class WebCastPlayInfoRequester extends BasePlayInfoRequester<WebCastPlayInfo> implements HMLiveStatusObserver.LiveStatusListener{


    /**
     * The observer is kept across prePareInfo calls and dropped only in release; onReleasePlayer
     * stops it but keeps the instance.
     */
    protected HMLiveStatusObserver mLiveObserver;

    @Override
    public void prePareInfo(PlayInfoManager manager) {
        // Stored so the live callbacks, which receive no manager, can report to it later.
        mManager = manager;

        if(mLiveObserver == null){
            mLiveObserver = new HMLiveStatusObserver();
        }

        //不需要预取信息,直接返回
        manager.onPrepareFinished(0);
    }



    @Override
    public void requestInfo(final PlayInfoManager manager) {
        // Cleared first so that a failed request leaves buildPlayList nothing from an earlier
        // play.
        mPlayInfo  = null;
        ViewMessages.showLoading(true);

        final String sid = PlayInfoCenter.getPlayData().getSid();

        //支持播放列表的情况
        IPlayListHelper playListHelper = PlayInfoCenter.getInstance().playListHelper;
        int nPlayIndex = PlayInfoCenter.getPlayData().getPlayIndex();

        // The item check runs only for an in-range index of a non-empty list. Otherwise, or for
        // any playingStatus other than 1 or 3, the sid is requested directly.
        if (playListHelper != null && playListHelper.getTotleCount() > 0 && nPlayIndex < playListHelper.getTotleCount()) {
            PlayInfo playInfo = playListHelper.getItemData(nPlayIndex);
           //检查播放状态
            if(playInfo != null && playInfo.playingStatus == 1){
                PlayUtil.logError("WebCastPlayInfoRequester playingStatus liveBefore!");
                PlayMsgCenter.getInstance().sendMsg(new MsgPlayEvent(0));
                PlayMsgCenter.getInstance().sendMsg(new ControllerMsg(ControllerMsg.onError, Integer.valueOf(PlayDefine.ErrorType.infoError)));
                return;
            }else if(playInfo != null && playInfo.playingStatus == 3){
                PlayUtil.logError("WebCastPlayInfoRequester playingStatus liveEnd!");
                PlayMsgCenter.getInstance().sendMsg(new MsgPlayEvent(2));
                PlayMsgCenter.getInstance().sendMsg(new ControllerMsg(ControllerMsg.onError, Integer.valueOf(PlayDefine.ErrorType.infoError)));
                return;
            }
            //其他情况继续往下走播放流程
        }

        EventParams.IFeedback requestFeedback = new EventParams.IFeedback() {

            @Override
            public <T> void processFeedback(int pId, String extra, boolean success, T obj) {

                //检查返回
                if(success && obj instanceof WebCastPlayInfo){
                   mPlayInfo  = (WebCastPlayInfo)obj;
                   manager.onBuildPlayListResult(0);
                }else{
                    manager.onBuildPlayListResult(2);
                }
            }
        };

        PlaySDK.getHttpRequest().requestWebCastInfo(sid,requestFeedback);
    }


    @Override
    public void buildPlayList(PlayInfoManager manager) {

        //计算播放列表
        if(mPlayInfo != null && mPlayInfo.getPlayList() != null && mPlayInfo.getPlayList().size() > 0){
            manager.setSourceList(mPlayInfo.getPlayList());
        }else{
            PlayUtil.logError("WebCastPlayInfoRequester WebCastInfo invalidate!");
            ServiceManager.getLogService().publish("play--" , "WebCast mediaFiles is empty 002-001-0004");
            PlayMsgCenter.getInstance().sendMsg(new ControllerMsg(ControllerMsg.onError, Integer.valueOf(PlayDefine.ErrorType.infoError)));
        }
    }

    @Override
    public void processInfo(PlayInfoManager manager) {
        // A broadcast needs no database lookup, so success is reported at once.
        manager.onRequestDbResult(0);
    }

    @Override
    public void requestDB(PlayInfoManager manager) {

        // A live stream always starts at position 0; only playScale is restored.
        PlayInfoCenter.getPlayParams().startPosition = 0;

        // The record has the form that savePlayRecord writes, and its first field replaces the
        // PlaySettings default. For example, "30:0" gives 30, while ":0" throws
        // NumberFormatException and keeps the default.
        String playRecord = CyclePlayUtil.getSportLiveRecord();
        int startTimeSec = PlaySettings.getPlayScale();
        if (!TextUtils.isEmpty(playRecord)) {
            try {
                String arry[] = playRecord.split(":");
                startTimeSec = Integer.valueOf(arry[0]);
            } catch (NumberFormatException e) {
                PlayUtil.logError("parse WebCastPlayRecordInfo error:" + playRecord + " use default");
            }
        }

        PlayInfoCenter.getPlayParams().playScale = startTimeSec;

        manager.checkAndStart();
    }

    @Override
    public void savePlayRecord(boolean isImmediate) {

        PlayAdController params = PlayInfoCenter.getPlayParams();
        if(params != null){
            // Writes playScale with a fixed ":0" suffix, so 30 becomes "30:0", which requestDB
            // reads back as 30. isImmediate has no effect here.
            CyclePlayUtil.saveSportLiveRecord(params.playScale + ":0");
        }
    }

    @Override
    public boolean isLive(){
        return true;
    }

    @Override
    public boolean isWebCast(){
        return true;
    }

    @Override
    public String getContentType() {
        return null;
    }


    @Override
    public String getSubTitle() {
        return null;
    }


    @Override
    public void release() {
        // The observer's timer is stopped and its listener cleared before the base class releases.
        if(mLiveObserver != null){
            mLiveObserver.release();
            mLiveObserver = null;
        }
        super.release();
    }

    @Override
    public void onStartPlay() {

    }


    @Override
    public void liveBefore() {
        PlayMsgCenter.getInstance().sendMsg(new MsgPlayEvent(0));
        PlayData data = PlayInfoCenter.getPlayData();
        // With a play rect the loading view stays up; without one, loading is hidden and the
        // exception tip is shown.
        if(data != null && data.getRect() != null) {
            ViewMessages.showLoading(true);
        }else{
            ViewMessages.showLoading(false);
            ViewMessages.showExceptionTip(true);
        }
    }

    @Override
    public void liveBegin() {
        // Any exception tip left from a before or end state is hidden before loading resumes.
        ViewMessages.showExceptionTip(false);
        PlayMsgCenter.getInstance().sendMsg(new MsgPlayEvent(1));
        ViewMessages.showLoading(true);
        // Reports the same success result as processInfo, which hands control back to the manager
        // once the broadcast starts.
        mManager.onRequestDbResult(0);
    }

    @Override
    public void liveEnd() {
        PlayUtil.logError("webcast live end!");
        // Sends playend, then the hide, event 2, watermark-reset and stop messages before choosing
        // the view; handPlayerError sends the same set for errors.
        PlayBIHelper.reportPlayEvent("playend");
        PlayMsgCenter.getInstance().sendMsg(new ControllerMsg(ControllerMsg.hideView));
        PlayMsgCenter.getInstance().sendMsg(new MsgPlayEvent(2));
        PlayMsgCenter.getInstance().sendMsg(new ControllerStrMsg(PlayModelDefine.ID.ACTION_WATERMASK, "resetWaterMaskInfo"));
        PlayMsgCenter.getInstance().sendMsg(new ControllerStrMsg(PlayModelDefine.ID.ACTION_STOPPLAY, true));

        PlayData data = PlayInfoCenter.getPlayData();
        if(data != null && data.getRect() != null) {
            ViewMessages.showLoading(true);
        }else{
            ViewMessages.showExceptionTip(true);
        }
    }

    @Override
    public void onPlayComplete() {
        PlayUtil.logWarn("live play Complete!");
        // The observer is stopped first, so a later poll result cannot fire liveEnd a second time.
        this.onReleasePlayer();
        liveEnd();
    }

    @Override
    public boolean handPlayerError(int nErrorCode) {

        // Returned as releasePlayer: false when a play rect exists and loading is shown, true
        // otherwise.
        boolean releasePlayer = true;
        PlayUtil.logError("webcast handPlayerError:" + nErrorCode);

        PlayBIHelper.reportPlayEvent("playerror");
        PlayMsgCenter.getInstance().sendMsg(new ControllerMsg(ControllerMsg.hideView));
        PlayMsgCenter.getInstance().sendMsg(new ControllerStrMsg(PlayModelDefine.ID.ACTION_WATERMASK, "resetWaterMaskInfo"));
        PlayMsgCenter.getInstance().sendMsg(new ControllerStrMsg(PlayModelDefine.ID.ACTION_STOPPLAY, true));
        PlayMsgCenter.getInstance().sendMsg(new MsgPlayEvent(2));

        PlayData data = PlayInfoCenter.getPlayData();
        if(data != null && data.getRect() != null) {
            ViewMessages.showLoading(true);
            releasePlayer = false;
        }else{
            ViewMessages.showExceptionTip(true);
        }

        return releasePlayer;
    }

    public void onReleasePlayer() {
        // Unlike release, the reference is kept, so later calls still find the same observer.
        if(mLiveObserver != null){
            mLiveObserver.release();
        }
    }

}
