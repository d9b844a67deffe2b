package com.lib.data.model;

import com.telvino.lib.uisdk.util.ScaleUtil;

/**
 * 说明：常量定义值
 */
public class GlobalDefine {

    /**
     * Delays are in milliseconds: 30 * 1000 is 30000 ms, or 30 seconds. The startup timers below
     * fire at 5, 20, 35 and 40 seconds.
     */
    public static final int TIMER_LONG_CONNECTION_DEX_CHECK = 30 * 1000;
    //启动5秒之后、启动业务数据初始化任务
    public static final int TIMER_START_TASK = 5 * 1000;
    //订单初始化的计时时间
    public static final int TIMER_ORDER_INIT = 20 * 1000;
    //更新riki的计时时间
    public static final int TIMER_UPDATE_RIKI = 35 * 1000;
    //同步用户中心数据的计时时间
    public static final int TIMER_SYNC_USER_CENTER_DATA =  40 * 1000;

    /**
     * Static finals are evaluated once, when GlobalDefine is first loaded, so these sizes use the
     * scale in effect at that moment and do not follow later changes.
     */
    public static final int ICON_VIP_WIDTH = ScaleUtil.scale(81);
    public static final int ICON_VIP_HEIGHT = ScaleUtil.scale(66);

    public static final int ICON_OPERATE_WIDTH = ScaleUtil.scale(84);
    public static final int ICON_OPERATE_HEIGHT = ScaleUtil.scale(30);

    public static final int ICON_OPERATE_TOP_MARGIN = ScaleUtil.scale(9);

    public static final int ICON_OPERATE_RIGHT_MARGIN = ScaleUtil.scale(9);

    //Key_AutoStartType: 自启动生效类型
    public static final String KEY_AUTO_START_TYPE = "key_auto_start_type";

    //分级码
    public static final String TAG_DEFINITION_CODE = "YK-DE-VIP";


    /**
     * Values are option indices, not minutes: TIME_15 is 1 and stands for 15 minutes, and
     * TIME_close (3) turns the option off.
     */
    public static class TimeOption {

        /**
         * 5分钟
         */
        public static final int TIME_5 = 0;
        /**
         * 15分钟
         */
        public static final int TIME_15 = 1;
        /**
         * 60分钟
         */
        public static final int TIME_60 = 2;
        /**
         * 关闭
         */
        public static final int TIME_close = 3;
    }


    /**
     * 版权级别
     */
    public interface CopyrightLevel {
        //腾讯
        int TENCENT = 0;
        //搜狐
        int SOHU = 1;
        //其它
        int OTHERS = 100;
    }

    /**
     * 版权级别对应的标识码。
     */
    public interface CopyrightCode {
        String TENCENT = "tencent";
        String SOHU = "sohu";
    }

    /**
     * Model Type
     */
    public static class ModelType {
        /**
         * 0 defers the choice to the app; 1 and 2 force normal or simple mode.
         */
        public static final int TYPE_JUDGE_BY_APP = 0;//根据应用判断
        public static final int TYPE_NORMAL_MODEL = 1;//普通模式
        public static final int TYPE_SIMPLE_MODEL = 2;//精简模式
    }

    /**
     * 页面类型
     *
     */
    public static class PageType {
        /**首页*/
        public static final int HOME = 0;
        /**直播*/
        public static final int LIVE = 1;
    }

    /**
     * Each key string is identical to its constant's name.
     */
    public static class MemberMarkKey {

        //收藏
        public final static String KEY_MEMBER_MARKCODE_COLLECT = "KEY_MEMBER_MARKCODE_COLLECT";
        //历史记录
        public final static String KEY_MEMBER_MARKCODE_HISTORY = "KEY_MEMBER_MARKCODE_HISTORY";
    }

    /**
     * ROUTE_KEY_FROM is the key, and the other constants are the possible values stored under it.
     */
    public interface RouteFrom{
        /**路由后数据键值对*/
        String ROUTE_KEY_FROM = "from";
        /**网页启动标识*/
        String FROM_H5 = "from_h5";
        /**设置页*/
        String FROM_SETTING = "from_settting";
        /**VIP页面*/
        String FROM_VIP_ACTIVITY = "from_vip_activity";
        /**专题跳转*/
        String FROM_SUBJECT_ACTIVITY = "from_subject_activity";
        /**开屏广告*/
        String FROM_OPEN_SCREEN_AD = "ad_open_screen";
        /**片前广告*/
        String FROM_VIDEO_PRE_AD = "pre_play_ad";
        /**片中广告*/
        String FROM_VIDEO_MID_AD = "mid_play_ad";
    }

}
