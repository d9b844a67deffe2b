/*
 * Holds the field names written into player BI event maps. BiEventReporter, PlaySession and
 * BiStatsManager put values under these keys. For example, add_info is sent empty when extra
 * params lack it, and retry_times carries the session's case count.
 */
package com.hm.playsdk.stats;

/**
 * PLAYSESSIONID and PLAYTYPE hold the same strings as BiParamKeys.PLAY_SESSION_ID and PLAY_TYPE. A
 * common-param fill can therefore overwrite a value put under these names, as it can in the video
 * info event.
 */
public class BiFieldNames {

    /**
     * app_package
     */
    public static final String APPPACKAGE = "app_package";
    /**
     * app_version
     */
    public static final String APPVERSION = "app_version";
    /**
     * sdk_version
     */
    public static final String SDKVERSION = "sdk_version";
    /**
     * net_type
     */
    public static final String NETTYPE = "net_type";

    /**
     * source
     */
    public static final String SOURCE = "source";

    /**
     * start_time
     */
    public static final String STARTTIME = "start_time";

    /**
     * end_time
     */
    public static final String ENDTIME = "end_time";

    /**
     * prase
     */
    public static final String PRASE = "prase";

    /**
     * luascript
     */
    public static final String LUASCRIPT = "luascript";

    /**
     * auto_version
     */
    public static final String AUTOVERSION = "auto_version";

    /**
     * add_info
     */
    public static final String ADDINFO = "add_info";

    /**
     * play_session_id
     */
    public static final String PLAYSESSIONID = "play_session_id";

    /**
     * result
     */
    public static final String RESULT = "result";

    /**
     * play_type
     */
    public static final String PLAYTYPE = "play_type";

    /**
     * player_type
     */
    public static final String PLAYERTYPE = "player_type";

    /**
     * play_url
     */
    public static final String PLAYURL = "play_url";

    /**
     * source_area
     */
    public static final String SOURCEAREA = "source_area";

    /**
     * max_retry_times
     */
    public static final String MAXRETRYTIMES = "max_retry_times";

    /**
     * retry_times
     */
    public static final String RETRYTIMES = "retry_times";

    /**
     * source_list
     */
    public static final String SOURCELIST = "source_list";
    public static final String STARTPLAYSESSIONID = "start_play_session_id";
    public static final String USERSWITCH = "user_switch";
    public static final String VIDEOTIME = "video_time";
    public static final String BUFFERTYPE = "buffer_type";
    public static final String EXITTYPE = "exit_type";
    public static final String AUTOSWITCH = "auto_switch";
    public static final String ERRORCODE = "error_code";
    public static final String DEFINITION = "definition";
    /**
     * Unlike the other values this one is camelCase, so it must be matched exactly as written.
     */
    public static final String DEFINITION_SOURCE = "definitionSource";

}
