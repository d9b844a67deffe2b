package com.hm.playsdk.define.msg;

/**
 * 播放器消息定义
 */
public class MsgDefine {

    /**
     * The channel a message travels on. PlayMsgCenter and MsgDispatcher keep one receiver per
     * type.
     */
    public enum MsgType {
        /**
         * Inside the player: PlayController receives, through PlayMsgCenter.
         */
        msgController,
        /**
         * Out of the player, through MsgDispatcher: id 0 carries the play position, id 1 tells
         * that play completed.
         */
        msgOutClock,
        /**
         * Into the player from outside, through MsgDispatcher: id 0 resumes, 1 stops, 2 pauses.
         */
        msgOutPlayControll
    }
}
