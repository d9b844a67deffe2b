/*
 * Declares the contract for an ad material: its URL, md5 and file name for downloading, a ready
 * flag set once it is prepared, its duration and jump settings, loading it as a Drawable from a
 * file, and reporting exposure and clicks.
 */
package com.lib.ad.util;

import android.graphics.drawable.Drawable;

import java.io.File;

/**
 * 广告素材接口
 * <p>
 * 绑定到广告的物料就是IMaterial抽象出来的广告数据。
 */
public interface IMaterial {

    /**
     * 获取md5
     */
    String getMd5();

    /**
     * 获取图片url
     */
    String getUrl();

    /**
     * 获取当前素材是否准备就绪
     */
    boolean isReady();

    /**
     * 设置当前素材准备就绪
     */
    void setReady();

    /**
     * 获取素材持续时间
     */
    long getDuration();

    /**
     * 获取可否跳转
     */
    boolean canJump();

    /**
     * Paired with canJump as the text for a jump.
     */
    String getJumpTip();

    /**
     * 以Drawable的形式加载
     */
    Drawable loadAsDrawable(File absolutePath);

    /**
     * 广告曝光
     */
    void expose();

    /**
     * 清除曝光标志
     */
    void clearExposeFlag();

    /**
     * 广告点击
     */
    void click();


    /**
     * @return 文件下载名称
     */
    String getFileName();
}
