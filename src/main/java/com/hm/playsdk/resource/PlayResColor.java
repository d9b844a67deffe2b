/*
 * Gathers colour ints parsed once with Color.parseColor when the interface is first used; a
 * malformed literal would throw IllegalArgumentException at that point. Six-digit strings give
 * opaque colours, and eight-digit ones put alpha first as #AARRGGBB.
 */
package com.hm.playsdk.resource;

import android.graphics.Color;

/**
 * 播放颜色统一管理
 */
public interface PlayResColor {

    int white = Color.parseColor("#ffffff");
    /**
     * The first byte is alpha: in white_50 below, 0x80 is 128 of 255, about half opacity, over
     * white ffffff.
     */
    int white_10 = Color.parseColor("#16ffffff");
    int white_20 = Color.parseColor("#33ffffff");
    int white_30 = Color.parseColor("#4cffffff");
    int white_40 = Color.parseColor("#66ffffff");
    int white_50 = Color.parseColor("#80ffffff");
    int white_60 = Color.parseColor("#99ffffff");
    int white_70 = Color.parseColor("#a1ffffff");
    int white_80 = Color.parseColor("#ccffffff");
    int white_90 = Color.parseColor("#e6ffffff");

    //黑色。
    int black = Color.parseColor("#000000");
    int black_10 = Color.parseColor("#16000000");
    int black_20 = Color.parseColor("#33000000");
    int black_30 = Color.parseColor("#4c000000");
    int black_35 = Color.parseColor("#A5000000");
    int black_40 = Color.parseColor("#66000000");
    int black_60 = Color.parseColor("#99000000");
    int black_70 = Color.parseColor("#a1000000");
    int black_80 = Color.parseColor("#cc000000");
    int black_90 = Color.parseColor("#e6000000");

    /**
     * Holds the same value as white but is a separate field, so changing one leaves the other as
     * is.
     */
    int play_loading_text_color = Color.parseColor("#ffffff");

    /**
     * 当前频道信息文字颜色。
     */
    int current_channel_info_text = Color.parseColor("#4d4d4d");
    /**
     * 当前播放页的播放进度条颜色。
     */
    int playing_progress_bg = Color.parseColor("#ff7415");

    /**
     * 当前播放进度文字的颜色。
     */
    int playing_seek_time_color = Color.parseColor("#ff7415");

    /**
     * 启动播放页的背景渐变顶部色。
     */
    int playing_start_bg_top_color = Color.parseColor("#08316e");

    /**
     * 启动播放页的背景渐变底部色。
     */
    int playing_start_bg_bottom_color = Color.parseColor("#601226");
    /**
     * 退出应用的遮罩颜色。
     */
    int playing_exit_bg = Color.parseColor("#e6050c1a");

    /**
     * 网络轮播播放错误提示界面背景颜色
     */
    public int playing_webcast_play_error = Color.parseColor("#1f1f1f");

    int playing_youkuad_tip_color = Color.parseColor("#edc670");

}
