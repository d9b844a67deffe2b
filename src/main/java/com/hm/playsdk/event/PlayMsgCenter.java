/*
 * Player message hub with two threads. Messages posted via sendMsg are delivered on the main
 * thread to the receiver registered for their type, and Runnables from postTask run in order on a
 * dedicated background HandlerThread. The single instance is kept in PlayInfoCenter, and both
 * main-thread dispatch and the work thread's error handler consult PlayInfoCenter's release flag.
 * release tears down receivers, pending work, the thread and the main handler, in that order.
 */
package com.hm.playsdk.event;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.hm.playsdk.define.PlayDefine;
import com.hm.playsdk.define.msg.ControllerMsg;
import com.hm.playsdk.define.msg.IMsgReceiver;
import com.hm.playsdk.define.msg.IPlayMsg;
import com.hm.playsdk.define.msg.MsgDefine;
import com.hm.playsdk.info.PlayInfoCenter;
import com.hm.playsdk.log.PlayLog;
import com.hm.playsdk.log.PlayUtil;

import java.util.HashMap;

/**
 * 播放器消息中心
 */
public class PlayMsgCenter {

    private Handler mainHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            dispatchMsg((IPlayMsg) msg.obj);
        }
    };

    private HashMap<MsgDefine.MsgType, IMsgReceiver<IPlayMsg>> receivers = new HashMap<>();
    /**
     * Started in the constructor; its looper backs workHandler, so tasks queued through postTask
     * run one at a time on it.
     */
    private HandlerThread msgThread = new HandlerThread("player_thread_msg") {

        @Override
        public void run() {

            Thread.currentThread().setUncaughtExceptionHandler(new UncaughtExceptionHandler() {
                @Override
                public void uncaughtException(Thread t, Throwable e) {
                    // Once the player is released, an error on this thread is only logged and not
                    // reported as onError.
                    if (PlayInfoCenter.getInstance().isRelease) {
                        PlayUtil.logError("player is release,ignore error");
                        return;
                    }

                    PlayUtil.logTaggedThrowable("playthread", "taskerror", e);
                    // The second argument goes through the Object constructor. The id is onError
                    // and obj holds the Integer ErrorType.taskError.
                    getInstance().sendMsg(new ControllerMsg(ControllerMsg.onError, PlayDefine.ErrorType.taskError));
                }
            });
            super.run();
        }
    };

    private PlayMsgCenter() {
        msgThread.start();
    }

    private Handler workHandler;

    /**
     * Looks up the instance in PlayInfoCenter rather than in a static field. When none is stored
     * there, it creates one, which starts the work thread, and stores it.
     */
    public static PlayMsgCenter getInstance() {
        PlayMsgCenter playMsgCenter = PlayInfoCenter.getInstance().msgCenter;
        if (playMsgCenter == null) {
            playMsgCenter = new PlayMsgCenter();
            PlayInfoCenter.getInstance().msgCenter = playMsgCenter;
        }

        return playMsgCenter;
    }

    public void registerReceiver(IMsgReceiver receiver, MsgDefine.MsgType msgType) {
        receivers.put(msgType, receiver);
    }

    /**
     * 发送消息
     */
    public void sendMsg(IPlayMsg msg) {
        // After release mainHandler is null, so the message is dropped.
        if (mainHandler != null) {
            Message buMsg = Message.obtain();
            buMsg.obj = msg;
            mainHandler.sendMessage(buMsg);
        }
    }

    /**
     * Runs the receiver synchronously on the calling thread and skips the release check that
     * dispatchMsg applies; returns null when no receiver is registered for the type.
     */
    public Object sendMsgForResult(IPlayMsg msg) {
        return receivers.get(msg.getMsgType()) != null ? receivers.get(msg.getMsgType()).onMsg(msg) : null;
    }

    /**
     * 在主线程分发消息
     */
    private void dispatchMsg(IPlayMsg msg) {
        if (PlayInfoCenter.getInstance().isRelease) {
            PlayUtil.logTaggedInfo("PlayMsgCenter.onHandPlayMsg", "has release ,ignore msg");
            return;
        }

        if (receivers.get(msg.getMsgType()) != null) {
            receivers.get(msg.getMsgType()).onMsg(msg);
        }

    }


    public void removeTask(Runnable runnable) {
        if (workHandler != null) {
            workHandler.removeCallbacks(runnable);
        }
    }


    /**
     * 在工作线程执行
     */
    public void postTask(Runnable runnable) {
        postTaskDelayed(runnable, 0);
    }

    /**
     * 延时后执行
     */
    public void postTaskDelayed(Runnable runnable, long delay) {
        // Created lazily on first use; getLooper waits until the HandlerThread has prepared its
        // looper.
        if (workHandler == null) {
            workHandler = new Handler(msgThread.getLooper());
        }

        PlayLog.verbose("runnable : " + runnable);
        if (delay <= 0) {
            workHandler.post(runnable);
        } else {
            workHandler.postDelayed(runnable, delay);
        }
    }


    public void release() {
        if (receivers != null) {
            receivers.clear();
        }

        if (workHandler != null) {
            workHandler.removeCallbacksAndMessages(null);
            workHandler = null;
        }

        if (msgThread != null) {
            msgThread.quit();
            msgThread = null;
        }

        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
            mainHandler = null;
        }
    }

    /**
     * Clears only pending main-thread messages; tasks queued on the work thread are left in place.
     */
    public void removeAllTasks() {
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }
    }
}
