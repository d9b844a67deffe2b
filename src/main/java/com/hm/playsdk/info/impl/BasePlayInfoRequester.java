/*
 * Gives the per-content requesters shared state and default behaviour: the current play info, a
 * manager reference, and an enabled flag that release clears. Subclasses supply the request,
 * play-list and record steps. The defaults here report no play record, no favourite and no handled
 * errors. They also exit the player when playback ends and save a play record with mustSync false
 * when the requester is detached.
 */
package com.hm.playsdk.info.impl;

import android.text.TextUtils;

import com.hm.playsdk.define.PlayData;
import com.hm.playsdk.event.PlayMsgCenter;
import com.hm.playsdk.define.msg.ControllerMsg;
import com.hm.playsdk.info.PlayInfoCenter;
import com.hm.playsdk.info.PlayInfoManager;
import com.hm.playsdk.info.base.IPlayInfoRequest;
import com.hm.playsdk.info.base.PlayInfo;
import com.hm.playsdk.log.PlayUtil;

/**
 * 所有播放器请求器的基类，按不同的播放逻辑定制
 */
public abstract class BasePlayInfoRequester<T extends PlayInfo> implements IPlayInfoRequest<T> {
    protected PlayInfoManager mManager;//播放地址管理类
    protected T mPlayInfo;//播放信息
    /**
     * Starts true, and release sets it to false; nothing in this class sets it back.
     */
    protected boolean mIsEnable = true;

    @Override
    public void release() {
        mIsEnable = false;
    }

    @Override
    public boolean isEnable() {
        return mIsEnable;
    }

    @Override
    public void onPlayComplete() {
        PlayUtil.logWarn("has no next item,exit by playend");
        // Sends an exit message to the controller, because this base has no next item to move on
        // to.
        PlayMsgCenter.getInstance().sendMsg(new ControllerMsg(ControllerMsg.exit, "playendexit"));//播放完成，需要退出播放器
    }

    @Override
    public void onDetachedFromInfoManager() {
        // Saves without forcing a sync; what mustSync false means is up to the subclass's
        // savePlayRecord.
        savePlayRecord(false);
    }

    @Override
    public String getPlayType() {
        return isLive() ? "live" : "vod";
    }

    @Override
    public String getPid() {
        PlayData playData = PlayInfoCenter.getPlayData();
        // Prefers the pid in the shared PlayData. If that is empty, it falls back to the loaded
        // info's sid (not its pid), and to "" when no info is loaded.
        return !TextUtils.isEmpty(playData.getPid()) ? playData.getPid() : mPlayInfo == null ? "" : mPlayInfo.getSid();
    }

    @Override
    public String getSid() {
        // Uses the reverse priority of getPid: the loaded info's sid wins, and the PlayData sid is
        // used only when no info is loaded or its sid is empty.
        return (mPlayInfo != null && !TextUtils.isEmpty(mPlayInfo.getSid())) ? mPlayInfo.getSid() : PlayInfoCenter.getPlayData().getSid();
    }

    @Override
    public T getPlayInfo() {
        return mPlayInfo;
    }

    @Override
    public void clear() {
        mPlayInfo = null;
    }

    @Override
    public void changePlayTitle(String title) {
        T info = getPlayInfo();
        // Does nothing when no play info has been loaded yet.
        if (info == null || !(info instanceof PlayInfo)) {
            return;
        }

        PlayInfo playInfo = (PlayInfo) info;
        playInfo.title = title;
    }

    @Override
    public boolean hasPlayRecord() {
        //默认false
        return false;
    }

    @Override
    public boolean handPlayerError(int errorType) {
        //默认处理不了
        return false;
    }

    @Override
    public void onCollect(boolean isCollect) {

    }

    @Override
    public boolean isCollect() {
        return false;
    }

    @Override
    public void saveExceptionRecord() {
        //默认不保存异常记录
    }
}
