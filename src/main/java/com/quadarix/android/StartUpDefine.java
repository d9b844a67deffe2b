/*
 * Startup constants: int startup type codes, the launch mode enum that StartActivity switches on
 * to choose the ad, background and route, and a device login status enum.
 */
package com.quadarix.android;

public class StartUpDefine {


    /**
     * 启动引导类型
     *
     */
    public static class StartUpTypes {
        public static final int TYPE_NORMAL = 0;
        public static final int TYPE_OTHER = 2;
    }

    /**
     * 启动模式
     *
     */
    public static enum KEY_MORETV_LAUNCH_MODE {
        /**
         * Only this mode requests an opening ad and makes onPluginLoaded wait for it to end.
         */
        MODE_NORMAL_LAUNCH, // 正常进入
        MODE_THIRD_LAUNCH, // 第三方直接进入
        MODE_THIRD_VOICE_LAUNCH,// 第三方语音进入
        MODE_VOICE_LAUNCH, // 语音助手
        MODE_ONLY_ANIMATION, // 只播放动画
        MODE_GUIDE_NEWER, // 全新启动引导
        MODE_GUIDE_UPGRADE // 升级启动引导
    }

    public static enum DEVICE_LGOIN_STATUS {
        STATUS_UNLOGIN, STATUS_LOGINING, STATUS_LOGINED
    }
}
