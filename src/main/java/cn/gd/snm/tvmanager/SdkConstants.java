/*
 * Fixed values for the login SDK: the version and login endpoint sent by LoginManager, the fixed
 * request fields, and the error codes written to the log after LOG_PREFIX.
 */
package cn.gd.snm.tvmanager;

public class SdkConstants {

    public static final String SDKVER = "4.1";
    public static final String SDKLOGINCHECK = "https://login.example/Service/Login/";
    public static final String SEQNO = "111";
    public static final String LOGINTYPE = "1";
    public static final String PASSWORD = "PASSWORD_PLACEHOLDER";
    public static String LOG_PREFIX = "#SnmLoginSdk# ErrorCode=";

    /**
     * Codes 10001 and 10002 go to HttpUtils callers through onError; the others only appear in the
     * log, e.g. "#SnmLoginSdk# ErrorCode=10004".
     */
    public static class ErrorCodes {
        public static String SERVER_RESPONSE_FAILED = "10001";
        public static String OTHER_FAILED = "10002";
        public static String CALLBACK_NULL = "10004";
        public static String EMPTY_RESPONSE = "10010";
        public static String RESULT_998 = "10011";
        public static String PARSE_FAILED = "20000";
        public static String NO_RESULT = "20001";
    }
}
