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

}
