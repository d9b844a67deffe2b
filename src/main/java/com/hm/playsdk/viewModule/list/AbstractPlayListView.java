/*
 * Base for the program-list overlays: showing the list starts a one-shot timer that, after
 * mHideTime milliseconds unless disabled, hides the list and shows the cycle info tip. The Timer
 * fires on its own thread, so its task only posts MESSAGE_AUTOHIDE to mHandler, and the UI calls
 * run on the thread that built the view. startTimer always cancels the previous schedule first, so
 * each onShow restarts the countdown. Back on key-up stops the countdown and hides the list at
 * once.
 */
package com.hm.playsdk.viewModule.list;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

import com.telvino.lib.uisdk.util.KeyEventUtil;
import com.hm.playsdk.log.PlayUtil;
import com.hm.playsdk.viewModule.ViewMessages;
import com.hm.playsdk.viewModule.base.IPlayView;
import com.hm.playsdk.viewModule.baseview.AbstractPlayRelativeLayout;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 所有节目列表类的基类
 */
public abstract class AbstractPlayListView extends AbstractPlayRelativeLayout implements IPlayView {
    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * constructs the view; that is where ViewMessages calls from the timer end up running.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_AUTOHIDE:
                    ViewMessages.showList(false);
                    ViewMessages.showCycleInfoTip(true);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }

    };

    public AbstractPlayListView(Context context) {
        super(context);
    }

    /* 自动隐藏的消息 */
    private final static int MESSAGE_AUTOHIDE = 0;

    private Timer mAutoHideTimer;
    private TimerTask mAutoHideTask;
    private int mHideTime = 5000;
    private boolean mEnableAutoHide = true;

    /**
     * 设置自动隐藏的时间
     *
     * @param time 单位为毫秒
     */
    protected void setAutoHideTime(int time) {
        mHideTime = time;
    }

    /**
     * 设置自动隐藏使能
     *
     * @param enable true使能 false禁用
     */
    protected void setAutoHideEnable(boolean enable) {
        mEnableAutoHide = enable;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = KeyEventUtil.getKeyCode(event);
        if (keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            // Up and down presses that no child consumes still count as handled when PlayUtil
            // reports a navigation key, so they do not travel further.
            return super.dispatchKeyEvent(event) || PlayUtil.isNavigationKey(event);
        }

        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onShow() {
        startTimer();
    }

    @Override
    public boolean onGetKeyUp(int keyCode, KeyEvent event) {
        int newKeyCode = KeyEventUtil.getKeyCode(event);
        switch (newKeyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Both the timer and any auto-hide message it already queued are cleared, so a
                // hide cannot fire again after the list is closed. Unlike auto-hide, this path
                // does not show the cycle info tip.
                stopTimer();
                mHandler.removeMessages(MESSAGE_AUTOHIDE);
                ViewMessages.showList(false);
                return true;
        }

        return super.onGetKeyUp(keyCode, event);
    }

    protected void startTimer() {
        // stopTimer nulls both fields, so a new Timer and TimerTask are built on every call; a
        // cancelled Timer or TimerTask cannot be scheduled again.
        stopTimer();
        if (mEnableAutoHide) {
            if (mAutoHideTimer == null) {
                mAutoHideTimer = new Timer();
            }
            if (mAutoHideTask == null) {
                mAutoHideTask = new TimerTask() {
                    @Override
                    public void run() {
                        mHandler.sendEmptyMessage(MESSAGE_AUTOHIDE);
                    }
                };
            }
            // Schedules one run after mHideTime milliseconds (5000 by default) with no repeat.
            mAutoHideTimer.schedule(mAutoHideTask, mHideTime);
        }
    }

    protected void stopTimer() {
        if (mAutoHideTimer != null) {
            mAutoHideTimer.cancel();
            mAutoHideTimer = null;
        }
        if (mAutoHideTask != null) {
            mAutoHideTask.cancel();
            mAutoHideTask = null;
        }
    }

}
