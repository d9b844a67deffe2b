package com.bi.server.config;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Mutable settings shared through BIManager.getConfig. initConfig and the remote config overwrite
 * the fields in place, and fields are not synchronized.
 */
public class BIConfig2 {
    public String emptyValue = "";
    public String signKey = "YOUR_SIGN_KEY";

    /**
     * Replaced by the remote logMaxCount. A missing key there yields 0.
     */
    public int maxLogCount = 10;
    /**
     * 5 * 60 * 1000 = 300000 ms, the same as the 300 s default that remote config falls back to.
     */
    public int logInterval = 5 * 60 * 1000;

    public String platform;

    /**
     * Defaults to false, so error logs stay off until remote config enables them.
     */
    public boolean errorLogEnabled;

    /**
     * Outer key is "logImmediately" or "logDeprecated". The inner map goes from key to a list of
     * strings.
     */
    public Map<String, Map<String, List<String>>> logConfig = new HashMap<>();
    public Map<String, String> extras = new HashMap<>();
    public String extra = "";


    public String serverUrl = "http://log.example/log/LOG_APP_KEY";


    // 测试配置
    public String testServerUrl = "http://test-log.example/log/LOG_APP_KEY";
    public String configUrl = "http://test-config.example/env";

    public String configServerKey = "";
    public String opinfoKey = "opinfo";
    public String biConfigKey = "biconfig";

    public boolean flagN = false;
    public boolean flagO = false;

    public boolean useDomain = true;
    public boolean useNetConfigServer = true;
    public boolean enabled = true;

    /**
     * Set from the test-environment check; while true every appender sends to testServerUrl.
     */
    public boolean useTestServer = false;
    /**
     * Queued logs are sent only once that check has answered.
     */
    public boolean checkedTestServer = false;
    /**
     * CleanTask trims the table and reports the stored count only while this is set.
     */
    public boolean checkCount = true;
    public boolean debugLog = false;
    /**
     * Most rows one query of the bi table returns.
     */
    public int queryLimit = 1000;

    public static final String KEY_TEST_SERVER_CHECK_RESULT = "KEY_TEST_SERVER_CHECK_RESULT";
    public static final String KEY_TEST_SERVER_IS_CHECKED = "KEY_TEST_SERVER_IS_CHECKED";


    public static final String HTTP_HEAD_KEY_VERSION = "log-sign-version";
    public static final String HTTP_HEAD_KEY_VERSION_VALUE = "1.0";

    public static final String HTTP_HEAD_KEY_METHOD = "log-sign-method";
    public static final String HTTP_HEAD_KEY_METHOD_VALUE = "md5";

    public static final String HTTP_HEAD_KEY_TS = "log-sign-ts";
    public static final String HTTP_HEAD_KEY_MD5 = "log-sign-value";
    public static final String HTTP_HEAD_KEY_IP = "ServerIP";
    public static final String HTTP_HEAD_KEY_HOST = "Host";

    public static final String BI_ROOT_KEY_BASEINFO = "base_info";
    public static final String BI_ROOT_KEY_LOGVERSION = "log_format_version";
    public static final String BI_ROOT_KEY_LOGS = "logs";

}
