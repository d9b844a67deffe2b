/*
 * Constants shared by parsing and validation: data-type and shape codes returned by the
 * TableDataHelp converters, tab action kinds, card style strings that RecommendContentInfo matches
 * to merge player-list cards and read small-video-list heights, and animation positions.
 */
package com.lib.data.table;

public class TableDefine {
    public static final String IMG_TAG = "launcherImg";
    public static final String IMG_TAG_KIDS = "launcherImgKids";

    /**
     * BIGDATATEMPLATE modules skip layout parsing in the plain parser and are not validated by
     * recommendDataFaulttolerance.
     */
    public interface DataType {
        public static final int ARTIFICIAL = 0;             //人工数据
        public static final int BIGDATATEMPLATE = 1;        //大数据模板
        public static final int INTERESTRECOMMEND = 2;      //兴趣推荐
        public static final int AGGREGATION = 3;
        public static final int CHANNEL_AGGREGATION = 4;	//频道聚合
    }


    /**
     * BUTTON is compared with a tab's actionType to relax the name rule during validation.
     */
    public interface NavigationBarType {
        public static final String TAB = "tab";
        public static final String BUTTON = "button";
        public static final String DETAIL = "detail";
    }

    /**
     * SQUARE is also the fallback for empty or unknown shape strings.
     */
    public interface LAYOUTSHAPETYPE {
        public static final int SQUARE = 0;              //正方形
        public static final int CIRCULAR = 1;            //圆形
        public static final int SMALLSQUARE = 2;         //小正方形
        public static final int TEXTSQUARE = 3;          //文字方块
        public static final int SHORTVIDEO = 4;         //短视频
        public static final int SQUARETITLEEND = 5;         //正方形
        public static final int CIRCULARTITLEEND = 6;           //圆形
        public static final int SHORTVIDEO_MULTILINE = 7;         //短视频，多行
    }

    /**
     * Matched against a card's styleType with equals, so the case and spelling must match exactly.
     */
    public interface CARDSTYLETYPE{
        public static final String INTERESTBTLAYOUT="interestBtLayout";//兴趣tag按钮区域布局
        public static final String SETTINGLAYOUT="settinglayout";//设置区域布局
        public static final String ACCOUNTLAYOUT="accountLayout";//用户账号区域布局
        public static final String ACCOUNTMESSAGELAYOUT="accountMessagelayout";//用户信息区域布局
        public static final String SMALLVIDEOLIST="smallVideoList";//短视频聚合小卡片
        public static final String PLAYERLISTLAYOUT="playerListLayout";//播放器列表
        public static final String FIGHTLISTLAYOUT="fightListLayout";
        public static final String LAUNRECENTLYLAYOUT="launRecentlyLayout";//主页播放历史
        public static final String LAUNCOLLECTLAYOUT="launCollectLayout";//主页收藏列表
        public static final String KIDSRECENTLYLAYOUT="kidsRecentlyLayout";//少儿版历史记录框架
        public static final String KIDSCOLLECTIONLAYOUT="kidsCollectionLayout";//少儿版收藏记录框架
        public static final String SMALLVIDEONOLIST="smallVideoNoList";
    }

    public interface ANIMATIONPOSITION{
        public static final int CENTER = 0;
        public static final int BOTTOMLEFT = 1;
        public static final int BOTTOMCENTER = 2;
        public static final int BOTTOMRIGHT = 3;
    }
}
