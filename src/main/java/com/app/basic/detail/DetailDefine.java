/*
 * Constants for the detail page: episode styles and kinds, row module type ids, playback states,
 * base-info tag and event ids, error codes, scaled sizes, role and product kinds, key strings and
 * the focus memory contract. Nothing here holds state; the pixel sizes are computed once when the
 * class is initialized, and the rest are compile-time constants.
 */
package com.app.basic.detail;

import android.os.Bundle;

import com.telvino.lib.uisdk.util.ScaleUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class DetailDefine {

    /**
     * An annotation used only as a holder: its fields are implicitly public, static and final
     * string constants.
     */
    public @interface EpisodeViewStyle {
        String STYLE_NUMBER = "number"; //数字类型
        String STYLE_TITLE = "text";//文本类型
        String STYLE_PROGRAM = "thumbnail";//节目类型
        String STYLE_PROGRAM_SIMPLE = "thumbnailSimple";//节目类型(2坑)
        String STYLE_NONE = "none"; //不显示
    }

    /**
     * 节目类型
     */
    public interface EpisodeType {
        int TYPE_NUMBER = 0;//数字类型
        int TYPE_DATE = 1;//日历类型
    }

    /**
     * Kept only in source and declares no members; the module type values are the int constants
     * below.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface DetailModuleType {
    }

    /**
     * DetailRowAdapter builds a different row view for 100, 200, 400 and 500; any other id, 300
     * included, gets the recommend row view.
     */
    public static final int MODULE_TYPE_ACTOR_STAR = 100;//演员表的type
    public static final int MODULE_TYPE_WONDERFUL = 200;//精彩片段的type
    public static final int MODULE_TYPE_RECOMMEND = 300;//影片推荐的type
    public static final int MODULE_TYPE_BANNER_AD = 400;//banner广告位type
    public static final int MODULE_TYPE_TITLE_ONLY = 500;//仅标题详情页type
    /**
     * detail播放状态
     */
    public interface DetailPlayType {
        /**
         * Values are not in order: 1 to 5 are playback phases, while 21 to 25 and 99 are end or
         * error states.
         */
        int DETAIL_PLAY_ERROR = 25;//视频播放错误
        int DETAIL_PLAY_NORMAL = 1;//正片准备播放
        int DETAIL_PLAY_TOSEEING = 2;//预告片播放中
        int DETAIL_PLAY_TITBITS = 3;//花絮片播放中
        int DETAIL_PLAY_AD = 4;//广告片播放中
        int DETAIL_PLAY_PRE_LOADING = 5;//预加载正片
        int DETAIL_PLAY_TOSEE_OVER = 21;//预告片播放结束--无需播放能力
        int DETAIL_PLAY_NO_TOSEE = 22;//正片未上映--无需播放能力
        int DETAIL_PLAY_NO_STREAM = 23;//无码流--无需播放能力
        int DETAIL_PLAY_PROGRAM_OVER = 24;//节目下线--无需播放能力
        int DETAIL_PLAY_ERROR_BY_FORCE_EXIT = 99;//强制退出
    }

    public interface DetailBaseInfoTagType {
        /**
         * No constant takes 7, and each value is unique, so a new type should use an unused
         * number.
         */
        int TYPE_PLAY = 1;
        int TYPE_NOT_PLAY = 2;
        int TYPE_COLLECT = 3;
        int TYPE_OPEN_VIP = 4;
        int TYPE_TAG = 5;
        int TYPE_INTRO = 6;
        int TYPE_SEASON = 8;
        int TYPE_PLAY_FOCUS_BG = 9;
        int TYPE_FULLSCREEN = 10;
        int TYPE_AD_TOP = 11;
        int TYPE_AD_MEMBER = 12;
    }

    public interface DetailErrorCode {
        String DETAIL_ROUTE_URI_NULL = "008-001-1001";//内部路由 uri 为空
        String DETAIL_ROUTE_SID_NULL = "008-001-1002";//sid为空
        String DETAIL_PROGRAM_OFFLINE = "008-001-1003";//节目下线
        String DETAIL_PROGRAM_REQUEST_ERROR = "008-001-1004";//请求详情数据错误
    }

    public interface DetailEventId {
        int ID_SHOW_TAG = 1;//显示标签
        int ID_SHOW_SUMMERY = 2;//显示简介
        int ID_AD_CLICK = 5;// 详情页广告位点击
        int ID_SHOW_STAGEPHOTO = 6;//显示海报
        int ID_REQ_FIRST_FOCUS_VIEW = 7;//请求默认第一个聚焦的view
        int ID_PLAY_VIEW_CLICK = 20;//切换到播放界面
        int ID_PLAY_VIEW_FOCUS = 21;//播放界面聚焦
        int ID_PLAY_SMALL_WINDOW = 22;//播放小窗口
        int ID_PLAY_FULLSCREEN = 23;//播放全屏
        int ID_EPISODE_CLICK = 24;//点击选集
        int ID_PAY_SUCEESS_TO_PLAY = 25;//支付成功，开始播放
        int ID_PLAY_OPENVIP = 26;//播放界面开通会员按钮点击
        int ID_TITBITS_CLICK = 27;//精彩片段点击
        int ID_HIDE_STAGE_PHOTO = 30;//隐藏海报图
        int ID_HIDE_SUMMARY = 31;//隐藏文字简介
        int ID_PLAYER_EPISODE_CB = 40;//播放器发出的选集回调
        int ID_PLAYER_EPISODE_CLEAR_STATU = 41;//播放器清除选集状态
        int ID_HOME_DETAIL_STOP = 50;//详情页不可见
        int ID_HOME_DETAIL_RESUME = 51;//详情页resume
    }

    /**
     * Scaled through ScaleUtil.scale once, at class initialization; SCROLLING_TEXT_DELAY_TIME is
     * left unscaled and is the value DetailActorAdapter passes to the scrolling title on focus.
     */
    public static final int ACTOR_ITEM_WIDTH = ScaleUtil.scale(192);
    public static final int ACTOR_ITEM_HEIGHT = ScaleUtil.scale(236);
    public static final int DETAIL_IMG_ROUND_CORNER = ScaleUtil.scale(8);
    public static final int SCROLLING_TEXT_DELAY_TIME = 500;
    public static final int DETAIL_ITEM_AREA_INTERVAL = ScaleUtil.scale(42);
    public static final int RCMD_MODULE_PADDING = ScaleUtil.scale(132);

    /**
     * Matched against DetailActorBean.roleType: directors get a label prefix, and actors get their
     * role name while focused.
     */
    public static final int ROLE_TYPE_DIRECTOR = 1;
    public static final int ROLE_TYPE_ACTOR = 2;

    /**
     * 影片类型（免费 会员）
     */
    public static final int PROD_TYPE_FREE = 0;
    public static final int PROD_TYPE_VIP = 1;
    public static final String MEMORY_LAYOUT_INFO = "key_memory_detail_layout_info";
    public static final String MEMORY_STILL_INFO = "key_memory_detail_still_info";
    public static final String MEMORY_RECOMMEND_INFO = "key_memory_detail_recommend_info";

    /**
     * Lets a view report its focus memory tag; KEY_FOCUS_MEMORY_TAG is the key string for that
     * tag.
     */
    public interface IFocusMemoryTag {
        /**
         * 焦点记忆数据的key
         */
        String KEY_FOCUS_MEMORY_TAG = "key_focus_memory_tag";

        String getFocusMemoryTag();
    }

    /**
     * Adds onFocusStore and onFocusRestore on a Bundle; the TAG_FOCUS_ strings name the base info,
     * its toolbar and tags, episodes, actors, highlights and recommendations.
     */
    public interface IFocusMemory extends IFocusMemoryTag {
        String TAG_FOCUS_BASE_INFO = "base_info";
        String TAG_FOCUS_BASE_INFO_TOOLBAR = "base_info_toolbar";
        String TAG_FOCUS_BASE_INFO_TAG = "base_info_tag";
        String TAG_FOCUS_EPISODE = "episode_choose";
        String TAG_FOCUS_ACTOR = "actor";
        String TAG_FOCUS_WONDERFUL = "wonderful";
        String TAG_FOCUS_RECOMMEND = "recommend";

        void onFocusRestore(Bundle bundle);

        void onFocusStore(Bundle bundle);
    }

}
