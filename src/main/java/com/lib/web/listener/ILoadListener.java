package com.lib.web.listener;

import android.graphics.Bitmap;
import android.webkit.WebView;

/**
 * Load events and keys of the web page in FocusWebManagerLayout.
 */
public interface ILoadListener {
    void onKey(int keycode);

    void onPageStarted(WebView view, String url, Bitmap favicon);

    void onPageFinished(WebView view, String url);

    void onReceivedError(WebView view, int errorCode, String description, String failingUrl);

    /**
     * @param code 404, 500, or 0 for another error page
     */
    void onHttpError(int code);

    void onLoadTimeOut();

    void onBackPress();
}
