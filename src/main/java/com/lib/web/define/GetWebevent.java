/*
 * Integer ids the web page passes to ask the client for a value; WebModuleDispatcher sorts them
 * into sets that decide which module answers each one.
 */
package com.lib.web.define;

/**
 * 获取WEB端事件映射枚举
 *
 */
public interface GetWebevent {
    int GET_PINCODE = 1;        //获取账号的PinCode
    int GET_USERID = 2;            //获取用户ID
    int GET_APPVERSION = 3;        //获取APK版本号
    int GET_LOCATIONTYPE = 4;    //获取位置(国内、国外)

    int GET_ACCOUNTID = 6;        //获取账号ID
    int GET_MACID = 7;            //获取MAC ID
    int GET_DEVICEID = 9;        // 获取设备ID

    int GET_UPGRADE_VERSION = 12;//获取升级版本号
    int GET_IP_ADDRESS = 13;    //获取IP地址
    int GET_OS_INFO = 14;        //获取系统信息

    int GET_AD_ID = 15;            //获取广告ID
    int GET_MAC_ADDR = 22;        //获取物理地址

    int GET_FOCUS_STATUS = 30;// 获取当前焦点ID
    int GET_VISIABLE_STATUS = 31;

    int GET_PLAY_TIME = 19;

    int GET_ACCOUNT_MEMBER_INFO = 20;

    int GET_LOGIN_STATUS = 21; // 获取用户登录状态

    /**
     * Playback ids sit at 100000 plus an offset because PlayWebBridge adds 100000 to the page's
     * command, so page command 1 becomes INFO_CUR_PLAYTIME.
     */
    int INFO_CUR_PLAYTIME = 100000 + 1;
    int INFO_TOTAL_PLAYTIME = 100000 + 2;
    int INFO_SCALE_MODE = 100000 + 3;
    int INFO_PLAY_SHOW = 100000 + 4;
    int INFO_PLAY_LAYER = 100000 + 5;
}
