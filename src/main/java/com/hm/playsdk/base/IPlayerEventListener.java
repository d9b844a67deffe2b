package com.hm.playsdk.base;

import android.support.annotation.Keep;

import com.hm.playsdk.define.msg.MsgPlayEvent;
import com.hm.playsdk.info.base.PlayInfo;

/**
 * 播放器生命周期的事件通知接口
 */
@Keep
public interface IPlayerEventListener extends IPlayerTimeListener {

    /**
     * 准备播放新的视频资源通知
     *
     * @param playId 播放唯一ID
     * @param curPI  当前播放的资源数据
     * @param index  当前播放索引
     */
    void onPreparePlayInfo(String playId, PlayInfo curPI, int index);

    /**
     * 新的视频资源解析成功
     *
     * @param nextPI 新的视频资源
     * @param curPI  当前播放的资源数据
     * @param index  当前播放索引
     */
    void onPlayInfoReady(PlayInfo nextPI, PlayInfo curPI, int index);

    /**
     * @param nextPI 下一个播放的资源数据
     * @param curPI  当前播放的资源数据
     * @param index  当前播放索引
     */
    void onStartPlay(PlayInfo nextPI, PlayInfo curPI, int index);

    /**
     * No contract is given for type, and the abstract base only logs it. Implementations must also
     * provide the inherited IPlayerTimeListener callbacks such as onPlayTimeChanged.
     */
    void exit(String type);

    /**
     * 处理外部播放事件
     */
    Object onPlayEvent(MsgPlayEvent playEvent);

    /**
     * 播放器出错
     */
    boolean handPlayerError(int stat);

    /**
     * 焦点触发播放
     */
    void onFocusChange(boolean isPlaying, int loopNum);

    /**
     * @param nextPI 下一个播放的资源数据
     * @param curPI  当前播放的资源数据
     * @param index  当前播放索引
     */
    void onTipClick(PlayInfo nextPI, PlayInfo curPI, int index);
}
