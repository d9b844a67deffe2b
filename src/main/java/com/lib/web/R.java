package com.lib.web;

/**
 * 配置的IDs
 *
 */
public final class R {

    public static final class string {

        public static final int app_name = 2131361877;
        public static final int jump_tencent_web_page = 2131362087;
        public static final int jump_account_home_page = 2131362084;
        public static final int jump_tencent_login_page = 2131362085;
        public static final int jump_tencent_vip_page = 2131362086;
    }
}
