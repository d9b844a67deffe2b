package com.lib.control;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {

    public static final class dimen {
        /**
         * dialog padding设置
         */
        public static final int dialog_bottom_padding=2130968576;
        public static final int dialog_button_gap=2130968577;
        public static final int dialog_button_height=2130968578;
        public static final int dialog_button_textsize=2130968579;
        public static final int dialog_button_width=2130968580;
        public static final int dialog_content_gap=2130968581;
        public static final int dialog_content_textsize=2130968582;
        public static final int dialog_content_title_bottom_padding=2130968583;
        /**
         * dialog 宽度
         */
        public static final int dialog_content_width=2130968584;
        public static final int dialog_icon_margin_right=2130968585;
        public static final int dialog_icon_size=2130968586;
        public static final int dialog_item_gap=2130968587;
        /**
         * 列表的gap
         */
        public static final int dialog_item_line_gap=2130968588;
        public static final int dialog_left_padding=2130968589;
        /**
         * Message Content
         */
        public static final int dialog_message_max_height=2130968590;
        public static final int dialog_message_min_height=2130968591;
        public static final int dialog_message_right_padding=2130968592;
        public static final int dialog_right_padding=2130968593;
        public static final int dialog_subtitle_textsize=2130968594;
        /**
         * title size
         */
        public static final int dialog_title_textsize=2130968595;
        public static final int dialog_titles_gap=2130968596;
        public static final int dialog_top_padding=2130968597;
        public static final int dialog_width=2130968598;
        /**
         * 焦点图默认大小设置
         */
        public static final int menu_focus_drawable_height=2130968599;
        public static final int menu_focus_drawable_width=2130968600;
        /**
         * menu 宽度设置
         */
        public static final int menu_item_width=2130968601;
        /**
         * Icon large size
         */
        public static final int toast_icon_large_size=2130968602;
        /**
         * Icon normal size
         */
        public static final int toast_icon_normal_size=2130968603;
        /**
         * 图标距离内容四侧的间隔
         */
        public static final int toast_icon_padding=2130968604;
        /**
         * 普通Toast消息框高度
         */
        public static final int toast_normal_height=2130968605;
        /**
         * 左右padding
         */
        public static final int toast_normal_text_left_padding=2130968606;
        /**
         * 文字最大、最小宽度
         */
        public static final int toast_normal_text_max_width=2130968607;
        public static final int toast_normal_text_min_width=2130968608;
        public static final int toast_normal_text_right_padding=2130968609;
        /**
         * 图标天字左右间隔
         */
        public static final int toast_notification_text_gap=2130968610;
        /**
         * 左右padding
         */
        public static final int toast_notification_text_left_padding=2130968611;
        /**
         * 文字最大、最小宽度
         */
        public static final int toast_notification_text_max_width=2130968612;
        public static final int toast_notification_text_min_width=2130968613;
        public static final int toast_notification_text_right_padding=2130968614;
        /**
         * The size of large text.
         */
        public static final int toast_text_large_size=2130968615;
        /**
         * The size of normal text.
         */
        public static final int toast_text_normal_size=2130968616;
        /**
         * The size of small text.
         */
        public static final int toast_text_small_size=2130968617;
        /**
         * 左右padding
         */
        public static final int toast_tip_text_left_padding=2130968618;
        /**
         * 文字最大、最小宽度
         */
        public static final int toast_tip_text_max_width=2130968619;
        public static final int toast_tip_text_min_width=2130968620;
        public static final int toast_tip_text_right_padding=2130968621;
        /**
         * Volume high
         */
        public static final int toast_volume_height=2130968622;
        /**
         * 透明部分的高度
         */
        public static final int toast_volume_trance_height=2130968623;
        /**
         * Volume wide
         */
        public static final int toast_volume_width=2130968624;
    }

    public static final class drawable {
        /**
         * 焦点阴影图片
         */
        public static final int sidebar_focus_shadow=2131034424;
        /**
         * 选中某个的的时候遮罩
         */
        public static final int tab_mask_drawable=2131034444;
        public static final int white_back=2131034481;
    }

    public static final class id {
        public static final int common_menu_firstmenu=2131099693;
        public static final int common_menu_secondmenu=2131099694;
        public static final int common_menu_thirdmenu=2131099695;
        public static final int find_focus_view=2131099846;
        public static final int intercept_find_focus=2131099960;
        public static final int item_shake_tag=2131099980;
        public static final int item_shake_unvalidate=2131099981;
        public static final int lv_focus_list_view=2131100047;
        public static final int menu_last=2131100114;
        public static final int pop_cancle_flag=2131100218;
        public static final int pop_cancle_listener=2131100219;
        public static final int pop_dismiss_listener=2131100220;
        public static final int pop_in_anim=2131100222;
        public static final int pop_out_anim=2131100223;
        public static final int top_frame_container=2131100552;
    }

    public static final class anim {
        public static final int dialog_enter=2130771968;
    }

    public static final class color {
        public static final int black=2130903041;
        public static final int black_10=2130903042;
        public static final int black_20=2130903044;
        public static final int black_30=2130903045;
        public static final int black_60=2130903048;
        public static final int black_80=2130903051;
        public static final int black_90=2130903053;
        public static final int corner_bg_color=2130903066;
        public static final int dialog_bg=2130903085;
        public static final int dialog_btn_shadow=2130903086;
        public static final int douban_score_bg_color=2130903087;
        public static final int preview_bg_color=2130903102;
        public static final int prize_bg_color=2130903103;
        public static final int toast_device_notification_icon_bg=2130903131;
        /**
         * Toast 消息上面颜色值
         */
        public static final int toast_notification_icon_bg=2130903132;
        public static final int toast_tip_bg=2130903133;
        /**
         * 普通的消息提示颜色
         */
        public static final int toast_tv_notification_icon_bg=2130903134;
        /**
         * 声道图标的颜色
         */
        public static final int toast_volume_track_color=2130903135;
        /**
         * 透明度设置
         */
        public static final int transparent=2130903136;
        public static final int transparent_20=2130903137;
        public static final int transparent_30=2130903138;
        public static final int transparent_40=2130903139;
        public static final int transparent_60=2130903140;
        public static final int white=2130903144;
        public static final int white_10=2130903145;
        public static final int white_15=2130903147;
        public static final int white_20=2130903148;
        public static final int white_30=2130903149;
        public static final int white_4=2130903150;
        public static final int white_40=2130903151;
        public static final int white_50=2130903153;
        public static final int white_60=2130903154;
        public static final int white_70=2130903155;
        public static final int white_80=2130903158;
        public static final int white_90=2130903159;
    }

    public static final class layout {
        public static final int common_tab_widget=2131230767;
    }

    public static final class string {
        public static final int app_name=2131361877;
    }
}
