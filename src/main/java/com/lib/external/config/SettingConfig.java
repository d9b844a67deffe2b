/*
 * Holds the app settings parsed from the server by SettingConfigParserTask, with field defaults
 * used where the parser leaves a field alone. The three key constants name the preference entries
 * the parser writes.
 */
package com.lib.external.config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SettingConfig {
    public final static String KEY_SHOW_TV_STATION_CHANNEL = "key_show_tv_station_channel";
    public final static String KEY_TCHTTPDNS_SWITCH = "key_tencent_httpdns_switch";
    public final static String KEY_WEIBOID = "key_weiboid";

    public String weiboId;
    public boolean supportPrevue = false;//是否支持预告
    /**
     * Defaults to true, but the parser sets it true only for "1", while authenSwitch ends up true
     * for anything except "0".
     */
    public boolean sPlayAuthenSwitch = true;
    public boolean authenSwitch = true;
    public boolean danmuSwitch = false;//是否支持弹幕
    public String hotSwitch;//热播
    public String interestSwitch;//猜你喜欢
    public boolean havingLiving = false;//是否支持直播
    public boolean longConnectDex;// dex长连接开关
    public boolean tcHttpdnsSwitch;//腾讯播放器httpdns开关
    public int liveCancelTimes;//直播取消次数
    public boolean liveType;//直播类型 - 用来区卫视频道
    /**
     * Stays null until parseSubpackages succeeds in reading the array.
     */
    public ArrayList<SubpackageInfo> subpackages;
    public ArrayList<String> tcSourceTimeSegments;//腾讯播放器切片粒度调整
    public Map<String, String> domainMap = new HashMap<>();

    {
        // The instance initializer runs for every new SettingConfig, so each one starts with these
        // two host mappings.
        domainMap.put("video-a.example", "cdn.example");
        domainMap.put("video-b.example", "cdn.example");
    }


    /**
     * Inner class, created in the parser as config.new SubpackageInfo().
     */
    public class SubpackageInfo{
        public String code;
        public String subpackage;
        public String md5;
    }
}
