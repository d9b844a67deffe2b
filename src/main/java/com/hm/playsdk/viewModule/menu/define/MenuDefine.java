/*
 * Constants shared by the universal playback menu: enums that say what a menu item controls and
 * how it is drawn, integer codes for update messages and focus placement, and the display strings.
 * The update codes are used two ways in the map that UniversalMenuModule.onUpdate reads:
 * UPDATE_MENU_KEY (0) maps to the update kind and UPDATE_MENU_VALUE (1) maps to its payload. The
 * titles also act as lookup keys: UniversalPlayMenuView finds second-level lists by sourceTitle,
 * definitionTitle, scaleTitle, playerTitle and moreTitle.
 */
package com.hm.playsdk.viewModule.menu.define;

public class MenuDefine {
    
    /**
     * 菜单数据类别，用途
     */
    public enum TYPE_MENU_DATA{
        GUIDE,
        SINGLE_CYCLE,
        SOURCE,
        DEFINITION,
        SCALE,
        PLAYER,
        COLLECT,
        EPISODE,
        TITBITS,
        MORE
    }
    
    /**
     * 菜单项类别
     */
    public enum TYPE_MENU_ITEM{
        HAVE_CHILD,//含有子菜单项
        UNIVERSAL_NORMAL,
        UNIVERSAL_NUMBER,
        UNIVERSAL_PROGRAM,
        UNIVERSAL_TITLE,
        UNIVERSAL_SHORT
    }
    
    public static class BoolFlag {
        public static int FALSE=0;
        public static int TRUE =1;
    }
    
    /**
     * 更新菜单
     */
    public interface UPDATE_MENU_TYPE {
        /**
         * Codes 0 and 1 are map keys, not update kinds; 2 to 7 and 9 are kinds sent inside the
         * map, while CLEAR_MENU_DATA (8) is sent as a bare Integer instead.
         */
        public static final int UPDATE_MENU_KEY = 0;
        public static final int UPDATE_MENU_VALUE = 1;
        public static final int UPDATE_DEFINITION_MENU = 2;
        public static final int UPDATE_COLLECT_MENU = 3;
        public static final int UPDATE_SOURCE_MENU = 4;
        public static final int UPDATE_SINGLECYCLE_MENU = 5;
        public static final int UPDATE_SCALE_MENU = 6;
        public static final int UPDATE_PLAYER_MENU = 7;
        public static final int CLEAR_MENU_DATA = 8;
        public static final int UPDATE_DEFINITIONLIST_MENU = 9;
    }
    
    /**
     * 展示菜单时焦点位置
     */
    public interface SHOW_MENU_FOCUS_TYPE{
    	public static final int FOCUS_MENU_LIST_UP = 1;
    	public static final int FOCUS_MENU_LIST_DOWN = 2;
    	public static final int FOCUS_MENU_DEFINITION = 3;
    }

    /**
     * These titles are plain mutable statics, and menu entries are matched by exact string
     * equality against them, so reassigning one at runtime changes which entries the lookups find.
     */
    public static String thumbnailStyle = "thumbnailSimple";
    public static String episodeTitle = "选集";
    public static String playlistTitle = "播放列表";
    public static String highlightTitle = "精彩看点";
    public static String sourceTitle = "视频源";
    public static String definitionTitle = "清晰度";
    public static String scaleTitle = "画面比例";
    public static String playerTitle = "解码设置";
    public static String moreTitle = "更多";
    
    public static String originalTitle = "原始";
    public static String fullScreenTitle = "全屏";
    
    public static String ratio4To3 = "4:3";
    public static String ratio16To9 = "16:9";

    /**
     * singleCycleTitle and collectTitle label items in the "more" list; collectTitle swaps with
     * cancelCollectTitle when the collect state changes.
     */
    public static String singleCycleTitle = "单曲循环";
    public static String collectTitle = "收藏节目";
    public static String cancelCollectTitle = "取消收藏";

    /**
     * First-level menu items are told apart by their title.
     */
    public static final String KEY_EPISODE = "选集";
    /**
     * The KEY values repeat the title text as separate literals, so editing a title above does not
     * update its matching key.
     */
    public static final String KEY_PROGRAM = "播放列表";
    public static final String KEY_TITBITS = "精彩看点";
    public static final String KEY_SCALE = "画面比例";
    /**
     * the "more" menu: its items are switches, none is preselected
     */
    public static final String KEY_NO_PRESELECT = "更多";
    /**
     * a detail whose episodes are listed as titbits
     */
    public static final String LIST_TYPE_EPISODE = "thumbnailSimple";
    
}
