/*
 * Shows a web page in the right-hand pane, using the siteCode of the content item received through
 * KEY_RESPONSE_CONTENT as the URL. bindView climbs to the enclosing FocusManagerLayout to find the
 * toolbar and the empty-state view. It then builds a FocusWebManagerLayout inside the container,
 * hidden until a non-empty URL arrives. Load timeouts and HTTP errors publish an error code and
 * swap the page for the empty layout. Key codes coming from the page are forwarded to the host
 * listener as focus-move events.
 */
package com.app.basic.vod.h5;

import com.app.basic.vod.VodRightViewManager;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewParent;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.app.basic.R;
import com.app.basic.vod.VodErrorCodes;
import com.telvino.lib.uisdk.util.ScaleUtil;
import com.telvino.lib.uisdk.widget.FocusFrameLayout;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.lib.baseView.BasicTokenViewManager;
import com.lib.data.model.GlobalModel;
import com.lib.router.BackPressHandler;
import com.lib.service.ServiceManager;
import com.lib.web.listener.ILoadListener;
import com.lib.web.view.FocusWebManagerLayout;
import com.quadarix.android.toolbar.ToolBarView;

public class WebViewRightManager extends BasicTokenViewManager {
    protected FocusFrameLayout container;
    private FocusWebManagerLayout webLayout;
    private ToolBarView toolBar;
    private View emptyLayout;
    private String url;
    /**
     * Kept so that EVENT_RESTORE_MODEL can reload the same page without a new content message.
     */
    private GlobalModel.ContentInfo.ContentItemInfo siteInfo;
    /**
     * Event codes sent to the host's eventListener when the page asks to hand focus left or up.
     */
    public static final int EVENT_LEFT_FOCUS = 0x600;
    public static final int EVENT_UP_FOCUS = 0x601;
    private static final String TAG = "WebViewRightManager";

    @Override
    public void bindView(View view) {
        super.bindView(view);
        container = (FocusFrameLayout) view;
        // The toolbar must be resolved before initWebView runs, because initWebView reads its
        // visibility and child count to choose the top margin. In the other order the margin would
        // never be applied.
        FocusManagerLayout focusManagerLayout = findFocusManagerLayout(container);
        if (focusManagerLayout != null) {
            toolBar = (ToolBarView) focusManagerLayout
                    .findViewById(R.id.poster_right_toolbar);
        }

        // This stays null when no FocusManagerLayout ancestor exists, so every later use checks
        // for null first.
        emptyLayout = findEmptyLayout(container);

        initWebView();
    }

    @Override
    public <T> void setData(T data) {
        // The data must be a String, or the cast throws. A null or empty URL changes nothing, so
        // the web and empty layouts keep their current visibility.
        if (data != null) {
            url = (String) data;
            if (!TextUtils.isEmpty(url)) {
                webLayout.setVisibility(View.VISIBLE);
                if (null != emptyLayout) {
                    emptyLayout.setVisibility(View.GONE);
                }
                webLayout.setLoadingUrl(url);
                webLayout.getWebView().loadUrl(url);
            }
        }
    }

    @Override
    public <T> void handleMessage(int what, T params) {
        super.handleMessage(what, params);
        switch (what) {
            case VodRightViewManager.EVENT_RELEASE_MODEL:
                // The web layout is detached and its listener cleared before it is destroyed, so
                // the layout no longer holds this manager's callbacks.
                container.removeAllViews();
                if (webLayout != null) {
                    webLayout.setLoadListener(null);
                    webLayout.destroy();
                }
                break;
            case VodRightViewManager.KEY_RESPONSE_CONTENT:
                siteInfo = (GlobalModel.ContentInfo.ContentItemInfo) params;
                // A null siteInfo becomes "", which setData ignores.
                setData(siteInfo == null ? "" : siteInfo.siteCode);
                break;
            case VodRightViewManager.EVENT_RESTORE_MODEL:
                // Reloads from the siteInfo stored by the last KEY_RESPONSE_CONTENT message.
                setData(siteInfo == null ? "" : siteInfo.siteCode);
                break;
            default:
                break;
        }
    }

    private View findEmptyLayout(FocusFrameLayout parent) {
        FocusManagerLayout focusManagerLayout = findFocusManagerLayout(parent);
        if (focusManagerLayout == null) {
            return null;
        }

        return focusManagerLayout
                .findViewById(R.id.poster_right_content_empty_layout);
    }

    /**
     * The walk starts at the view's parent, not at the view itself, and climbs until it reaches a
     * FocusManagerLayout. It returns null when it runs past the top of the hierarchy without a
     * match.
     */
    private FocusManagerLayout findFocusManagerLayout(View view) {
        if (view == null) {
            return null;
        }

        ViewParent viewParent = view.getParent();
        // null is never an instance, so the loop keeps going past a null parent, and the null
        // check inside it ends the walk.
        while (viewParent instanceof FocusManagerLayout == false) {
            if (viewParent == null) {
                return null;
            }
            viewParent = viewParent.getParent();
        }

        if (viewParent instanceof FocusManagerLayout) {
            return (FocusManagerLayout) viewParent;
        } else {
            return null;
        }
    }

    private void initWebView() {
        ILoadListener loadListener = new ILoadListener() {

            @Override
            public void onReceivedError(WebView view, int errorCode, String description,
                                        String failingUrl) {
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
            }

            @Override
            public void onPageFinished(WebView view, String url) {

            }

            @Override
            public void onKey(int eventCode) {
                // Key code 1 asks the host to move focus left and 2 asks it to move focus up, both
                // sent with the id WEBVIEW_PAGE_MANAGER_ID.
                if (1 == eventCode && eventListener != null) {
                    eventListener.handleViewManager(VodRightViewManager.WEBVIEW_PAGE_MANAGER_ID, EVENT_LEFT_FOCUS, null);
                }

                if (2 == eventCode && eventListener != null) {
                    eventListener.handleViewManager(VodRightViewManager.WEBVIEW_PAGE_MANAGER_ID, EVENT_UP_FOCUS, null);
                }
            }

            @Override
            public void onBackPress() {
                //处理返回键栈
                BackPressHandler.handleBackPress();
            }

            @Override
            public void onLoadTimeOut() {

                // A timeout publishes errorCodeEight and an HTTP error publishes errorCodeNine
                // under the same module. Both then make the web layout INVISIBLE, so it keeps its
                // space, and show the empty layout when one exists.
                ServiceManager.getLogService().publish(VodErrorCodes.errorModule, VodErrorCodes.errorCodeEight);
                webLayout.setVisibility(View.INVISIBLE);
                if (null != emptyLayout) {
                    emptyLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onHttpError(int errorCode) {
                ServiceManager.getLogService().publish(VodErrorCodes.errorModule, VodErrorCodes.errorCodeNine);
                webLayout.setVisibility(View.INVISIBLE);
                if (null != emptyLayout) {
                    emptyLayout.setVisibility(View.VISIBLE);
                }
            }
        };
        webLayout = new FocusWebManagerLayout(container.getContext());
        webLayout.setLoadListener(loadListener);
        // The layout stays hidden until setData receives a non-empty URL.
        webLayout.setVisibility(View.GONE);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        // The scaled 90 top margin is applied only when the toolbar was found, is VISIBLE and has
        // at least one child.
        if (toolBar != null && toolBar.getVisibility() == View.VISIBLE && toolBar.getChildCount() > 0) {
            params.topMargin = ScaleUtil.scale(90);
        }
        webLayout.setLayoutParams(params);
        container.addView(webLayout);
    }
}
