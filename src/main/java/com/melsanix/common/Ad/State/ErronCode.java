/*
 * Collects error codes for the ad and player layer: four-digit string state codes, integer player
 * codes, and backend API and ad codes grouped in two nested interfaces whose fields are implicitly
 * public static final.
 */
package com.melsanix.common.Ad.State;

public class ErronCode {
    /**
     * Kept as strings so the leading zero survives; written as an int literal, 0100 would be read
     * as octal, value 64.
     */
    public static String ERRONSTATE0100 = "0100";
    public static String ERRONSTATE0101 = "0101";
    public static String ERRONSTATE0102 = "0102";
    public static String ERRONSTATE0103 = "0103";
    public static String ERRONSTATE0104 = "0104";
    public static String ERRONSTATE0105 = "0105";
    public static String ERRONSTATE0106 = "0106";

    /*
     *播放器错误码
     */
    public static int SWITCH_AUDIO_TRACK_ERROR = 3204;
    public static int BITSTREAM_DOES_NOT_EXIST_ERROR = 3205;
    public static int PLAYER_SEEK_ERROR = 3203;
    public static int SET_VIDEO_SIZE_ERROR = 3206;
    public static int PLAYER_NOTPLAYING_ERROR = 3207;
    /**
     * The URL error code 30001 lies outside the 3203 to 3207 range used by the other player codes.
     */
    public static int PLAYER_URL_ERROR = 30001;

    /*
     *后台接口错误码
     */
    public interface APIERROR {
        //网络问题
        int NET_ERROR = 20001;
        //待播放的直播通道信息为空
        int PARAMETER_ERROR = 20002;
        //当前服务产品不存在
        int SERVICE_PRODUCT_DOES_NOT_EXIST_ERROR = 20002;
        //授权请求或解密过程发生异常
        int API_PARAMETER_ERROR = 20005;
        //获取直播频道播放地址异常
        int PLAY_URL_ERROR = 20023;
        //账号信息为空
        int ACCOUNT_EMPTY_ERROR = 20212;
    }

    public interface ADERROR {
        //接口操作异常
        int AD_CLOSE_TYPE_ERROR = 3300;
        //当前没有正在播放的广告
        int NO_ADS_CURRENTLY_PLAYING_ERROR = 33001;

    }
}
