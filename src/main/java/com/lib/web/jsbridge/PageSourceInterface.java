/*
 * Receives page HTML from JavaScript and marks the layout's web load as failed when the text
 * contains "404 Not Found"; a null html or a null layout leaves the flag untouched.
 */
package com.lib.web.jsbridge;

import android.webkit.JavascriptInterface;

import com.lib.web.view.FocusWebManagerLayout;

/**
 * 检查网页源码，遇到404页面时标记加载失败
 *
 */
public class PageSourceInterface {

    private FocusWebManagerLayout webLayout;

    public PageSourceInterface(FocusWebManagerLayout webLayout) {
        this.webLayout = webLayout;
    }

    @JavascriptInterface
    public void showSource(String html) {
        if (null != html && html.contains("404 Not Found")) {
            if (null != webLayout) {
                webLayout.setWebLoadFlag(false);
            }
        }
    }
}
