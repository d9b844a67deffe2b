/*
 * Plain message holder: the type and id are fixed at construction, while arg1, arg2 and obj stay
 * settable so subclasses can fill fields that no super constructor takes.
 */
package com.hm.playsdk.define.msg;

public class PlayMsg implements IPlayMsg {

    protected final MsgDefine.MsgType msgType;

    protected final int msgId;
    protected String arg1;
    protected String arg2;
    protected Object obj;

    public PlayMsg(MsgDefine.MsgType msgType, int msgId) {
        this.msgType = msgType;
        this.msgId = msgId;
    }

    public PlayMsg(MsgDefine.MsgType msgType, int msgId, String msg) {
        this.msgType = msgType;
        this.msgId = msgId;
        this.arg1 = msg;
    }

    public PlayMsg(MsgDefine.MsgType msgType, int msgId, String msg, String arg) {
        this.msgType = msgType;
        this.msgId = msgId;
        arg1 = msg;
        arg2 = arg;
    }

    /**
     * Sets only obj; arg1 and arg2 remain null, so a receiver of such a message has to read
     * getObj().
     */
    public PlayMsg(MsgDefine.MsgType msgType, int msgId, Object msg) {
        this.msgType = msgType;
        this.msgId = msgId;
        obj = msg;
    }

    @Override
    public MsgDefine.MsgType getMsgType() {
        return msgType;
    }

    @Override
    public int getMsgId() {
        return msgId;
    }

    @Override
    public String getArg1() {
        return arg1;
    }

    @Override
    public String getArg2() {
        return arg2;
    }

    @Override
    public Object getObj() {
        return obj;
    }

    public void setArg1(String str) {
        arg1 = str;
    }

    public void setArg2(String str) {
        arg2 = str;
    }

    /**
     * Called by subclass constructors after super(...) to attach an object alongside the string
     * arguments.
     */
    public void setObj(Object object) {
        obj = object;
    }

}
