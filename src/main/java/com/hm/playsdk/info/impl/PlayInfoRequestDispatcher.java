/*
 * Picks one concrete requester from the content type in the shared PlayData and forwards every
 * IPlayInfoRequest call to it. chooseRequester maps the content type to a play mode through
 * LiveTypeMapper. It then picks the cycle, channel-live, webcast or sport-live requester, and uses
 * the VOD requester for any other mode. The constructor makes the first choice, and
 * chooseRequester is public so it can be run again later. Each forwarding method guards against a
 * null delegate and then returns a neutral default such as "", false, null or "vod".
 */
package com.hm.playsdk.info.impl;

import com.hm.playsdk.define.PlayData;
import com.hm.playsdk.define.PlayDefine;
import com.hm.playsdk.info.PlayInfoCenter;
import com.hm.playsdk.info.PlayInfoManager;
import com.hm.playsdk.info.base.IPlayInfoRequest;
import com.hm.playsdk.info.base.PlayInfo;
import com.hm.playsdk.info.impl.channellive.ChannelLivePlayInfoRequester;
import com.hm.playsdk.info.impl.cycle.CyclePlayInfoRequester;
import com.hm.playsdk.info.impl.defaults.VodPlayInfoRequester;
import com.hm.playsdk.info.impl.sportlive.SportLivePlayInfoRequester;
import com.hm.playsdk.info.impl.webcast.WebCastPlayInfoRequester;
import com.hm.playsdk.log.LiveTypeMapper;

/**
 * 播放器请求器分派器，按内容类型选择具体的请求器
 */
public class PlayInfoRequestDispatcher implements IPlayInfoRequest {
    /**
     * Only chooseRequester assigns this, and every path through it leaves a non-null value, so
     * after construction the null checks below never take their default branch.
     */
    private IPlayInfoRequest requester;

    public PlayInfoRequestDispatcher() {
        chooseRequester();
    }

    public void chooseRequester() {
        PlayData playData = PlayInfoCenter.getPlayData();
        int liveTypeCode = LiveTypeMapper.getLiveTypeCode(-1, playData.getContentType());
        // Each branch keeps the current requester if it is already of the wanted class, so it
        // holds on to its loaded play info. Only a change of mode releases the old requester and
        // creates a new, empty one. For example, calling chooseRequester twice with a live content
        // type creates one ChannelLivePlayInfoRequester and keeps it.
        if (liveTypeCode == PlayDefine.PlayMode.MODE_CYCLE) {
            if (requester == null || !(requester instanceof CyclePlayInfoRequester)) {
                releaseRequester(requester);
                requester = new CyclePlayInfoRequester();
            }
            return;
        }

        if (liveTypeCode == PlayDefine.PlayMode.MODE_LIVE) {
            if (requester == null || !(requester instanceof ChannelLivePlayInfoRequester)) {
                releaseRequester(requester);
                requester = new ChannelLivePlayInfoRequester();
            }
            return;
        }

        if (liveTypeCode == PlayDefine.PlayMode.MODE_WEBCAST) {
            if (requester == null || !(requester instanceof WebCastPlayInfoRequester)) {
                releaseRequester(requester);
                requester = new WebCastPlayInfoRequester();
            }
            return;
        }
        if (liveTypeCode == PlayDefine.PlayMode.MODE_SPORTLIVE) {
            if (requester == null || !(requester instanceof SportLivePlayInfoRequester)) {
                releaseRequester(requester);
                requester = new SportLivePlayInfoRequester();
            }
            return;
        }

        // Any code not matched above, including an unknown content type, falls through to VOD.
        if (requester == null || !(requester instanceof VodPlayInfoRequester)) {
            releaseRequester(requester);
            requester = new VodPlayInfoRequester();
        }
    }

    /**
     * For requesters built on BasePlayInfoRequester, release clears the enabled flag; the caller
     * then overwrites the reference.
     */
    private void releaseRequester(IPlayInfoRequest requester) {
        if (requester != null) {
            requester.release();
        }
    }

    @Override
    public void prePareInfo(PlayInfoManager manager) {
        if (requester != null) {
            requester.prePareInfo(manager);
        }
    }

    @Override
    public void requestInfo(PlayInfoManager manager) {
        if (requester != null) {
            requester.requestInfo(manager);
        }
    }

    @Override
    public void buildPlayList(PlayInfoManager manager) {
        if (requester != null) {
            requester.buildPlayList(manager);
        }
    }

    @Override
    public void processInfo(PlayInfoManager manager) {
        if (requester != null) {
            requester.processInfo(manager);
        }
    }

    @Override
    public void requestDB(PlayInfoManager manager) {
        if (requester != null) {
            requester.requestDB(manager);
        }
    }

    @Override
    public void savePlayRecord(boolean mustSync) {
        if (requester != null) {
            requester.savePlayRecord(mustSync);
        }
    }

    /**
     * Typed as the base PlayInfo because the dispatcher implements the raw interface; getRequester
     * gives access to the concrete delegate.
     */
    @Override
    public PlayInfo getPlayInfo() {
        if (requester != null) {
            return requester.getPlayInfo();
        }

        return null;
    }

    /**
     * Returns the current delegate, which changes whenever chooseRequester switches mode, so a
     * reference held elsewhere can become out of date.
     */
    public IPlayInfoRequest getRequester() {
        return requester;
    }

    @Override
    public boolean isLive() {
        return requester != null ? requester.isLive() : false;
    }

    @Override
    public boolean isWebCast() {
        return requester != null ? requester.isWebCast() : false;
    }

    @Override
    public String getPid() {
        if (requester != null) {
            return requester.getPid();
        }

        return "";
    }

    @Override
    public String getSid() {
        if (requester != null) {
            return requester.getSid();
        }

        return "";
    }

    @Override
    public String getContentType() {
        if (requester != null) {
            return requester.getContentType();
        }

        return "";
    }

    @Override
    public String getSubTitle() {
        if (requester != null) {
            return requester.getSubTitle();
        }
        return "";
    }

    @Override
    public boolean isEnable() {
        // Defaults to true when there is no delegate, unlike the other boolean queries, which
        // default to false.
        return requester != null ? requester.isEnable() : true;
    }

    @Override
    public void onStartPlay() {
        if (requester != null) {
            requester.onStartPlay();
        }
    }

    @Override
    public void onPlayComplete() {
        if (requester != null) {
            requester.onPlayComplete();
        }
    }

    @Override
    public void onDetachedFromInfoManager() {
        if (requester != null) {
            requester.onDetachedFromInfoManager();
        }
    }

    @Override
    public String getPlayType() {
        // Falls back to "vod", the same value BasePlayInfoRequester gives for a requester that is
        // not live.
        return requester != null ? requester.getPlayType() : "vod";
    }

    @Override
    public void clear() {
        if (requester != null) {
            requester.clear();
        }
    }

    @Override
    public void changePlayTitle(String title) {
        if (requester != null) {
            requester.changePlayTitle(title);
        }
    }

    @Override
    public boolean hasPlayRecord() {
        return requester != null ? requester.hasPlayRecord() : false;
    }

    @Override
    public boolean handPlayerError(int errorType) {
        return requester != null ? requester.handPlayerError(errorType) : false;
    }

    @Override
    public void onCollect(boolean isCollect) {
        if (requester != null) {
            requester.onCollect(isCollect);
        }
    }

    @Override
    public boolean isCollect() {
        return requester != null ? requester.isCollect() : false;
    }

    @Override
    public void saveExceptionRecord() {
        if (requester != null) {
            requester.saveExceptionRecord();
        }
    }

    /**
     * Keeps the reference after releasing it, so isEnable then reports the delegate's released
     * state.
     */
    @Override
    public void release() {
        if (requester != null) {
            requester.release();
        }
    }
}
