/*
 * Read-only player message: channel type, id, two string arguments and an object payload.
 */
package com.hm.playsdk.define.msg;

/**
 * 播放器消息
 */
public interface IPlayMsg {

    MsgDefine.MsgType getMsgType();

    int getMsgId();

    String getArg1();

    String getArg2();

    Object getObj();
}
