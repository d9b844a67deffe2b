/*
 * Holds the constants the model layer runs on: integer ids in ID select which model ModelFactory
 * builds and ModelManager caches, while the String constants in Event, COMPLETETYPE and PauseType
 * fit the String type argument that ModelManager.dispatch hands unchanged to doAction. An id and
 * its model are paired only through the switch in ModelFactory, and ModelManager keys its map by
 * the id, so each id value must stay distinct. Constants in these nested interfaces are implicitly
 * public, static and final.
 */
package com.hm.playsdk.model.base;

/**
 * 播放器队列定义及事件定义
 */
public class PlayModelDefine {
    /**************model action id**********************/
    public interface ID {

        /**
         * 开始播放
         */
        static final int ACTION_STARTPLAY = 0;
        /**
         * 切换源
         */
        static final int ACTION_SOURCE = 1;
        /**
         * 切换清晰度
         */
        static final int ACTION_DIFITION = 2;
        /**
         * 停止播放
         */
        static final int ACTION_STOPPLAY = 3;
        /**
         * 结束播放
         */
        static final int ACTION_FINISHPLAY = 4;
        /**
         * 切换到暂停/播放 Bar
         */
        static final int ACTION_PLAYPAUSE = 5;
        /**
         * 切换缩放比例
         */
        static final int ACTION_SCALE = 6;
        /**
         * seek 跳转
         */
        static final int ACTION_SEEK = 7;
        /**
         * 时间刷新
         */
        static final int ACTION_TIMEREFRESH = 8;
        /**
         * 按键事件
         */
        static final int ACTION_KEYEVENT = 10;
        /**
         * 选集信息
         */
        static final int ACTION_RECOMMEND = 11;
        /**
         * 切换节目
         */
        static final int ACTION_CHANGEPLAY = 12;
        /**
         * 水印
         */
        static final int ACTION_WATERMASK = 13;
        /**
         * 播放事件
         */
        static final int ACTION_PLAYEVENT = 14;
        /**
         * 切换全屏模式
         */
        static final int ACTION_FULLSCREEN = 15;
        /**
         * 时间刷新
         */
        static final int ACTION_REFRESH = 16;
        /**
         * 播放结束
         */
        static final int ACTION_COMPLETE = 17;
        /**
         * 播放广告
         */
        static final int ACTION_PLAYAD = 21;
        /**
         * 鉴权
         */
        static final int ACTION_PLAYAUTH = 22;

        /**
         * 获取播放状态
         */
        static final int ACTION_PLAYSTATUS = 27;

        /**
         * Id 28 makes ModelFactory create a WakeLockModel; the numbers skip 23 to 26, which have
         * no case and so give a null model.
         */
        static final int ACTION_PLAYWAKELOCK = 28;

        /**
         * Id 32 makes ModelFactory create a TencentAdStatusModel; 29 to 31 have no case, so
         * dispatching them returns false.
         */
        static final int ACTION_TENCENTAD = 32;
    }


    /**
     * 播放事件 play type
     */
    public interface COMPLETETYPE {
        //播放器播放完成
        static final String COMPLETE_PLAYER = "completePlayer";
        //播放器错误
        static final String COMPLETE_PLAYERROR = "completePlayError";
    }

    /**
     * Event keys are distinct string values; String equality goes by content, so two constants
     * with the same text could not be told apart by whoever receives them.
     */
    public interface Event {
        /****************************************************model event**********************************************************/
        /**
         * 获取播放列表数据
         */
        final static String MODEL_EVENT_RECOMMEND_ITEM_LIST = "recommendItemList";
        /**
         * 开启选集
         */
        final static String MODEL_EVENT_RECOMMENDINIT = "recommendInit";
        /**
         * 播放结束
         */
        final static String MODEL_EVENT_FINISHPLAY = "finishPlay";
        /**
         * 设置播放状态
         */
        final static String MODEL_EVENT_SETPLAYSTATUS = "setPlayStatus";
        /**
         * 获取播放器状态
         */
        final static String MODEL_EVENT_GETPLAYSTATUS = "getPlayStatus";
        /**
         * 设置切换源的类型
         */
        final static String MODEL_EVENT_SETCHANGESOURCETYPE = "setChangeSourceType";
        /**
         * 重置播放事件数据
         */
        final static String MODEL_EVENT_RESETPLAYEVENTDATA = "resetPlayEventData";
        /**
         * 开启时间刷新
         */
        final static String MODEL_EVENT_REFRESHTIME = "refreshTime";
        /**
         * 结束时间刷新
         */
        final static String MODEL_EVENT_STOPREFRESHTIME = "stopRefreshTime";
        /**
         * 更新时间刷新数据（播放器当前时间
         */
        final static String MODEL_EVENT_UPDATETIME = "updateTime";
        /**
         * 播控平台鉴权
         */
        final static String MODEL_EVENT_SNMAUTH = "snmPlayAuth";
        /**
         * 播放广告
         */
        final static String MODEL_EVENT_PLAYAD = "playAd";

        /**
         * 清除广告数据
         */
        final static String MODEL_EVENT_CLEARAD_DATA = "clearADData";
        /**
         * 重置水印信息
         */
        final static String MODEL_EVENT_RESETWATERMASKINFO = "resetWaterMaskInfo";

        final static String MODEL_EVENT_ONGETWATERMASKPOSITION = "onGetWaterMaskPosition";

        final static String MODEL_EVENT_MAKEWATERMASKVIEW = "makeWaterMaskView";
        /**
         * memberAuth and snmPlayAuth are two different keys; only the value text, not the constant
         * name, travels in the type argument.
         */
        final static String MODEL_EVENT_MEMBERAUTH = "memberAuth";

        final static String MODEL_EVENT_REGIST_TIMELISTENER = "registTimeListener";

        final static String MODEL_EVENT_UNREGIST_TIMELISTENER = "unRegistTimeListener";
        /**
         * The value is refreshPosition, not the constant's name, and it differs from
         * pauseRefreshPosition only by the pause prefix.
         */
        final static String MODEL_EVENT_TIMEREFRESH_POSITION = "refreshPosition";

        /**
         * 暂停时重新更新一次时间刷新的状态数据
         */
        final static String MODEL_EVENT_PAUSE_REFRESH_POSITION = "pauseRefreshPosition";

        /**
         * 获取清晰度列表
         */
        final static String MODEL_EVENT_GETDEFITIONLIST = "getDefitionList";
        /**
         * initSource, autoSource and changeSource are three distinct keys sharing the Source
         * ending; none is an alias of another.
         */
        final static String MODEL_EVENT_INITSOURCE = "initSource";
        final static String MODEL_EVENT_AUTOSOURCE = "autoSource";

        final static String MODEL_EVENT_CHANGESOURCE = "changeSource";

        /**
         * 切换缩放比例并保存
         */
        final static String MODEL_EVENT_CHANGESCALE_SAVE = "changeScaleSave";

        /**
         * Pairs with MODEL_EVENT_CHANGESCALE_SAVE above; the two values differ only in the Save
         * versus NoSave ending.
         */
        final static String MODEL_EVENT_CHANGESCALE_NOSAVE = "changeScaleNoSave";

        /**
         * 获取选集数据
         */
        final static String MODEL_EVENT_GETRECOMMENDDATA = "getRecommendData";
        /**
         * doStartPlay and onStartPlay below are distinct values despite the similar names.
         */
        final static String MODEL_EVENT_DOSTARTPLAY = "doStartPlay";
        /**
         * The value keeps the spelling changeDefition, as getDefitionList does; any sender of this
         * type must use this exact text.
         */
        final static String MODEL_EVENT_CHANGEDEFITION = "changeDefition";

        //************************************************************
        /**
         * 收到按键事件
         */
        final static String MODEL_EVENT_ONKEYDOWN = "onKeyDown";

        /**
         * 收到按键事件
         */
        final static String MODEL_EVENT_ONKEYUP = "onKeyUp";

        /**
         * 播放
         */
        final static String MODEL_EVENT_ONSTARTPLAY = "onStartPlay";

        /**
         * 结束播放
         */
        final static String MODEL_EVENT_STARTPLAYRELEASE = "startPlayRelease";

        /**
         * error 播放
         */
        final static String MODEL_EVENT_ERRORPLAYER = "errorplay";

        /**
         * error parse
         */
        final static String MODEL_EVENT_ERRORPARSE = "errorparse";

        /**
         * Acquire and release are a matched pair of separate keys.
         */
        final static String MODEL_EVENT_ACQUIREWAKELOCK = "acquireWakeLock";
        final static String MODEL_EVENT_RELEASEWAKELOCK = "releaseWakeLock";

        /**
         * endPlayTimeOut and startPlayTimeOut below are separate keys differing only in their
         * first word.
         */
        final static String MODEL_EVENT_END_PLAY_TIMEOUT = "endPlayTimeOut";
        /**
         * The value writes AD in upper case; String.equals is case-sensitive, so tencentAdStatus
         * would not match it.
         */
        final static String MODEL_EVENT_TENCENTAD_STATUS = "tencentADStatus";

        final static String MODEL_EVENT_START_PLAY_TIMEOUT = "startPlayTimeOut";
    }

    /**
     * 标记pause 类型
     */
    public interface PauseType {
        /**
         * 快进快退seek操作的暂停
         */
        static final String scalePause = "0";

        /**
         * 详情显示时播放器的暂停
         */
        static final String infoPause = "1";

        /**
         * 退出时的暂停
         */
        static final String exitPause = "2";
    }
}
