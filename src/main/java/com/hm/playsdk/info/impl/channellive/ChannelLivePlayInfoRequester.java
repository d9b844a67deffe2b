/*
 * Runs channel live playback through the PlayInfoManager steps. Preparation finishes at once, and
 * requestInfo fetches channel info by the sid in the shared PlayData. buildPlayList hands the
 * parsed streams to the manager, and processInfo and requestDB skip history and favourites and go
 * straight to checkAndStart. The requester reports itself as live with content type "live", saves
 * no play record, and hides the loading view when playback starts.
 */
package com.hm.playsdk.info.impl.channellive;

import com.hm.playsdk.PlaySDK;
import com.hm.playsdk.define.PlayDefine;
import com.hm.playsdk.define.msg.ControllerMsg;
import com.hm.playsdk.event.PlayMsgCenter;
import com.hm.playsdk.info.PlayInfoCenter;
import com.hm.playsdk.info.PlayInfoManager;
import com.hm.playsdk.info.impl.BasePlayInfoRequester;
import com.hm.playsdk.log.PlayUtil;
import com.hm.playsdk.viewModule.ViewMessages;
import com.lib.trans.event.EventParams;

/**
 * 频道直播方式请求
 */
public class ChannelLivePlayInfoRequester extends BasePlayInfoRequester<ChannelPlayInfo> {
    @Override
    public void prePareInfo(PlayInfoManager manager) {
        //直播起播前不做处理
        manager.onPrepareFinished(0);
    }

    @Override
    public void requestInfo(PlayInfoManager manager) {
        // Cleared first so that a pending or failed request leaves no channel from an earlier
        // play; the loading view stays up until onStartPlay.
        mPlayInfo = null;
        ViewMessages.showLoading(true);
        String sid = PlayInfoCenter.getPlayData().getSid();
        EventParams.IFeedback iFeedback = new EventParams.IFeedback() {
            @Override
            public <T> void processFeedback(int errorCode, String desc, boolean isSuccess, T obj) {
                // A failed request, or a result of any other type, reports 2 to the manager
                // instead of 0.
                if (isSuccess && obj instanceof ChannelPlayInfo) {
                    //记录播放信息，如名称等
                    mPlayInfo = (ChannelPlayInfo) obj;
                    manager.onBuildPlayListResult(0);
                } else {
                    manager.onBuildPlayListResult(2);
                }
            }
        };

        PlaySDK.getHttpRequest().requestChannelInfo(sid, iFeedback);
    }

    @Override
    public void buildPlayList(PlayInfoManager manager) {
        //从PlayInfo中获取source 列表
        if (mPlayInfo != null && mPlayInfo.getPlayList() != null && mPlayInfo.getPlayList().size() > 0) {
            manager.setSourceList(mPlayInfo.getPlayList());
        } else {
            PlayUtil.logError("ChannelLiveRequester ChannelInfo invalidate!");
            // An empty or missing list is reported as an info error through the controller message
            // bus, not through a manager callback.
            PlayMsgCenter.getInstance().sendMsg(new ControllerMsg(ControllerMsg.onError, PlayDefine.ErrorType.infoError));//构建播放列表失败
        }
    }

    @Override
    public void processInfo(PlayInfoManager manager) {
        //直播没有历史记录、收藏，直接进入下一步骤
        manager.onRequestDbResult(0);
    }

    @Override
    public void requestDB(PlayInfoManager manager) {
        // Both DB steps pass straight through, so once the play list is built the flow reaches
        // checkAndStart without any lookups.
        manager.checkAndStart();
    }

    @Override
    public void savePlayRecord(boolean mustSync) {
        //这里不做任务处理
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
        return "live";
    }

    @Override
    public String getSubTitle() {
        return "";
    }

    @Override
    public void onStartPlay() {
        // Hides the loading view that requestInfo showed.
        ViewMessages.showLoading(false);
    }
}
