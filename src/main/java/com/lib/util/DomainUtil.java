/*
 * Holds string constants for the library's domain handling: a home address base, the short keys
 * naming each service domain, one domain type and the broadcast action for domain updates. Two
 * helpers build a host string from a domain.
 */
package com.lib.util;

public class DomainUtil {

    private static final String TAG = "DomainUtil";

    /**
     * Ends with a question mark, so query parameters can be appended directly.
     */
    public final static String DOMAIN_HOME = "http://portal.example?";

    //这里声明域名key
    public interface KEY_DOMAIN {

        /**
         * Fields of an interface are implicitly public, static and final, so each key is a
         * compile-time constant referenced as KEY_DOMAIN.DOMAIN_U and so on.
         */
        public String DOMAIN_U = "u";

        public String DOMAIN_DISP = "disp";

        public String DOMAIN_SC = "sc";

        public String DOMAIN_REC = "rec";

        public String DOMAIN_SEARCH = "search";

        public String DOMAIN_APPSTORE = "appstore";

        public String DOMAIN_BUS = "bus";

        public String DOMAIN_IBS = "ibs";

        public String DOMAIN_CRM = "crm";

        public String DOMAIN_KIDS = "kids";

        public String DOMAIN_DOWN = "down";

        public String DOMAIN_PARSE = "parse";

        public String DOMAIN_PASSPORT = "passport";

        public String DOMAIN_DANMU = "danmu";

        public String DOMAIN_WEIXIN = "weixin";

        public String DOMAIN_GAME = "game";

        public String DOMAIN_DISTRIBUTE = "distribute";

        public String DOMAIN_ACTIVITY = "activity";

        public String DOMAIN_AD = "ad";

        public String DOMAIN_HELP = "help";

        public String DOMAIN_VODUC = "voduc";

        public String DOMAIN_VOD = "vod";

        public String DOMAIN_TV_VIDEO = "tv.video";

        public String DOMAIN_SPORTS = "sports";

        public String DOMAIN_TV_LOG = "tvlog";

        public String DOMAIN_PIC = "pic";
        public String DOMAIN_APP_LOG = "applog";
        public String DOMAIN_SHOP = "shop";
        public String DOMAIN_FILTER = "filter";
        public String DOMAIN_UC = "uc";

        public String DOMAIN_MS = "ms";

        public String DOMAIN_MEMBER = "member";
        public String DOMAIN_API = "api";
        public String DOMAIN_MEDIA = "media";

        public String DOMAIN_ACCOUNT = "account";

        public String DOMAIN_ACCOUNT_VODUC = "accountuc";
    }

    //各域名类型
    public interface TYPE_DOMAIN {
        public String TYPE_ACCOUNT = "account.vendor.example";
    }

    public static String httpHost(String domain) {
        // The domain is placed inside square brackets after the scheme and is not validated; for
        // example, "api" ends in [api], and null becomes [null] through string concatenation.
        return "http://[" + domain + "]";
    }

    public static String httpsHost(String domain) {
        return "https://[" + domain + "]";
    }

    /**
     * Action string for the domain-update broadcast; senders and receivers must use this same
     * value.
     */
    public static final String KEY_DOMAINBROADCAST = "com.alnofen.middleware.domain.update";//域名更新广播
}
