/*
 * Controller-type message whose four-argument constructor carries both string arguments and an
 * object at once; every other constructor passes straight through to ControllerMsg.
 */
package com.hm.playsdk.define.msg;

public class ControllerExtraMsg extends ControllerMsg {


    public ControllerExtraMsg(int msgId) {
        super(msgId);
    }

    public ControllerExtraMsg(int msgId, String msg) {
        super(msgId, msg);
    }

    public ControllerExtraMsg(int msgId, String msg, String arg2) {
        super(msgId, msg, arg2);
    }

    public ControllerExtraMsg(int msgId, Object obj) {
        super(msgId, obj);
    }

    public ControllerExtraMsg(int msgId, String arg1, String arg2, Object mObj) {
        super(msgId, arg1, arg2);
        setObj(mObj);
    }
}
