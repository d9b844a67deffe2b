/*
 * Handles a push-to-play command from a phone. input requires pSid, sSid and contentType to be
 * present and not the text "undefined". Unless a forced update dialog is showing, it builds a
 * param map and hands it to DanmuPlayHelper.routeToPlayer. It returns a fixed valid or invalid
 * JSON reply, and output does nothing.
 */
package com.lib.iochannel;

import android.text.TextUtils;

import com.lib.ota.OtaUpdateManager;
import com.lib.service.ServiceManager;
import com.lib.util.DataStore;

import java.util.HashMap;
import java.util.Map;

/**
 * push+play设备
 */
public class PushPlayDevice implements IIODevice {
    private  Map<String, Object> pushParams = null;
    private String undefinedMarker = "undefined";

    @Override
    public String input(Map<String, String> cmdParams) {
        ServiceManager.getLogService().publish(IoConstants.TAG, "MobilePushPlay---params = " + cmdParams.toString());
        String result;
        String pSid = cmdParams.get("pSid");
        String sSid = cmdParams.get("sSid");
        String contentType = cmdParams.get("contentType");
        String position = cmdParams.get("position");
        // The literal text "undefined" is rejected as if the value were missing, so pSid=undefined
        // gives the invalid reply.
        if(!TextUtils.isEmpty(pSid) && !TextUtils.isEmpty(sSid) &&
                !TextUtils.isEmpty(contentType) && !undefinedMarker.equals(pSid) &&
                !undefinedMarker.equals(sSid) && !undefinedMarker.equals(contentType)) {
            boolean isShowing = false;
            // The dialog flag is read from in-memory DataStore, and anything other than a Boolean
            // counts as not showing.
            Object showing = DataStore.getMemory("update_dialog_is_showing");
            if (showing instanceof Boolean) {
                isShowing = (boolean) showing;
            }
            // 强制升级弹框显示时不处理推送播放
            if (isShowing && OtaUpdateManager.getInstance().isForceUpdate()) {
                // The reply still reports valid while a forced update dialog is up, but nothing is
                // routed.
                return IoConstants.mCommandRsltValid;
            }
            // A new map is made for each accepted call, so values from earlier pushes never carry
            // over.
            pushParams = new HashMap<>();
            pushParams.put("pid", pSid);
            pushParams.put("sid", sSid);
            pushParams.put("contentType", contentType);

            // 代表为直播,增加相应的键值
            if ("live".equals(contentType)) {
                // A live contentType adds mode=live, which makes routeToPlayer choose live play.
                pushParams.put("mode", "live");
            }

            if (!TextUtils.isEmpty(position)) {
                pushParams.put("lastPlayTime", position);
            }
            DanmuPlayHelper.routeToPlayer(pushParams);
            DanmuPlayHelper.resetDanmu();

            result = IoConstants.mCommandRsltValid;
        } else {
            result = IoConstants.mCommandRsltInvalid;
        }

        ServiceManager.getLogService().publish(IoConstants.TAG, "MobilePushPlay**********result = " + result);
        return result;
    }

    @Override
    public void output(IOMessage info) {

    }
}
