/*
 * Shared constants: platform names with matching integer codes, and hex codes used as Handler
 * Message.what values for reporting events and for fetching data.
 */
package com.melsanix.common.Ad.constant;

public class Constant {

    public static final String PLATFORM_SKYWORTH = "skyworth";
    public static final String PLATFORM_HISENSE = "hisense";
    public static final String PLATFORM_MORETV = "moretv";
    public static final String PLATFORM_TELECOM = "telecom";
    //平台定义1：创维 2：海信 3摩乐
    public static final int PLATFORM_OS_SKYWORTH = 1;
    public static final int PLATFORM_OS_HISENSE = 2;
    public static final int PLATFORM_OS_MORETV = 3;
    /**
     * Telecom takes code 4, which the comment above does not list.
     */
    public static final int PLATFORM_OS_TELECOM = 4;

    /**
     * Listed first but numbered after DOT_INIT; every DOT_ code must stay distinct because
     * DotController switches on them.
     */
    public static final int DOT_ERROR_SDK = 0X205;//SDK错误上报

    public static final int DOT_VODPLAY = 0X201;//播放回调上报
    public static final int DOT_VODSTOP = 0X202;//停止播放上报
    public static final int DOT_ERROR = 0X203;//错误上报
    public static final int DOT_INIT = 0X204;//初始化上报

    /**
     * These fetch codes sit in a range separate from the DOT_ codes.
     */
    public static final int GETVIDEOLIST = 0X259;//获取广告链接
    public static final int GETTOKEN = 0X25A;//获取TOKEN
    public static final int GET_CONFIG_LIST = 0X25B;//获取服务包下产品初始化配置
    public static final int GET_WATERMARK_LIST = 0X25C;//获取水印数据
}
