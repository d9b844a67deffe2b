package com.hm.playsdk.define.msg;

/**
 * A play event for the page. It travels on the controller channel, and PlayController hands it
 * to the page's IPlayerEventListener.onPlayEvent; the payload, if any, is in obj.
 */
public class MsgPlayEvent extends ControllerMsg {

    public MsgPlayEvent(int msgId) {
        super(msgId);
    }

    public MsgPlayEvent(int msgId, Object obj) {
        super(msgId, obj);
    }
}
