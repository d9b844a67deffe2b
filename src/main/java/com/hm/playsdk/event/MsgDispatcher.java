/*
 * Routes play messages to one receiver per message type. sendMsg posts the message through a
 * main-looper Handler, so the receiver runs later on the main thread. sendMsgForResult instead
 * calls the receiver at once on the caller's thread and returns its answer. Both read the same
 * type-to-receiver map.
 */
package com.hm.playsdk.event;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.hm.playsdk.define.msg.IMsgReceiver;
import com.hm.playsdk.define.msg.IPlayMsg;
import com.hm.playsdk.define.msg.MsgDefine;

import java.util.HashMap;

/**
 * 消息分发器
 */
public class MsgDispatcher {

    private static MsgDispatcher instance;

    private MsgDispatcher() {
    }

    private Handler mainHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            dispatchMsg((IPlayMsg) msg.obj);
        }
    };

    /**
     * One receiver per type; registering again for a type replaces the earlier receiver.
     */
    private HashMap<MsgDefine.MsgType, IMsgReceiver<IPlayMsg>> receivers = new HashMap<>();


    public static MsgDispatcher getInstance() {
        if (instance == null) {
            instance = new MsgDispatcher();
        }
        return instance;
    }


    public void registerReceiver(IMsgReceiver receiver, MsgDefine.MsgType msgType) {
        receivers.put(msgType, receiver);
    }


    public void unregisterReceiver(MsgDefine.MsgType msgType) {
        receivers.remove(msgType);
    }

    /**
     * 发送消息
     */
    public void sendMsg(IPlayMsg msg) {
        Message buMsg = Message.obtain();
        buMsg.obj = msg;
        mainHandler.sendMessage(buMsg);
    }

    public Object sendMsgForResult(IPlayMsg msg) {
        return receivers.get(msg.getMsgType()) != null ? receivers.get(msg.getMsgType()).onMsg(msg) : null;
    }

    /**
     * 在主线程分发消息
     */
    private void dispatchMsg(IPlayMsg msg) {

        // A message whose type has no receiver by the time it reaches the main thread is dropped
        // without notice.
        if (receivers.get(msg.getMsgType()) != null) {
            receivers.get(msg.getMsgType()).onMsg(msg);
        }

    }

    public void clearReceivers() {
        if (receivers != null) {
            receivers.clear();
        }
    }
}
