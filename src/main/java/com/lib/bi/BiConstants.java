/*
 * Holds the string constants used to build BI event maps: header and base-info field names, event
 * and status values, log type names and device-info field names. BiLogHelper writes these as map
 * keys or values, and PageInfo reuses the page id key. The file has no behaviour; all members are
 * compile-time String constants.
 */
package com.lib.bi;

public class BiConstants {

    /**
     * Keys shared by every event: the header fields added by fillLogHeader, the base-info fields
     * filled once by fillBaseInfo, and the page and path fields added at send time.
     */
    public static class CommonKeys {

        //BI
        public static final String KEY_HAPPEN_TIME = "happen_time";

        public static final String KEY_SYS_UP_TIME = "sys_up_time";

        public static final String KEY_SESSION_ID = "session_id";

        public static final String KEY_LOG_TYPE = "log_type";

        public static final String KEY_USER_ID = "user_id";

        public static final String KEY_MAC = "mac";

        public static final String KEY_DEVICE_ID = "device_id";

        public static final String KEY_ACCOUNT_ID = "account_id";

        public static final String KEY_USER_TYPE = "user_type";

        public static final String KEY_PROMOTION_CHANNEL = "promotion_channel";

        public static final String KEY_PRODUCT_MODEL = "product_model";

        public static final String KEY_APP_VERSION = "app_version";

    /*页面返回过程 */
        public static final String KEY_EXIT_PATH = "path_back";

        /**
         * Value is a JSON array string built from pathStack, oldest page first, or an empty string
         * when the stack is empty.
         */
        public static final String KEY_PATH = "path";

        /**
         * Also used as the page id key inside each PageInfo JSON object.
         */
        public static final String KEY_PAGE_ID = "page_id";

        public static final String KEY_DIALOG_TYPE = "dialog_type";

        public static final String KEY_DIALOG_STYLE = "dialog_style";

        public static final String KEY_BUTTON_INFO = "button_info";

        public static final String KEY_RESULT = "result";

        public static final String KEY_CITY = "city";

        public static final String KEY_REMAIN_MEMORY = "remain_memory";

        public static final String KEY_STATUS = "status";

        /**
         * Holds the id shared by a start event and its end event; the id is generated in fillUuid.
         */
        public static final String KEY_UUID = "uuid";

        public static final String KEY_EVENT = "event";

        public static final String KEY_QUA = "qua";

        public static final String KEY_CHIP = "chip";

        /**
         * Filled with "high" or "low" from the player high-config flag.
         */
        public static final String DEVICE_LEVEL_GENERAL = "device_level_general";

        public static final String APP_VERSION_CODE = "app_version_code";

        public static final String APP_ENTER_WAY = "app_enter_way";

        public static final String KEEP_ALIVE_IP = "keep_alive_ip";

        public static final String APP_SERIES = "app_series";

        public static final String BUILD_DATE = "build_date";

        /**
         * Filled with "on" or "off", but setTrimmedMode can replace it with any string.
         */
        public static final String TRIMMED_MODE = "trimmed_mode";
    }

    /**
     * PUSH and POP are values for the event key in path events; STATUS_START and STATUS_END are
     * the statuses that open and close a uuid pair.
     */
    public static class EventType {
        public static final String PUSH = "push";
        public static final String POP = "pop";
        public static final String STATUS_START = "start";
        public static final String STATUS_END = "end";
    }

    /**
     * Values written under the log_type key.
     */
    public static class LogType {

        public static final String LOG_TYPE_NFMEDIA_AUTHENTIC = "nfmedia_authentic";
        public static final String LOG_TYPE_HOME_VIEW = "homeview";
        public static final String LOG_TYPE_POP_UP_DIALOG_ACTION = "pop_up_dialog_action";
        public static final String LOG_TYPE_MEMORY_WARN = "memory_warn";
        public static final String LOG_TYPE_USER_DEVICE_INFO = "user_device_info";
        public static final String LOG_TYPE_PATH_PUSH_POP = "path_push_pop";

    }

    /**
     * Keys used only by the device-info event assembled in sendDeviceInfo.
     */
    public static class DeviceInfoKeys {

        public static final String CITY_LEVEL = "city_level";

        public static final String IPS_FROM_IP = "ips_from_ip";

        public static final String IPS_FROM_KEEP_ALIVE_IP = "ips_from_keep_alive_ip";

        /**
         * Value is "wifi", "noNet" or "wired".
         */
        public static final String NETWORK_TYPE = "network_type";

        public static final String RAM = "ram";

        public static final String CPU = "cpu";

        public static final String ANDROID_VERSION = "android_version";

        public static final String SSID = "ssid";

        /**
         * Value holds at most the first two DNS servers, joined with a comma.
         */
        public static final String DNS = "dns";

        /**
         * Value is "low" when the config is null or lowCollection is set, and "high" otherwise.
         */
        public static final String DEVICE_LEVEL_DEFINITION = "device_level_definition";

        public static final String DEVICE_ARGS = "device_args";

        public static final String BRAND = "brand";

        public static final String CITY = "city";

        public static final String PROVINCE = "province";

        public static final String WIFI_MAC = "wifi_mac";
    }


}
