package com.hm.playsdk.mid.base;

/**
 * 播放SDK初始化回调, held by MidSdk.setInitCallback.
 */
public interface IOnMidInitCallBack {
}
