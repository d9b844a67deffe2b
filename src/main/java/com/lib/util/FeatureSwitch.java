package com.lib.util;

/**
 * 开关类
 * eg:需要打开参数为真，需要关闭参数为假.
 */
public final class FeatureSwitch {

    /**
     * 申请入场券开关
     */
    public static boolean isTicketApplyEnabled(){
        // These are fixed values; changing a switch means editing its return value here.
        return false;
    }


    /**
     * 描述：VAFF开启开关
     */
    public static boolean isVaffEnabled(){
        return true;
    }


    /**
     * 描述：小窗播放开启开关
     */
    public static boolean isSmallWindowPlayEnabled(){
        return true;
    }

    /**
     * Fixed region build: city code 28 in place of the located one, no risk level from the device
     * config, and the automatic OTA check. Off: location and risk come from the servers.
     */
    public static boolean isEnabled() {
        return false;
    }

    /**
     * Risk area pinned to "10000" whatever the servers say. Off.
     */
    public static boolean isActive() {
        return false;
    }

    /**
     * User agreement dialog at the start.
     */
    public static boolean isFeatureEnabled() {
        return true;
    }

    /**
     * System update entry in the settings.
     */
    public static boolean isSystemUpdateSupported() {
        return true;
    }

}
