/*
 * Handles web commands whose eventType picks the kind: 100 carries URL-encoded key names, and 103
 * carries danmu push-play or comment data. Key and push-play messages go to EventDispatcher. A
 * comment first fetches play info through DanmuPlayHelper, is dispatched only when that info
 * reports the same content, and may be answered with the danmu status. Replies are the fixed JSON
 * from IoConstants, wrapped as callback(...) when a valid callback name is given.
 */
package com.lib.iochannel;

import android.text.TextUtils;

import com.lib.ota.OtaUpdateManager;
import com.lib.service.ServiceManager;
import com.lib.util.DataStore;

import java.util.Map;

/**
 * 微信输入输入——设备
 */
public class WeChatDevice implements IIODevice {

    @Override
    public String input(Map<String, String> cmdParams) {
        ServiceManager.getLogService().publish(IoConstants.TAG, "WeChat---params = " + cmdParams.toString());
        String result;
        String action = cmdParams.get("eventType");
        String value = cmdParams.get("params");
        String callback = cmdParams.get("callback");
        // A malformed callback name is dropped so the reply is plain JSON. For example, "cb.done"
        // is kept, while "cb()" or "a-b" becomes null.
        if (!TextUtils.isEmpty(callback) && !isCallbackName(callback)) {
            callback = null;
        }
        // A missing or empty "params", like an empty eventType, gives the
        // invalid reply.
        if(!TextUtils.isEmpty(action) && !TextUtils.isEmpty(value)) {
            // 解析失败时按未知事件处理
            int nAction = -1;
            // A non-numeric eventType stays -1 and matches no branch, yet it still gets the valid
            // reply below.
            try {
                nAction = Integer.parseInt(action);
            } catch (Exception e) {
            }

            if(nAction == IoConstants.ChannelTypes.TYPE_REMOTE) {
                // 处理keyEvent键盘事件
                Map<String, Object> keyEvent = DanmuPlayHelper.parseEncodedKeys(value);
                // parseEncodedKeys returns every key, so the message is sent only when a keyName
                // entry exists. A name it does not know arrives as code 0.
                if (keyEvent.containsKey(IoConstants.DanmuKeys.KEY_KEYEVENT)) {
                    EventDispatcher.dispatch(new IOMessage(IOEvent.EVENT_KEYEVENT, keyEvent));
                }
            } else if (nAction == IoConstants.ChannelTypes.TYPE_DANMU) {
                // 处理PUSH+PLAY事件

                Map<String, Object> keyDanmuEvent = DanmuPlayHelper.parseJsonMap(value);

                ServiceManager.getLogService().publish(IoConstants.TAG, "KEY_DANMU = " + keyDanmuEvent.toString());
                // Push-play is checked before comment, so it wins when both keys are present. The
                // push is skipped while a forced update dialog is showing, but the reply stays
                // valid.
                if (keyDanmuEvent.containsKey(IoConstants.DanmuKeys.KEY_DANMU_PUSHPLAY)) {
                    Object showing = DataStore.getMemory("update_dialog_is_showing");
                    boolean isShowing = false;
                    if (showing instanceof Boolean) {
                        isShowing = (boolean) showing;
                    }
                    if (!isShowing || !OtaUpdateManager.getInstance().isForceUpdate()) {
                        EventDispatcher.dispatch(new IOMessage(IOEvent.EVENT_DANMU_PUSHPLAY, keyDanmuEvent));
                        DanmuPlayHelper.resetDanmu();
                    }
                } else if (keyDanmuEvent.containsKey(IoConstants.DanmuKeys.KEY_DANMU_COMMENT)) {
                    // 处理评论
                    String comments = keyDanmuEvent.get(IoConstants.DanmuKeys.KEY_DANMU_COMMENT).toString();
                    if (!TextUtils.isEmpty(comments)) {
                        // The comment value is itself JSON with URL-encoded values. Play info must
                        // be fetched before isDanmuSame is checked, because that check reads what
                        // the fetch stored.
                        Map<String, Object> commentInfo = DanmuPlayHelper.parseEncodedJson(comments);
                        // 获取弹幕播放信息
                        DanmuPlayHelper.fetchDanmuPlayInfo(commentInfo);
                        if (DanmuPlayHelper.isDanmuSame()) {
                            EventDispatcher.dispatch(new IOMessage(IOEvent.EVENT_DANMU_COMMENT, commentInfo));
                        }

                        String danmuInfoRsl = DanmuPlayHelper.getDanmuStatus();
                        ServiceManager.getLogService().publish(IoConstants.TAG, "danmuInfoRsl = " + danmuInfoRsl);
                        // With a callback, the danmu status is returned as callback(status).
                        // Without one, the code falls through to the generic valid reply, and the
                        // status is only logged.
                        if (!TextUtils.isEmpty(callback)) {
                            if (null != callback && !callback.equals("")) {
                                danmuInfoRsl = callback + "(" + danmuInfoRsl + ")";
                            }

                            return danmuInfoRsl;
                        }
                    }
                }
            }

            // Reached for every numeric eventType, including unknown ones and skipped pushes.
            if (!TextUtils.isEmpty(callback)) {
                result = callback + IoConstants.mCommandRsltValidCb;
            } else {
                result = IoConstants.mCommandRsltValid;
            }

            ServiceManager.getLogService().publish(IoConstants.TAG, "WeChat**********result = " + result);
        } else {
            if (!TextUtils.isEmpty(callback)) {
                result = callback + IoConstants.mCommandRsltInvalidCb;
            } else {
                result = IoConstants.mCommandRsltInvalid;
            }

            ServiceManager.getLogService().publish(IoConstants.TAG, "WeChat*****null*****result = " + result);
        }

        return result;
    }

    @Override
    public void output(IOMessage info) {

    }

    /**
     * Accepts dotted identifiers, where each part starts with a letter, underscore or $ and
     * continues with word characters or $.
     */
    private static boolean isCallbackName(String name) {
        return name.matches("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*");
    }
}
