/*
 * Requester for sport live events, driven by PlayInfoManager through its prepare, request, build,
 * DB and process steps. requestInfo fetches a SportLiveInfo for the current sid; when its type is
 * moretvChannel, it keeps that item's channelSid in mChannelSid. processInfo starts
 * HMLiveStatusObserver polling on the current video item. The liveBefore, liveBegin and liveEnd
 * callbacks then drive playback. liveBegin either fetches channel play info for mChannelSid or
 * reports the DB step done. The picture scale is saved through CyclePlayUtil as a "scale:0"
 * string.
 */
package com.hm.playsdk.info.impl.sportlive;

import android.support.annotation.Keep;
import android.text.TextUtils;

import com.hm.playsdk.PlaySDK;
import com.hm.playsdk.define.PlayAdController;
import com.hm.playsdk.define.PlayDefine;
import com.hm.playsdk.define.VideoItem;
import com.hm.playsdk.define.msg.ControllerMsg;
import com.hm.playsdk.define.msg.ControllerStrMsg;
import com.hm.playsdk.define.msg.MsgPlayEvent;
import com.hm.playsdk.event.PlayMsgCenter;
import com.hm.playsdk.info.PlayInfoCenter;
import com.hm.playsdk.info.PlayInfoManager;
import com.hm.playsdk.info.base.PlayInfo;
import com.hm.playsdk.info.impl.BasePlayInfoRequester;
import com.hm.playsdk.info.impl.channellive.ChannelPlayInfo;
import com.hm.playsdk.info.impl.cycle.helper.CyclePlayUtil;
import com.hm.playsdk.info.impl.webcast.HMLiveStatusObserver;
import com.hm.playsdk.log.PlayUtil;
import com.hm.playsdk.model.base.PlayModelDefine;
import com.hm.playsdk.player.PlayBIHelper;
import com.hm.playsdk.store.PlaySettings;
import com.hm.playsdk.viewModule.ViewMessages;
import com.lib.service.ServiceManager;
import com.lib.trans.event.EventParams;

@Keep
public class SportLivePlayInfoRequester extends BasePlayInfoRequester<PlayInfo> implements HMLiveStatusObserver.LiveStatusListener {

    /**
     * Created in prePareInfo and set to null in release. processInfo, onPlayComplete and
     * getLiveStatus all check it for null.
     */
    private HMLiveStatusObserver mLiveObserver;
    private String mChannelSid;//点播时点播栏目对应的频道号

    @Override
    public void prePareInfo(final PlayInfoManager manager) {
        this.mManager = manager;
        mLiveObserver = new HMLiveStatusObserver();
        manager.onPrepareFinished(0);
    }

    @Override
    public void requestInfo(final PlayInfoManager manager) {

        // Cleared first so a failed request leaves no earlier info for buildPlayList to use.
        mPlayInfo = null;
        ViewMessages.showLoading(true);
        String sportLiveSid = PlayInfoCenter.getPlayData().getSid();
        EventParams.IFeedback iFeedback = new EventParams.IFeedback() {

            @Override
            public <T> void processFeedback(int errCode, String errMsg, boolean outParams, T o) {
                // The manager gets 0 for a usable SportLiveInfo and 2 otherwise, including when
                // play data has gone away.
                if (outParams && o instanceof SportLiveInfo) {
                    mPlayInfo = (SportLiveInfo) o;
                    if (PlayInfoCenter.getPlayData() == null)
                        manager.onBuildPlayListResult(2);
                    else {
                        mPlayInfo.sid = PlayInfoCenter.getPlayData().getSid();
                        // An empty type leaves mChannelSid with its previous value; any other
                        // non-moretvChannel type clears it.
                        if (!TextUtils.isEmpty(((SportLiveInfo) mPlayInfo).type)) {
                            if ("moretvChannel".equals(((SportLiveInfo) mPlayInfo).type)) {
                                mChannelSid = ((SportLiveInfo) mPlayInfo).channelSid;
                            } else {
                                mChannelSid = "";
                            }
                        }
                        manager.onBuildPlayListResult(0);
                    }
                } else {
                    manager.onBuildPlayListResult(2);
                }
            }
        };
        PlaySDK.getHttpRequest().requestSportLiveInfo(sportLiveSid, iFeedback);
    }

    @Override
    public void buildPlayList(final PlayInfoManager manager) {
        if (TextUtils.isEmpty(mChannelSid)){

        }
        // A missing or empty play list raises infoError through the message center, and the source
        // list is not set.
        if (mPlayInfo == null || mPlayInfo.getPlayList() == null || mPlayInfo.getPlayList().size() <= 0) {//播放链接信息出错
            PlayUtil.logError("SportLivePlayInfoRequester SportLivePlayInfo invalidate!");
            ServiceManager.getLogService().publish("play--", "SportLive mediaFiles is empty 002-001-0004");
            // 直播后台返回播放串为空
            PlayMsgCenter.getInstance().sendMsg(new ControllerMsg(ControllerMsg.onError, Integer.valueOf(PlayDefine.ErrorType.infoError)));
            return;
        } else {
            //创建播放串列表
            manager.setSourceList(mPlayInfo.getPlayList());
        }
    }

    @Override
    public void processInfo(PlayInfoManager manager) {
        VideoItem mediaData = PlayInfoCenter.getPlayParams().getCurrentVideoItem();
        // With no current item or no videoId, the autoSource source is requested instead of
        // polling.
        if (mediaData == null || TextUtils.isEmpty(mediaData.videoId)) {
            //取sourcePostition为autoSource的直播源
            PlayMsgCenter.getInstance().sendMsg(new ControllerStrMsg(PlayModelDefine.ID.ACTION_SOURCE, "autoSource", null));
        } else {
            if (mLiveObserver != null) {
                mLiveObserver.setListener(this);
                // Polling uses the item's videoId, the play sid and mPlayInfo's pid, so mPlayInfo
                // must be set by this point.
                mLiveObserver.startPolling(PlaySDK.getContext(), mediaData.videoId, PlayInfoCenter
                        .getPlayData().getSid(), mPlayInfo.getPid());
            }
        }
    }

    @Override
    public void requestDB(final PlayInfoManager manager) {

        //设置播放位置
        PlayInfoCenter.getPlayParams().startPosition = 0;

        //设置采样信息
        String cachedRecord = CyclePlayUtil.getSportLiveRecord();
        int sampleIndex = PlaySettings.getPlayScale();
        if (!TextUtils.isEmpty(cachedRecord)) {
            try {
                // A record like "3:0" gives scale 3. A non-numeric first part is caught and the
                // PlaySettings default is kept.
                String list[] = cachedRecord.split(":");
                sampleIndex = Integer.valueOf(list[0]);
            } catch (NumberFormatException e) {
                PlayUtil.logError("parse SportLivePlayRecordInfo error:" + cachedRecord + " use default");
            }
        }

        PlayInfoCenter.getPlayParams().playScale = sampleIndex;

        // Runs only after the start position and scale are set, so the start uses them.
        manager.checkAndStart();
    }

    @Override
    public void savePlayRecord(boolean bforce) {
        PlayAdController playParam = PlayInfoCenter.getPlayParams();
        if (playParam != null) {
            // The second field is always written as 0; requestDB reads only the first.
            String record = playParam.playScale + ":0";
            CyclePlayUtil.saveSportLiveRecord(record);
        }
    }

    @Override
    public boolean isLive() {
        return true;
    }

    @Override
    public boolean isWebCast() {
        return false;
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
    public void onStartPlay() {

    }

    @Override
    public void liveBefore() {
        // Sends play event 0 and hides the loading view.
        PlayMsgCenter.getInstance().sendMsg(new MsgPlayEvent(0));
        ViewMessages.showLoading(false);
    }

    @Override
    public void liveBegin() {
        // With a pending channel sid, the channel's play info replaces the sport info and the
        // build result is reported again. The response clears mChannelSid, so the next liveBegin
        // takes the other branch.
        if (!TextUtils.isEmpty(mChannelSid)){
            //请求频道信息
            mPlayInfo = null;
            EventParams.IFeedback iFeedback = new EventParams.IFeedback() {

                @Override
                public <T> void processFeedback(int errCode, String errMsg, boolean outParams, T o) {
                    mChannelSid = "";
                    if (outParams && o instanceof ChannelPlayInfo) {
                        mPlayInfo = (ChannelPlayInfo) o;
                        mPlayInfo.sid = PlayInfoCenter.getPlayData().getSid();
                        mManager.onBuildPlayListResult(0);
                    } else {
                        mManager.onBuildPlayListResult(2);
                    }
                }
            };
            PlaySDK.getHttpRequest().requestChannelInfo(mChannelSid, iFeedback);
        } else {
            //抛出直播开始事件
            PlayMsgCenter.getInstance().sendMsg(new MsgPlayEvent(1));
            ViewMessages.showLoading(true);
            // Without a channel sid, the manager is told the DB step finished with 0.
            mManager.onRequestDbResult(0);
        }
    }

    @Override
    public void liveEnd() {
        // In order: reports "playend", hides the view, sends play event 2, resets the watermark,
        // then stops play.
        PlayBIHelper.reportPlayEvent("playend");
        PlayMsgCenter.getInstance().sendMsg(new ControllerMsg(ControllerMsg.hideView));
        PlayMsgCenter.getInstance().sendMsg(new MsgPlayEvent(2));
        PlayMsgCenter.getInstance().sendMsg(new ControllerStrMsg(PlayModelDefine.ID.ACTION_WATERMASK, "resetWaterMaskInfo"));
        PlayMsgCenter.getInstance().sendMsg(new ControllerStrMsg(PlayModelDefine.ID.ACTION_STOPPLAY, Boolean.valueOf(true)));
    }

    @Override
    public void onPlayComplete() {
        super.onPlayComplete();
        PlayUtil.logWarn("live play Complete!");
        // Releases the observer but keeps the reference, unlike release, which also sets it to
        // null.
        if (mLiveObserver != null) {
            mLiveObserver.release();
        }
        liveEnd();
    }

    @Override
    public void release() {
        if (mLiveObserver != null) {
            mLiveObserver.release();
            mLiveObserver = null;
        }
        super.release();
    }

    public int getLiveStatus() {
        // Returns 2 when there is no observer, as before prePareInfo or after release.
        return mLiveObserver != null ? mLiveObserver.getLiveStatus() : 2;
    }
}
