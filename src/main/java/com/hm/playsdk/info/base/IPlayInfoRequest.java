package com.hm.playsdk.info.base;

import android.support.annotation.Keep;

import com.hm.playsdk.base.IPlayBase;
import com.hm.playsdk.info.PlayInfoManager;

@Keep
public interface IPlayInfoRequest<T extends PlayInfo> extends IPlayBase {
    /**
     * 起播之前的准备
     *
     * @param manager PlayInfoManager
     */
    void prePareInfo(PlayInfoManager manager);

    /**
     * 开始请求播放信息
     *
     * @param manager PlayInfoManager
     */
    void requestInfo(PlayInfoManager manager);

    /**
     * 构建播放地址列表，一个 PlayInfo 可有多个播放源
     *
     * @param manager PlayInfoManager
     */
    void buildPlayList(PlayInfoManager manager);

    /**
     * For live channels, this step reports the database result to the manager directly.
     */
    void processInfo(PlayInfoManager manager);

    /**
     * For live channels, this step calls manager.checkAndStart() directly.
     */
    void requestDB(PlayInfoManager manager);

    /**
     * mustSync is passed as false when the requester is detached from the manager.
     */
    void savePlayRecord(boolean mustSync);

    T getPlayInfo();

    boolean isLive();

    boolean isWebCast();

    String getPid();

    String getSid();

    String getContentType();

    String getSubTitle();

    /**
     * 开始播放
     */
    void onStartPlay();

    /**
     * 播放结束
     */
    void onPlayComplete();

    /**
     * 从管理中分离
     */
    void onDetachedFromInfoManager();

    /**
     * The base requester returns "live" when isLive() is true and "vod" otherwise.
     */
    String getPlayType();

    void clear();

    /**
     * 修正标题
     * @param title String
     */
    void changePlayTitle(String title);

    /**
     * 是否有播放记录
     * @return true:有播放记录，false:没有播放记录
     */
    boolean hasPlayRecord();

    /**
     * 处理播放出错问题。
     * @param errorType 错误码
     * @return true :已经处理
     */
    boolean handPlayerError(int errorType);

    void onCollect(boolean isCollect);

    boolean isCollect();

    void saveExceptionRecord();

    /**
     * false once the requester has been released
     */
    boolean isEnable();
}
