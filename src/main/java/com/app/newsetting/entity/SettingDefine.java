/*
 * Gathers the constants that the settings code shares: drawable and color values, a focus
 * rectangle, handler message codes, view-manager ids and string keys. It also defines small
 * int-constant holders, enums, and plain data holders with public fields. The class has no
 * methods. Most members are compile-time constants, but the two text colors, FOCUS_RECT and
 * APP_SPECIAL_UPDATE are built when the class is first initialized.
 */
package com.app.newsetting.entity;

import android.graphics.Rect;

import com.app.settings.R;
import com.plugin.res.ResManager;

import java.util.ArrayList;

public class SettingDefine {
    /**
     * These are resource ids, not loaded images; the drawable is only resolved when a caller loads
     * it by id.
     */
    public static final int KEY_FLAG_CHECKBOX = R.drawable.common_icon_checkbox_normal;
    public static final int SELECT_LEFT_NORMAL = R.drawable.common_select_left_normal;
    public static final int SELECT_LEFT_FOCUS = R.drawable.common_select_left_focus;
    public static final int SELECT_RIGHT_NORMAL = R.drawable.common_select_right_normal;
    public static final int SELECT_RIGHT_FOCUS = R.drawable.common_select_right_focus;

    /**
     * Both colors are resolved to color ints once, during static initialization, through
     * ResManager. ResManager must therefore be usable before SettingDefine is first touched, and a
     * later resource change does not update these values.
     */
    public static final int KEY_TEXT_FOCUS = ResManager.getInstance().getColor(R.color.setting_item_focused_color);
    public static final int KEY_TEXT_NORMAL = ResManager.getInstance().getColor(R.color.white_60);

    /**
     * Rect takes left, top, right, bottom in that order, so this is left 48, top 16, right 48,
     * bottom 90. The one instance is shared and its fields are public, so any caller that modifies
     * it changes it for every other user.
     */
    public static final Rect FOCUS_RECT = new Rect(48, 16, 48, 90);

    /**
     * Every message code is distinct, but they are not listed in numeric order: 0x900 sits between
     * 0x600 and 0x700. MSG_RESUME_CONTACT_US is 0x1000, which is 4096, not the next step after
     * 0x900.
     */
    public static final int MSG_FIRST_ENTER_HOME = 0x100;
    public static final int MSG_LIST_ITEMCLICK = 0x200;
    public static final int MSG_BACK_TO_MAIN = 0x300;
    public static final int MSG_BACK_EXIT = 0x400;

    public static final int MSG_SET_FOCUS = 0x500;
    public static final int MSG_EXTRAL_ENTER_FEEDBACK = 0x600;
    public static final int MSG_EXTRAL_ENTER_UPGRADE = 0x900;
    public static final int MSG_HOME_ENTER_FEEDBACK = 0x700;
    public static final int MSG_HOME_ENTER_UPGRADE = 0x800;
    public static final int MSG_RESUME_CONTACT_US = 0x1000;

    /**
     * The manager ids are distinct ints that run from 1 to 9 and then continue at 16, so no id in
     * this class takes the values 10 to 15.
     */
    public static final int START_VIEW_MANAGER_ID = 1;
    public static final int MAIN_VIEW_MANAGER_ID = 2;
    public static final int PLAY_VIEW_MANAGER_ID = 3;
    public static final int SYSTEM_GENERAL_MANAGER_ID = 4;
    public static final int FEEDBACK_MANAGER_ID = 5;
    public static final int SYSTEM_UPDATE_MANAGER_ID = 6;
    public static final int ABOUT_US_MANAGER_ID = 7;
    public static final int MORE_INFO_MANAGER_ID = 8;
    public static final int NET_DIAGNOSTIC_MANAGER_ID = 9;
    public static final int NET_SPEED_MANAGER_ID = 16;
    public static final int PLAY_TEST_MANAGER_ID = 17;

    public static final int TYPE_COMMON = 0;
    public static final int TYPE_SELECT = 1;

    public static final String COMMON_ITEM = "commonItem";
    public static final String SWITCH_ITEM = "switchItem";

    /**
     * These keys are matched by their string value, so renaming a constant is harmless, but
     * editing its string changes the key that every caller uses.
     */
    public static final String KEY_STAR = "key_star";
    public static final String KEY_COLLECT = "key_collect";
    public static final String KEY_SUBPROGRAM = "key_subprogram";
    public static final String KEY_HISTORY = "key_history";
    public static final String KEY_NOTIFICATION = "key_notification";
    public static final String KEY_AUTO_START = "key_auto_start";
    public static final String KEY_DEFAULT_STARTPAGE = "key_default_startpage";
    public static final String KEY_PLAY_DEFINITION = "key_play_definition";
    public static final String KEY_PLAY_SCALE = "key_play_scale";
    public static final String KEY_PLAY_SKIPTITLETRAILER = "key_play_skipTitleTrailer";
    public static final String KEY_LIVE_RESERVATION = "key_live_reservation";
    public static final String KEY_PROGRAM_RESERVATION = "key_program_reservation";
    public static final String KEY_LIVE_CHANNELSWITCH = "key_live_channelswitch";
    public static final String KEY_KEYAUDIO = "key_keyAudio";

    public static final String KEY_SUBJECT = "key_subject";

    public static final String KEY_PLAY_SRCLIST = "key_play_srcList";

    public static final String KEY_PLAY_LIVEPLAYER = "key_play_liveplayer";
    public static final String KEY_PLAY_VOD_PLAYER = "key_play_vodplayer";
    public static final String KEY_PLAY_CLOUDPLAYER = "key_play_cloudplayer";

    public static final String KEY_BILOGPATH_RETRIEVAL = "key_BIlogPath_retrieval";
    public static final String KEY_BILOGPATH_LOCATION = "key_BIlogPath_location";
    public static final String KEY_BILOGPATH_CLASSIFICATION = "key_BIlogPath_classification";
    public static final String KEY_BILOGPATH_SEARCH_TEXT = "key_BIlogPath_searchText";
    public static final String KEY_DETAIL_PLAY_STATUS = "key_detail_play_status";
    public static final String KEY_WEATHERCODE = "key_weatherCode";
    public static final String KEY_LOCATIONCODE = "key_locationCode";

    //播放器遥控器音量模式
    public static final String KEY_PLAY_REMOTE_VOL_MODEL = "key_remote_vol_model";

    public static final String KEY_DOMAINLIST = "key_domainlist";
    public static final String KEY_TAG = "key_tag";
    public static final String KEY_GLOBALDB_VERSION = "key_globalDB_version";

    public static final String KEY_PREFERENCE_VIDEOSOURCE = "key_preference_videoSource";
    public static final String KEY_CHANGESRCFLAG = "key_changeSrcFlag";

    public static final String KEY_TOP_CHANNEL_CODE = "key_top_channel";

    public static final String KEY_TOP_CHANNEL_NAME = "key_top_channel_name";
    public static final String KEY_LOGINACCOUNT_UID = "loginAccountUID";
    /**
     * Concatenates the decimal strings of 19, 20, 21 and 22, giving "19202122". Because it goes
     * through String.valueOf, it is computed at class initialization rather than being a
     * compile-time constant.
     */
    public static final String APP_SPECIAL_UPDATE = String.valueOf(19) + String.valueOf(20) + String.valueOf(21)
            + String.valueOf(22);

    public static final String KEY_SHORT_VIDEO_COLLECT_HOT = "key_short_viedo_collect_hot";
    public static final String KEY_SHORT_VIDEO_COLLECT_SPORTS = "key_short_viedo_collect_sports";
    public static final String KEY_SHORT_VIDEO_COLLECT_LIVE = "key_short_viedo_collect_live";
    public static final String KEY_SHORT_VIDEO_COLLECT_XIQU = "key_short_viedo_collect_xiqu";
    public static final String KEY_SHORT_VIDEO_COLLECT_MV = "key_short_viedo_collect_mv";

    public static class ScaleMode {
        public static final int SCALE_ORIGINAL = 0;
        public static final int SCALE_16_9 = 1;
        public static final int SCALE_4_3 = 2;
        public static final int SCALE_FILL = 3;
    }

    /**
     * CommonItem starts every item as TEXT_TEXT_IMAGE, and setItemType switches it to one of these
     * values.
     */
    public enum CommonItemType {
        FOURCOMMONITEM,
        TEXT_TEXT_IMAGE,
        TEXT_CHECKED,
        TEXT_TEXT_IMAGE_LARGEWIDTH,
        TEXT_TEXT,
        LEFT_TEXT,
        TEXT_TEXT_IMAGE_DISABLE,
        TEXT_TEXT_DISABLE,
        LEFT_TEXT_DISABLE,
        TEXT_CENTER,
        ROUND_DISABLE, //弧形，不可点击
        ROUND_ENABLE //弧形， 可点击
    }

    public enum VIEW_TYPE {
        All_SETTING,
        PLAY_SETTING,
        PLAY_SETTING_MENU,
        SYS_GENERAL,
        SYS_GENERAL_MENU,
        MORE_INFO,
        FEEDBACK_MAIN,
        DEFINITION,
        VIDEO_SCALE,
        DEF_AUTOSTART,
        SCREENPROTECT_TIME
    }

    /**
     * SourceType and ChannelSwitch are plain int holders starting at 0, not enums, so any int is
     * accepted where they are expected.
     */
    public static class SourceType {
        public static final int SYSTEM = 0;
        public static final int THIRD = 1;
        public static final int TENCENT = 2;
    }

    public static class ChannelSwitch {
        public static final int NEXT_CHANNEL = 0;
        public static final int PREVIOUS_CHANNEL = 1;
    }

    public enum INFO_DETECTION {
        ERROR_DNS_API,
        ERROR_DNS_PAGE,
        ERROR_DNS_PLAY,
        ERROR_SERVER_API,
        ERROR_SERVER_PAGE,
        ERROR_SERVER_PLAY,
    }

    /**
     * Plain data holder in which index and enabled default to 0 and false, and every reference
     * field stays null until a caller assigns it.
     */
    public static class Item {
        public int index;
        public String title;
        public String subtitle;
        public boolean enabled;
        public ListEntry optionList;
        public CommonItem commonItem;
        public String summary;
    }

    /**
     * JsonAssets is an inner, non-static class, but its field is a compile-time constant String.
     * It is therefore read as SettingDefine.JsonAssets.KEY_JSON_GENERAL without any instance.
     */
    public class JsonAssets {
        public static final String KEY_JSON_GENERAL = "assets/setting/setting_general2.json";
    }

    /**
     * items is null until assigned, so a reader must set or check it before iterating.
     */
    public static class ItemGroup {
        public String title;
        public String subtitle;
        public ArrayList<Item> items;
    }

    public enum VIEW_LEVEL {
        FIRST_LEVEL, SECOND_LEVEL, THIRD_LEVER
    }

    /**
     * Pairs a VIEW_LEVEL depth with a label, and both fields start null.
     */
    public static class ViewLevelInfo {
        public VIEW_LEVEL level;
        public String label;
    }
}
