package com.hm.push.defineout;

/**
 * Message codes ("msgType" of the push broadcasts) shared by the app, PushService and the push
 * dex, and the two broadcast actions, which Push.init derives from the package name.
 */
public class PushDefine {
    public static String MSG_BOARDCAST_OUT = "";
    public static String MSG_BOARDCAST_IN = "";

    /**
     * Set by Push.start and cleared by stop or a disconnect; PushService starts the dex only
     * while it is set.
     */
    public static boolean isCallStartFlag = false;

    // From the push side to the app.
    public static final int onDeviceLogin = 1;
    public static final int onUserLogin = 2;
    public static final int unAvailable = 3;
    public static final int onMsgReceive = 4;
    public static final int disConnect = 5;
    public static final int onBi = 6;
    public static final int onDexLoad = 7;

    // From the app to the push side.
    public static final int userLogin = 11;
    public static final int userLogout = 12;
    public static final int stop = 13;
}
