/*
 * Controller-type message that, in its two-string form, stores the second string both as arg2 and
 * as obj, so a receiver reading either field gets it.
 */
package com.hm.playsdk.define.msg;

public class ControllerStrMsg extends ControllerMsg {


    public ControllerStrMsg(int msgId) {
        super(msgId);
    }

    public ControllerStrMsg(int msgId, String msg) {
        super(msgId, msg);
    }

    public ControllerStrMsg(int msgId, String msg, String arg2) {
        super(msgId, msg, arg2);
        setObj(arg2);
    }

    public ControllerStrMsg(int msgId, Object obj) {
        super(msgId, obj);
    }


    public ControllerStrMsg(int msgId, String arg1, Object mObj) {
        super(msgId, arg1);
        setObj(mObj);
    }

}
