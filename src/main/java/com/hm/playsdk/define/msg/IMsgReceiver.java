package com.hm.playsdk.define.msg;

/**
 * 消息接收者
 */
public interface IMsgReceiver<T extends IPlayMsg> {

    /**
     * @return the answer that sendMsgForResult hands back to the sender
     */
    Object onMsg(T msg);
}
