package com.telvino.lib.uisdk;

public final class R {

    public static final class id {

        public static final int intercept_find_focus = 2131099960;

        public static final int find_focus_view = 2131099846;


        public static final int item_shake_unvalidate = 2131099981;


        public static final int item_shake_tag = 2131099980;

    }
}
