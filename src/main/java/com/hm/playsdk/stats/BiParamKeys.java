/*
 * Names the keys that BiStatsManager.fillCommonParams copies from the shared common params into BI
 * event maps, such as vid, play session id, content type and member type. A key reaches an event
 * only when the common map holds it, so an absent key is left out rather than sent empty. The one
 * exception is content type in the ad event, which AdReporter fills with an empty string.
 */
package com.hm.playsdk.stats;

/**
 * VID also drives reportStartPlay's same-video check against the last start-play map, and
 * PLAY_SESSION_ID and PLAY_TYPE match field names in BiFieldNames.
 */
public class BiParamKeys {

    /**
     * video_sid
     */
    public static final String VIDEO_SID = "video_sid";
    /**
     * 影片name
     */
    public static final String VIDEO_NAME = "video_name";
    /**
     * episode_sid
     */
    public static final String EPISODE_SID = "episode_sid";
    /**
     * 剧集名称
     */
    public static final String EPISODE_NAME = "episode_name";

    /**
     * content_type
     */
    public static final String VIDEO_CONTENTTYPE = "content_type";

    /**
     * member_type
     */
    public static final String VIDEO_MEMBERTYPE = "member_type";
    /**
     * 视频Id
     */
    public static final String VID = "vid";
    /**
     * 节目ID
     */
    public static final String SID = "sid";
    /**
     * sid_title
     */
    public static final String SID_TITLE = "sid_title";
    /**
     * sid_content_type
     */
    public static final String SID_CONTENT_TYPE ="sid_content_type";
    /**
     * eid
     */
    public static final String EID = "eid";
    /**
     * eid_title
     */
    public static final String EID_TITLE = "eid_title";
    /**
     * eid_content_type
     */
    public static final String EID_CONTENT_TYPE = "eid_content_type";
    /**
     * 播放会话ID
     */
    public static final String PLAY_SESSION_ID = "play_session_id";
    /**
     * source_video_type
     */
    public static final String SOURCE_VIDEO_TYPE = "source_video_type";
    /**
     * live_type
     */
    public static final String LIVE_TYPE = "live_type";

    /**
     * play_type
     */
    public static final String PLAY_TYPE = "play_type";

    /**
     * channel_group
     */
    public static final String CHANNEL_GROUP = "channel_group";

    /**
     * channel_group_name
     */
    public static final String CHANNEL_GROUP_NAME = "channel_group_name";

    /**
     * source_type
     */
    public static final String SOURCE_TYPE = "source_type";
}
