/*
 * JavaScript bridge for player commands: each call is logged, gets 100000 added to the page's
 * command number and goes to the layout's dispatcher, which reads values synchronously or queues
 * actions onto the main thread.
 */
package com.lib.web.jsbridge;

import android.webkit.JavascriptInterface;

import com.lib.service.ServiceManager;
import com.lib.web.view.FocusWebManagerLayout;

/**
 * 播放器网页端交互的桥接
 *
 */
public class PlayWebBridge {

    private static final String TAG = "WebPlayController";

    private FocusWebManagerLayout webLayout;

    public PlayWebBridge(FocusWebManagerLayout webLayout) {
        this.webLayout = webLayout;
    }

    @JavascriptInterface
    public String getPlayInfo(int command) {
        ServiceManager.getLogService().develop(TAG, "getPlayInfo: " + command);
        // Page command 3 becomes 100003, INFO_SCALE_MODE, which the dispatcher routes to the
        // player module.
        return webLayout.getDispatcher().getEventInfo(100000 + command);
    }

    @JavascriptInterface
    public void execPlayEvent(int command, String value) {
        ServiceManager.getLogService().develop(TAG, "execPlayEvent: " + command + " value:" + value);
        webLayout.getDispatcher().postExecEvent(100000 + command, value);
    }
}
