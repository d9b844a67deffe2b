/*
 * Shared string and number constants for the channel devices. The app version is read once, from
 * the top activity, when this class is first loaded, and it is built into the four reply strings.
 * The Cb forms are wrapped in parentheses so a callback name can be placed in front: cb +
 * mCommandRsltValidCb gives cb({"status":1,...}).
 */
package com.lib.iochannel;

import com.app.tools.AppUtil;
import com.lib.control.PageManager;

public class IoConstants {
    public static final String TAG = "wechat";

    /**
     * Evaluated once, at class load, and every later reply reuses this value.
     */
    public static final String mAppVer = AppUtil.getAppVersion(PageManager.getInstance().getTopActivity());
    public static final String mCommandRsltInvalidCb = "({\"status\":-2,\"appversion\":\"" + mAppVer + "\"})";
    public static final String mCommandRsltInvalid = "{\"status\":-2,\"appversion\":\"" + mAppVer + "\"}";
    public static final String mCommandRsltValidCb = "({\"status\":1,\"appversion\":\"" + mAppVer + "\"})";
    public static final String mCommandRsltValid = "{\"status\":1,\"appversion\":\"" + mAppVer + "\"}";

    public class ChannelTypes {
        /**
         * eventType values matched by WeChatDevice: 100 for key events and 103 for danmu messages.
         */
        public static final int TYPE_REMOTE = 100;
        public static final int TYPE_DANMU = 103;
        public static final int TYPE_CONNECT = 300;
    }

    public class DanmuKeys {
        public static final String KEY_KEYEVENT = "keyName";
        public static final String KEY_DANMU_PUSHPLAY = "danmuPushPLAY";
        public static final String KEY_DANMU_COMMENT = "danmuComment";
    }

    public class ActionNames {
        public static final String mActionEvent = "event";
        public static final String mActionPlayPush = "pushplay";
        public static final String mActionWxPlay = "wxPlay";
    }
}
