package com.hm.playsdk.base;

import android.support.annotation.Keep;

/**
 * 播放时间变化通知
 */
@Keep
public interface IPlayerTimeListener {

    /**
     * @param stime         当前播放位置
     * @param rtime         当前播放位置(四舍五入到秒)
     * @param dataTotalTime 总时长
     */
    void onPlayTimeChanged(long stime, long rtime, long dataTotalTime);
}
