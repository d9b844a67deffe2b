/*
 * Defines the message ids for the controller channel and builds messages whose type is always the
 * controller type, so the dispatchers route them to whichever receiver is registered for that
 * type.
 */
package com.hm.playsdk.define.msg;

public class ControllerMsg extends PlayMsg {

    /**
     * Receivers match ids by int value, not by name, so a new id must not reuse any value already
     * taken here.
     */
    public static final int onInfoReady = 0;//信息准备完成 初始化各个模块、准备就绪

    public static final int onError = 1;//发生错误

    public static final int exit = 5;//退出播放

    public static final int requestPlayData = 6;//准备播放

    public static final int onStartPlay = 7;//准备开始播放

    public static final int refreshTime = 3;//刷新时间信息

    public static final int refreshSpeed = 4;//刷新网速信息

    public static final int hideView = 8;//隐藏View展示
    public static final int preparePlayInfo = 11;

    public static final int requestPlayInfoSuccess = 10;//成功获取播放信息，通知成功获取到了数据

    public static final int onTipClick = 12;


    public ControllerMsg(int msgId) {
        super(MsgDefine.MsgType.msgController, msgId);
    }

    public ControllerMsg(int msgId, String msg) {
        super(MsgDefine.MsgType.msgController, msgId, msg);
    }

    public ControllerMsg(int msgId, String msg, String arg2) {
        super(MsgDefine.MsgType.msgController, msgId, msg, arg2);
    }

    public ControllerMsg(int msgId, Object obj) {
        super(MsgDefine.MsgType.msgController, msgId, obj);
    }


    /**
     * Sets arg1 and obj; arg2 stays null.
     */
    public ControllerMsg(int msgId, String arg1, Object obj) {
        super(MsgDefine.MsgType.msgController, msgId, arg1);
        setObj(obj);
    }
}
