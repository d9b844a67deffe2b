/*
 * Shared constants for the player layer: raw event codes as the player reports them, the smaller
 * SDK event codes that translate maps them onto, player type tags and Bundle key names.
 * MoreTvEventTranslator implements translate with one switch, so each raw code it handles has
 * exactly one SDK counterpart, and unhandled codes come back as EVENT_UNDEFINE.
 */
package com.hm.playsdk.mid.base;

public interface IMidDefine {

    /**
     * Returned by translate for any code without a case, so 0 means an event the SDK does not map.
     */
    int EVENT_UNDEFINE = 0;
    int EVENT_ONPLAY_PREPARE = 1; // 开始准备播放
    int EVENT_ONPLAY_START = 2;   // 开始播放
    int EVENT_ONBUFFER_START = 3;  // 开始缓存
    int EVENT_ONBUFFER_END = 4;   // 结束缓存
    int EVENT_ONERROR_PLAYER = 5;  //播放器错误
    int EVENT_ONERROR_PARSER = 6;    //解析器错误
    int EVENT_ONPLAY_COMPLETE = 7;   // 播放结束
    int EVENT_ONPLAY_PRELOADING = 8;  //开始预加载
    int EVENT_ONSKIP_TITLE = 9;    //跳过片头
    int EVENT_ONSKIP_TAIL = 10;       // 跳过片尾
    int EVENT_ONAUTH_START = 11;         // 鉴权分析开始
    int EVENT_ONAUTH_SUCCESS = 12;       // 鉴权分析成功
    int EVENT_ONAUTH_FAILURE  = 13;    // 鉴权分析失败
    int EVENT_ONGET_DEFINITIONLIST = 14;   // 获取清晰度列表
    int EVENT_POSTROLLAD_PREPARED = 16;      // 后贴片广告准备OK
    int EVENT_ONSTATUS_TENCENTAD = 17;       // 腾讯广告状态
    int EVENT_TRAILER_STATUS = 20;       // 预览状态
    int EVENT_ONSTATUS_SOHUAD = 19;       // Sohu广告状态

    int EVENT_MIDAD_START_COUNTDOWN = 24;    // 中间广告开始倒计时
    int EVENT_MIDAD_END_COUNTDOWN = 25;      // 中间广告结束倒计时
    int EVENT_POSTROLLAD_STARTPLAY = 27;     //后贴片广告开始播放
    int EVENT_MEDIA_WATERMASK_POSITION= 28;

    int EVENT_PREAD_STARTPLAY = 23;          // 前广等待广告播放事件

    int EVENT_CAROUSEL_INDEX = 44;       // 轮播信息
    /**
     * Raw code 2006 is translated to 44, and the raw live-status codes 2001 to 2003 below become
     * 40 to 42.
     */
    int EVENT_MEDIA_CAROUSEL_INDEX = 2006;  // 实际定义后的事件
    int EVENT_MEDIA_HEADTAIL = 2005;

    //直播枚举值
    int EVENT_MEDIA_LIVE_STATUE_NOTSTART  = 2001;
    int EVENT_MEDIA_LIVE_STATUE_LIVING = 2002;
    int EVENT_MEDIA_LIVE_STATUE_OVER= 2003;

    /**
     * Despite the name, these are the SDK-side results for the generic raw live codes 2001 to
     * 2003, and 43 is the result for raw 2005.
     */
    int EVENT_MEDIA_YOUKU_LIVE_STATUS_NOTSTART  = 40;
    int EVENT_MEDIA_YOUKU_LIVE_STATUS_LIVING = 41;
    int EVENT_MEDIA_YOUKU_LIVE_STATUS_OVER= 42;
    int EVENT_MEDIA_YOUKU_HEADTAIL = 43;

    /**
     * Raw error code 304305 is translated to 29; both share the same int space as the event codes.
     */
    int ERROR_CUSTOM_INVALID_PLAY_URL = 304305;//无效播放地址
    int EVENT_MEDIA_CUSTOM_INVALID_PLAY_URL = 29;//视频播放错误
    int EVENT_MEDIA_MIDAD_PLAY_START = 30;      // 中间贴片广告开始播放
    int EVENT_MEDIA_WATERMASK_SHOW = 31;        // 显示水印的事件信息

    /**
     * Raw code 400 becomes EVENT_ONPLAY_PRELOADING (8); the skip codes 300 and 301 below become 9
     * and 10.
     */
    int EVENT_PRE_LOADING = 400;

    /**跳片头*/
    int EVENT_SKIP_TITLE = 300;
    /**跳片尾*/
    int EVENT_SKIP_TAIL = 301;
    // 播放常量：
    String PLAYER_UNDEFINE = ""; // 系统未定义
    /**
     * Tags naming which player implementation is in use.
     */
    String PLAYER_SYSTEM = "sys"; // 系统播放器
    String PLAYER_TVB = "tvb";    // TVB播放器
    /**
     * Same strings as PlayerKeys.KEY_CURRENT_DEFINITION and KEY_DEFINITION_LIST, so Bundles keyed
     * through either class line up.
     */
    String KEY_CURRENT_DEFINITION = "curDef";  // 当前分辨率标识符
    String KEY_DEFINITION_LIST = "defList";   // 分辨率列表标识符

    String KEY_HEAD_TIME = "headtime";   // 片头时间
    String KEY_TAIL_TIME = "tailtime";   // 片尾时间

    /**
     * Unlike the same-named PlayerKeys string keys, these are ints.
     */
    int KEY_SYS_ERROR_EXTRA = 21;     // 系统播放器 错误错误码
    int KEY_SYS_ERROR_WHAT = 22;      // 系统播放器 错误错误码


    //事件定义
    int EVENT_MEDIA_PRE_AD_REQUEST = 1000;
    /**
     * Codes from here to 164 are inputs to translate, except 37 (EVENT_MEDIA_AD_COUNTDOWN), which
     * is the result for 610, and 26, 36, 38 and 39, which are results too.
     */
    int EVENT_MEDIA_PRE_AD_MONITOR = 1003;
    int EVENT_MEDIA_TENCENT_AD_STATUS = 602;
    int EVENT_MEDIA_SOHU_AD_STATUS = 603;
    int EVENT_MEDIA_PRE_AD_PLAYACTION = 1002;
    int EVENT_MEDIA_STARTPLAY = 106;//播放成功
    int EVENT_MEDIA_PREPARED = 112;
    int EVENT_MEDIA_POSITION_CHANGED = 600;
    int EVENT_MEDIA_AD_COUNTDOWN = 37;                   // 前广倒计时
    int EVENT_MEDIA_PLAY_COMPLETE = 110;
    int EVENT_MEDIA_PLAY_ERROR = 109;
    int EVENT_MEDIA_MIDAD_PLAY_COMPLETED = 26;
    int EVENT_MEDIA_POSTROLLAD_STARTPLAY = 621;
    int EVENT_MEDIA_AUTH_START = 802;
    int EVENT_MEDIA_AUTH_SUCCESS = 804;
    int EVENT_MEDIA_AUTH_FAILURE = 805;
    int EVENT_AUTH_PARSE_FAILURE = 811;
    int EVENT_MEDIA_BUFFERING_START = 103;
    int EVENT_MEDIA_BUFFERING_END = 105;
    int EVENT_MEDIA_MIDAD_STARTPLAY = 605;
    int EVENT_MEDIA_PREAD_STARTPLAY = 604;
    int EVENT_MEDIA_PREAD_COMPLETE = 36;
    int EVENT_MEDIA_DEFINATION = 700;
    int EVENT_MEDIA_WATER_SHOW = 801;
    int EVENT_MEDIA_WATER_POSTION = 800;
    int EVENT_MEDIA_TRAILER_STATUS = 705;
    int EVENT_MEDIA_PAUSEAD_SHOW = 706;
    int EVENT_MEDIA_PAUSEAD_DISMISS = 707;
    int EVENT_MEDIA_MIDAD_START_COUNTDOWN = 608;
    int EVENT_MEDIA_MIDAD_END_COUNTDOWN = 609;                  // 中间广告倒计时
    int EVENT_MEDIA_MIDAD_COMPLETED = 904;
    int EVENT_MEDIA_PREAD_COMPLETED = 902;
    int EVENT_MEDIA_COUNTDOWN = 610;
    int EVENT_MEDIA_PAUSEAD_START = 38;    //开始暂停广告展示
    int EVENT_MEDIA_PAUSEAD_END = 39;    //结束暂停广告展示

    int EVENT_ONPOSITION_CHANGE = 32;

    int EVENT_ONPREAD_REQUEST = 33;      // 播放过程中 ，播放器发起广告请求，并获取到反馈信息
    int EVENT_ONPREAD_PLAYACTION = 34;
    int EVENT_ONPREAD_MONITOR = 35;

    /**
     * Maps a raw player event code to its SDK event code.
     */
    int translate(int event);
}
