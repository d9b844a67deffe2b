/*
 * Handles a play command from a web page, which must carry pSid, sSid and contentType that are
 * non-empty and not the text "undefined". Valid input is routed to the player through
 * DanmuPlayHelper unless a forced update dialog is showing. The reply is the fixed JSON from
 * IoConstants, wrapped as callback(...) when the callback name passes isCallbackName. output does
 * nothing.
 */
package com.lib.iochannel;

import android.text.TextUtils;

import com.lib.ota.OtaUpdateManager;
import com.lib.service.ServiceManager;
import com.lib.util.DataStore;

import java.util.HashMap;
import java.util.Map;

/**
 * 微信输入输入——设备
 */
public class WeChatPlayDevice implements IIODevice {
    private Map<String, Object> playParams = null;
    private String undefinedMarker = "undefined";

    @Override
    public String input(Map<String, String> cmdParams) {
        ServiceManager.getLogService().publish(IoConstants.TAG, "WeChatPlay---params = " + cmdParams.toString());
        String result;
        String pSid = cmdParams.get("pSid");
        String sSid = cmdParams.get("sSid");
        String contentType = cmdParams.get("contentType");
        String callback = cmdParams.get("callback");
        // A malformed callback name is dropped so the reply is plain JSON; for example, "cb(" is
        // rejected.
        if (!TextUtils.isEmpty(callback) && !isCallbackName(callback)) {
            callback = null;
        }
        if(!TextUtils.isEmpty(pSid) && !TextUtils.isEmpty(sSid) &&
                !TextUtils.isEmpty(contentType) && !undefinedMarker.equals(pSid) &&
                !undefinedMarker.equals(sSid) && !undefinedMarker.equals(contentType)) {
            boolean isShowing;
            Object showing = DataStore.getMemory("update_dialog_is_showing");
            if (showing instanceof Boolean) {
                isShowing = (boolean) showing;
            } else {
                isShowing = false;
            }
            // Routing is skipped only when the dialog flag is true and the update is forced. The
            // reply is valid either way.
            if (!isShowing || !OtaUpdateManager.getInstance().isForceUpdate()) {
                playParams = new HashMap<>();
                playParams.put("pid", pSid);
                playParams.put("sid", sSid);
                // No mode key is set, so routeToPlayer uses MODE_VOD here even for a live
                // contentType.
                playParams.put("contentType", contentType);

                DanmuPlayHelper.routeToPlayer(playParams);
                DanmuPlayHelper.resetDanmu();
            }

            if (!TextUtils.isEmpty(callback)) {
                result = callback + IoConstants.mCommandRsltValidCb;
            } else {
                result = IoConstants.mCommandRsltValid;
            }

            ServiceManager.getLogService().publish(IoConstants.TAG, "WeChatPlay**********result = " + result);
        } else {
            // Invalid input, such as a missing sSid, gives status -2, wrapped in the callback when
            // one is present.
            if (!TextUtils.isEmpty(callback)) {
                result = callback + IoConstants.mCommandRsltInvalidCb;
            } else {
                result = IoConstants.mCommandRsltInvalid;
            }

            ServiceManager.getLogService().publish(IoConstants.TAG, "WeChatPlay*****null*****result = " + result);
        }

        return result;
    }

    @Override
    public void output(IOMessage info) {

    }

    private static boolean isCallbackName(String name) {
        return name.matches("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*");
    }
}
