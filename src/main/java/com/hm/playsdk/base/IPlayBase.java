package com.hm.playsdk.base;

/**
 * 播放器各模块的基础接口
 */
public interface IPlayBase {

    /**
     * 释放资源
     */
    void release();
}
