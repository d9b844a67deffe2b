package com.lib.core;

public final class R {
    public static final class anim {
        public static final int dialog_enter = 0x7f010000;
    }
    public static final class color {
        public static final int black = 0x7f030001;
        public static final int black_10 = 0x7f030002;
        public static final int black_20 = 0x7f030004;
        public static final int black_30 = 0x7f030005;
        public static final int black_60 = 0x7f030008;
        public static final int black_80 = 0x7f03000b;
        public static final int black_90 = 0x7f03000d;
        public static final int corner_bg_color = 0x7f03001a;
        public static final int dialog_bg = 0x7f03002d;
        public static final int dialog_btn_shadow = 0x7f03002e;
        public static final int douban_score_bg_color = 0x7f03002f;
        public static final int preview_bg_color = 0x7f03003e;
        public static final int prize_bg_color = 0x7f03003f;
        public static final int toast_device_notification_icon_bg = 0x7f03005b;
        public static final int toast_notification_icon_bg = 0x7f03005c;
        public static final int toast_tip_bg = 0x7f03005d;
        public static final int toast_tv_notification_icon_bg = 0x7f03005e;
        public static final int toast_volume_track_color = 0x7f03005f;
        public static final int transparent = 0x7f030060;
        public static final int transparent_20 = 0x7f030061;
        public static final int transparent_30 = 0x7f030062;
        public static final int transparent_40 = 0x7f030063;
        public static final int transparent_60 = 0x7f030064;
        public static final int white = 0x7f030068;
        public static final int white_10 = 0x7f030069;
        public static final int white_15 = 0x7f03006b;
        public static final int white_20 = 0x7f03006c;
        public static final int white_30 = 0x7f03006d;
        public static final int white_4 = 0x7f03006e;
        public static final int white_40 = 0x7f03006f;
        public static final int white_50 = 0x7f030071;
        public static final int white_60 = 0x7f030072;
        public static final int white_70 = 0x7f030073;
        public static final int white_80 = 0x7f030076;
        public static final int white_90 = 0x7f030077;
    }
    public static final class dimen {
        public static final int dialog_bottom_padding = 0x7f040000;
        public static final int dialog_button_gap = 0x7f040001;
        public static final int dialog_button_height = 0x7f040002;
        public static final int dialog_button_textsize = 0x7f040003;
        public static final int dialog_button_width = 0x7f040004;
        public static final int dialog_content_gap = 0x7f040005;
        public static final int dialog_content_textsize = 0x7f040006;
        public static final int dialog_content_title_bottom_padding = 0x7f040007;
        public static final int dialog_content_width = 0x7f040008;
        public static final int dialog_icon_margin_right = 0x7f040009;
        public static final int dialog_icon_size = 0x7f04000a;
        public static final int dialog_item_gap = 0x7f04000b;
        public static final int dialog_item_line_gap = 0x7f04000c;
        public static final int dialog_left_padding = 0x7f04000d;
        public static final int dialog_message_max_height = 0x7f04000e;
        public static final int dialog_message_min_height = 0x7f04000f;
        public static final int dialog_message_right_padding = 0x7f040010;
        public static final int dialog_right_padding = 0x7f040011;
        public static final int dialog_subtitle_textsize = 0x7f040012;
        public static final int dialog_title_textsize = 0x7f040013;
        public static final int dialog_titles_gap = 0x7f040014;
        public static final int dialog_top_padding = 0x7f040015;
        public static final int dialog_width = 0x7f040016;
        public static final int menu_focus_drawable_height = 0x7f040017;
        public static final int menu_focus_drawable_width = 0x7f040018;
        public static final int menu_item_width = 0x7f040019;
        public static final int toast_icon_large_size = 0x7f04001a;
        public static final int toast_icon_normal_size = 0x7f04001b;
        public static final int toast_icon_padding = 0x7f04001c;
        public static final int toast_normal_height = 0x7f04001d;
        public static final int toast_normal_text_left_padding = 0x7f04001e;
        public static final int toast_normal_text_max_width = 0x7f04001f;
        public static final int toast_normal_text_min_width = 0x7f040020;
        public static final int toast_normal_text_right_padding = 0x7f040021;
        public static final int toast_notification_text_gap = 0x7f040022;
        public static final int toast_notification_text_left_padding = 0x7f040023;
        public static final int toast_notification_text_max_width = 0x7f040024;
        public static final int toast_notification_text_min_width = 0x7f040025;
        public static final int toast_notification_text_right_padding = 0x7f040026;
        public static final int toast_text_large_size = 0x7f040027;
        public static final int toast_text_normal_size = 0x7f040028;
        public static final int toast_text_small_size = 0x7f040029;
        public static final int toast_tip_text_left_padding = 0x7f04002a;
        public static final int toast_tip_text_max_width = 0x7f04002b;
        public static final int toast_tip_text_min_width = 0x7f04002c;
        public static final int toast_tip_text_right_padding = 0x7f04002d;
        public static final int toast_volume_height = 0x7f04002e;
        public static final int toast_volume_trance_height = 0x7f04002f;
        public static final int toast_volume_width = 0x7f040030;
    }
    public static final class drawable {
        public static final int sidebar_focus_shadow = 0x7f050138;
        public static final int tab_mask_drawable = 0x7f05014c;
        public static final int white_back = 0x7f050171;
    }
    public static final class id {
        public static final int common_menu_firstmenu = 0x7f06002d;
        public static final int common_menu_secondmenu = 0x7f06002e;
        public static final int common_menu_thirdmenu = 0x7f06002f;
        public static final int find_focus_view = 0x7f0600c6;
        public static final int intercept_find_focus = 0x7f060138;
        public static final int item_shake_tag = 0x7f06014c;
        public static final int item_shake_unvalidate = 0x7f06014d;
        public static final int lv_focus_list_view = 0x7f06018f;
        public static final int menu_last = 0x7f0601d2;
        public static final int pop_cancle_flag = 0x7f06023a;
        public static final int pop_cancle_listener = 0x7f06023b;
        public static final int pop_dismiss_listener = 0x7f06023c;
        public static final int pop_in_anim = 0x7f06023e;
        public static final int pop_out_anim = 0x7f06023f;
        public static final int top_frame_container = 0x7f060388;
    }
    public static final class layout {
        public static final int common_tab_widget = 0x7f08002f;
    }
    public static final class string {
        public static final int app_name = 0x7f0a0055;
    }
}
