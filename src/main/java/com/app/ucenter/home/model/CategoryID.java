/*
 * Fixed integer codes, 1 through 7, for the user-center categories: account, watch history, the
 * collection kinds, subscribed anchors and followed stars.
 */
package com.app.ucenter.home.model;

public interface CategoryID {

    /**
     * 账户信息
     */
    int CAT_ACCOUNT_MESSAGE = 1;

    /**
     * 观看历史
     */
    int CAT_WATCH_HISTORY = 2;

    /**
     * 用户收藏
     */
    int CAT_USER_COLLECT = 3;

    /**
     * 专题收藏
     */
    int CAT_SPECIAL_TOPIC_COLLECT = 4;

    /**
     * 短视频收藏
     */
    int CAT_SHORT_VIDEO_COLLECT = 5;

    /**
     * 订阅主播
     */
    int CAT_SUBSCRIBE_ANCHOR = 6;

    /**
     * 明星关注
     */
    int CAT_STAR_ATTENTION = 7;
}
