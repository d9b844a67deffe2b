/*
 * Delivers parsed phone messages to the app. Volume key messages are sent as system key presses
 * through an InputOutputTask run by HttpRequest. Every other message is wrapped in
 * DispatchRunnable and posted to the main handler. There, key codes go to the top window or
 * activity, and danmu messages go through DanmuPlayHelper to routing or to the stored last
 * comment.
 */
package com.lib.iochannel;

import android.app.Instrumentation;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.lib.control.PageManager;
import com.lib.control.activity.BaseActivity;
import com.lib.https.HttpRequest;
import com.lib.router.AppRouterUtil;
import com.lib.router.BasicRouterInfo;
import com.lib.trans.event.task.InputOutputTask;
import com.lib.util.CommonUtil;
import com.lib.view.widget.popup.TopWindowHelper;

import java.util.Map;

/**
 * 事件分发器
 */
public class EventDispatcher {

    /**
     * 分发消息
     * @param ioMessage
     */
    public static void dispatch(IOMessage ioMessage) {
        // 24 and 25 are the values of Android's KEYCODE_VOLUME_UP and KEYCODE_VOLUME_DOWN. These
        // keys skip the main-handler path and are injected as a key press instead.
        if (ioMessage.type == IOEvent.EVENT_KEYEVENT) {
            int keyCode = (int)ioMessage.getParam(IoConstants.DanmuKeys.KEY_KEYEVENT);
            if (25 == keyCode || 24 == keyCode) {
                HttpRequest.execute(null, new InputOutputTask[]{new KeyInjectTask(keyCode)});
                return;
            }
        }

        // 异步执行
        CommonUtil.getMainHandler().post(new DispatchRunnable(ioMessage));
    }

    /**
     * 异步分发任务
     */
    private static class DispatchRunnable implements Runnable {
        private IOMessage message;
        private int keyCode = 0;
        private KeyEvent keyEvent = null;

        /**
         * The down event is built here, at dispatch time, so its down and event times are when the
         * message arrived rather than when the runnable runs. run() derives the up event from it.
         */
        private DispatchRunnable(IOMessage ioMessage) {
            this.message = ioMessage;

            if (ioMessage.type == IOEvent.EVENT_KEYEVENT) {
                long now = SystemClock.uptimeMillis();
                keyCode = (int)message.getParam(IoConstants.DanmuKeys.KEY_KEYEVENT);
                keyEvent = new KeyEvent(now, now, KeyEvent.ACTION_DOWN, keyCode, 0);
            }
        }

        @Override
        public void run() {
            boolean isEnterEvent = false;
            switch (message.type) {
                case EVENT_KEYEVENT:
                    isEnterEvent = KeyEvent.KEYCODE_ENTER == keyCode;

                    // Home is not sent as a key event; instead the top activity is routed to link
                    // type 98. When there is no top activity, the Home press is dropped.
                    if (KeyEvent.KEYCODE_HOME == keyCode) {
                        BaseActivity ac = PageManager.getInstance().getTopActivity();
                        if (null != ac) {
                            AppRouterUtil.routerTo(ac, new BasicRouterInfo.BasicRouterInfoBuilder().setLinkType(98).build());
                        }
                    } else {
                        // Down must be sent before up. changeAction copies the down event, times
                        // included, and changes only the action.
                        dispatchKeyEvent(keyEvent);
                        // 触发up事件
                        dispatchKeyEvent(KeyEvent.changeAction(keyEvent, KeyEvent.ACTION_UP));
                    }

                    break;
                case EVENT_DANMU_PUSHPLAY:
                    // PUSH+PLAY事件
                    String strKeyEventPushPlay = message.getParam(IoConstants.DanmuKeys.KEY_DANMU_PUSHPLAY).toString();

                    if (!TextUtils.isEmpty(strKeyEventPushPlay)) {
                        // The values are URL-decoded and the danmu flag is added. Play info is
                        // fetched before isDanmuSame is checked, because that check reads what the
                        // fetch stored. When the info reports the same content, nothing is routed.
                        Map<String, Object> result = DanmuPlayHelper.parseEncodedJson(strKeyEventPushPlay);
                        // 默认为弹幕播放
                        result.put("danmu", "1");
                        // 获取弹幕播放信息
                        DanmuPlayHelper.fetchDanmuPlayInfo(result);
                        if (!DanmuPlayHelper.isDanmuSame()) {
                            // 弹幕播放
                            DanmuPlayHelper.routeToPlayer(result);
                        }
                    }
                    break;
                // Keeps the comment data in lastComments, replacing the previous one. WeChatDevice
                // sends this event only when the play info reports the same content.
                case EVENT_DANMU_COMMENT:
                    // 弹幕评论
                    lastComments = message.data;
                    if (null != lastComments && TextUtils.isEmpty((String)lastComments.get("comments"))) {
                    }

                    break;
                default:

                    break;
            }
        }

        /**
         * Keys go to the top window through TopWindowHelper when one is showing, otherwise to the
         * top activity. With no top activity, the event is dropped.
         */
        private void dispatchKeyEvent(KeyEvent ev) {
            if (null != ev) {
                BaseActivity activity = PageManager.getInstance().getTopActivity();
                if (null != TopWindowHelper.getTopView() && null != activity) {
                    TopWindowHelper.dispatchKey(activity, ev);

                } else if (null != activity) {
                    activity.dispatchKeyEvent(ev);
                }
            }
        }
    }

    // 保存最后一次评论
    private static Map<String, Object> lastComments = null;

    /**
     * 注入按键事件
     */
    private static class KeyInjectTask extends InputOutputTask {
        private int keyCode = 0;

        private KeyInjectTask(int keyCode) {
            this.keyCode = keyCode;
        }

        /**
         * There are no inputs or outputs, because the key code is fixed at construction.
         */
        @Override
        public <Params> void inputs(Params params) {

        }

        @Override
        public <TResult> TResult outputs() {
            return null;
        }

        /**
         * Sends a synchronous down and up press for the stored key code through Instrumentation.
         * Any exception is printed, and the task returns false either way.
         */
        @Override
        public boolean doTask() {
            try {
                new Instrumentation().sendKeyDownUpSync(keyCode);

            } catch (Exception err) {
                err.printStackTrace();
            }

            return false;
        }
    }
}
