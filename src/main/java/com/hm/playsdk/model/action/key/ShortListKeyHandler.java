/*
 * Tells single from double presses of UP and DOWN for VOD playback. A key down of a key listed in
 * keyCodes is posted as a delayed Handler message, and a second press inside PRESS_INTERVAL_MS
 * cancels the pending single press and queues a double press. When a message fires, the hooks run
 * as a key down: single UP and DOWN change the volume or open the universal menu, and double
 * presses step through a short list.
 */
package com.hm.playsdk.model.action.key;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

import com.hm.playsdk.define.PlayData;
import com.hm.playsdk.define.msg.ControllerStrMsg;
import com.hm.playsdk.event.PlayMsgCenter;
import com.hm.playsdk.helper.vodPlayList.IPlayListHelper;
import com.hm.playsdk.info.PlayInfoCenter;
import com.hm.playsdk.info.base.PlayInfo;
import com.hm.playsdk.log.PlayUtil;
import com.hm.playsdk.model.base.PlayModelDefine;
import com.hm.playsdk.viewModule.ViewMessages;

public class ShortListKeyHandler extends KeyHandler {

    private static final int MSG_SINGLE_KEY = 1;
    private static final int MSG_DOUBLE_KEY = 2;
    private static final long PRESS_INTERVAL_MS = 500L;
    private long lastDownTime;
    /**
     * Lets only one double-press message be queued per key release; onKeyUp sets it back to true.
     */
    private boolean firstPress = true;
    @SuppressLint("HandlerLeak")
    private Handler delayHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SINGLE_KEY: {
                    // keyAction is forced to "onKeyDown" so the hooks, which act only on key down,
                    // run from this delayed message, and it is then set to "onKeyUp".
                    keyAction = "onKeyDown";
                    dispatch((KeyEvent) msg.obj, KeyMapper.toKeyType(((KeyEvent) msg.obj).getKeyCode()));
                    keyAction = "onKeyUp";
                    break;
                }
                case MSG_DOUBLE_KEY: {
                    keyAction = "onKeyDown";
                    dispatch((KeyEvent) msg.obj, KeyMapper.toDoubleKeyType(((KeyEvent) msg.obj).getKeyCode()));
                    keyAction = "onKeyUp";
                    break;
                }
            }
        }
    };

    @Override
    protected void setup() {
        super.setup();
        keyCodes = new int[]{KeyMapper.keyUp, KeyMapper.keyDown};
        setKeyCodes(keyCodes);
    }

    @Override
    protected boolean onKeyDown(KeyEvent event) {
        boolean handled = true;
        if (handlesKey(KeyMapper.toKeyType(event.getKeyCode()))) {
            // Auto-repeat events are swallowed, so holding the key counts as one press.
            if (event.getRepeatCount() > 0)
                return handled;
            delayHandler.removeMessages(MSG_SINGLE_KEY);
            // Example: presses at 1000 and 1300 ms; the first queues a single press, and the
            // second, 300 ms later, removes it and queues a double press that fires at 1800 ms. A
            // press 600 ms after the last one queues a new single press instead.
            if (event.getDownTime() - lastDownTime < PRESS_INTERVAL_MS) {
                lastDownTime = event.getDownTime();
                if (firstPress) {
                    firstPress = false;
                    //发送双击事件
                    Message message = Message.obtain();
                    message.what = MSG_DOUBLE_KEY;
                    message.obj = event;
                    delayHandler.sendMessageDelayed(message, PRESS_INTERVAL_MS);
                }
            } else {
                lastDownTime = event.getDownTime();
                //发送单击事件
                Message message = Message.obtain();
                message.what = MSG_SINGLE_KEY;
                message.obj = event;
                delayHandler.sendMessageDelayed(message, PRESS_INTERVAL_MS);
            }
        } else
            return super.onKeyDown(event);
        return handled;
    }

    @Override
    protected boolean onKeyUp(KeyEvent event) {
        // Allows a double press to be queued again on the next press; the release itself still
        // goes through normal dispatch.
        firstPress = true;
        return super.onKeyUp(event);
    }

    @Override
    protected boolean onUpKey(KeyEvent event) {
        if ("onKeyDown".equals(keyAction)) {
            // In remote volume mode UP raises the volume; otherwise it opens the universal menu
            // with argument 1, where DOWN uses 2.
            if (PlayUtil.isRemoteVolumeModel()) {
                PlayUtil.adjustVolume(true);
            } else {
                ViewMessages.showUniversalMenu(true, 1);
            }
            return true;
        }
        return super.onUpKey(event);
    }

    @Override
    protected boolean onDownKey(KeyEvent event) {
        if ("onKeyDown".equals(keyAction)) {
            if (PlayUtil.isRemoteVolumeModel()) {
                PlayUtil.adjustVolume(false);
            } else {
                ViewMessages.showUniversalMenu(true, 2);
            }
            return true;
        }
        return super.onDownKey(event);
    }

    @Override
    protected boolean onDownDoubleKey(KeyEvent event) {
        if ("onKeyDown".equals(keyAction)) {
            switchItem(true);
            return true;
        }
        return super.onDownDoubleKey(event);
    }

    @Override
    protected boolean onUpDoubleKey(KeyEvent event) {
        if ("onKeyDown".equals(keyAction)) {
            switchItem(false);
            return true;
        }
        return super.onUpDoubleKey(event);
    }

    /**
     * Outside a short list a double press opens the universal menu like a single press. Within one
     * it plays the neighbouring list item, doing nothing past either end or without a list helper;
     * for example index 0 with a double UP gives -1 and stops.
     */
    private void switchItem(boolean isNext) {
        PlayData pd = PlayInfoCenter.getPlayData();
        if (pd != null && !pd.isShortListType()) {
            ViewMessages.showUniversalMenu(true, isNext ? 2 : 1);
            return;
        }
        IPlayListHelper helper = PlayInfoCenter.getInstance().playListHelper;
        if (helper == null)
            return;
        int tempIndex = pd != null ? pd.getPlayIndex() : 0;
        tempIndex = isNext ? tempIndex + 1 : tempIndex - 1;
        if (tempIndex < 0 || tempIndex >= helper.getTotleCount())
            return;
        PlayInfo info = helper.getItemData(tempIndex);
        // The new info takes the item's sid, title and play list with the new index.
        PlayInfo newInfo = new PlayInfo();
        newInfo.sid = info.getSid();
        newInfo.playIndex = tempIndex;
        if (info.getPlayList() != null)
            newInfo.getPlayList().addAll(info.getPlayList());
        newInfo.title = info.getTitle();
        PlayMsgCenter.getInstance().sendMsgForResult(new ControllerStrMsg(PlayModelDefine.ID.ACTION_CHANGEPLAY, newInfo));
    }
}
