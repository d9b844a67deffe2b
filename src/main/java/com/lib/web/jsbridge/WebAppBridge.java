/*
 * JavaScript bridge for general page-to-client calls: back and key presses are handed to the
 * layout on the main thread, logs and signatures from CommonUtil.generateSign return directly, and
 * numeric info or event requests pass through the layout's dispatcher.
 */
package com.lib.web.jsbridge;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import com.lib.service.ServiceManager;
import com.lib.util.CommonUtil;
import com.lib.web.view.FocusWebManagerLayout;

/**
 * web端与客户端交互的桥接
 *
 */
public class WebAppBridge {

    private static final String TAG = "WebAppInterface";

    private FocusWebManagerLayout webLayout;

    public WebAppBridge(FocusWebManagerLayout webLayout) {
        this.webLayout = webLayout;
    }

    @JavascriptInterface
    public void back() {
        ServiceManager.getLogService().publish(TAG, "WebAppInterface, back()");
        // JavascriptInterface methods run on a WebView background thread, so UI work is posted to
        // the main looper; back() returns before onBackPress runs.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (null != webLayout) {
                    webLayout.onBackPress();
                }
            }
        });

    }

    @JavascriptInterface
    public void outKey(final int keyNum) {
        ServiceManager.getLogService().publish(TAG, "WebAppInterface, keyNum:" + keyNum);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (null != webLayout) {
                    webLayout.onKey(keyNum);
                }
            }
        });
    }

    @JavascriptInterface
    public void log(String log) {
        ServiceManager.getLogService().publish(TAG, log);
    }

    @JavascriptInterface
    public String md5Encrypt(String str) {
        String result = CommonUtil.generateSign(str);
        ServiceManager.getLogService().develop(TAG, result);
        return result;
    }

    //===========================Web端Begin=======================

    @JavascriptInterface
    public String getCommonInfo(String cmd) {
        // The page sends the id as text; null, empty or non-numeric input yields "", as does any
        // exception from the module or an id no module claims.
        String result = "";
        if (cmd != null && cmd.length() > 0) {
            try {
                int cmdId = Integer.parseInt(cmd);
                result = webLayout.getDispatcher().getEventInfo(cmdId);
            } catch (Exception e) {
                e.printStackTrace();
                result = "";
            }
        }
        return result;
    }

    //执行Web端发来的事件
    @JavascriptInterface
    public String execCommonEvent(int cmd, String params) {
        ServiceManager.getLogService().develop(TAG, "execCommonEvent:" + cmd + " value:" + params);
        // Returns "0" at once; the action runs later on the main thread, so this value does not
        // report whether it succeeded.
        webLayout.getDispatcher().postExecEvent(cmd, params);
        return "0";
    }

    //===========================Web端END=======================
}
