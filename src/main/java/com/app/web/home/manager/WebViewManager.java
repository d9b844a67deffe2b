/*
 * Shows a URL in a FocusWebManagerLayout. bindView finds the web layout, hides its WebView, sets
 * its initial scale and installs a listener, and setData then loads the URL. The URL and the
 * layout's jump name survive activity recreation through the bundle. On restart the page receives
 * a script call, and on destroy the layout is torn down. bindView must run before setData, the
 * bundle methods or getScale, because they use webLayout or context.
 */
package com.app.web.home.manager;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebView;

import com.app.web.R;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.lib.router.BackPressHandler;
import com.lib.trans.page.bus.BaseViewManager;
import com.lib.web.listener.ILoadListener;
import com.lib.web.view.FocusWebManagerLayout;

public class WebViewManager extends BaseViewManager {
    private static final String TAG = "WebViewManager";
    private static final String BUNDLE_URL_KEY = "web_bundle_url_key";
    private static final String BUNDLE_PAGE_NAME = "web_bundle_page_name";

    private Context context;
    private Activity activity;
    private String url;
    private FocusManagerLayout managerLayout;
    private FocusWebManagerLayout webLayout;

    public WebViewManager() {
        setViewManagerId(WebPageManager.WEB_VIEW_MANAGER_ID);
    }

    @Override
    public void bindView(View view) {
        super.bindView(view);
        managerLayout = (FocusManagerLayout) view;
        context = managerLayout.getContext();
        webLayout = (FocusWebManagerLayout) managerLayout.findViewById(R.id.web_view);
        webLayout.getWebView().setVisibility(View.GONE);
        // WebView takes the initial scale as a percentage; getScale computes it from the screen
        // width.
        webLayout.getWebView().setInitialScale(getScale());
        webLayout.setLoadListener(loadListener);
    }

    /**
     * Only the back press is acted on, by handing it to BackPressHandler; the other callbacks
     * ignore their events.
     */
    private ILoadListener loadListener = new ILoadListener() {

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
        }

        @Override
        public void onPageFinished(WebView view, String url) {
        }

        @Override
        public void onLoadTimeOut() {
        }

        @Override
        public void onKey(int keyCode) {

        }

        @Override
        public void onHttpError(int requestcode) {

        }

        @Override
        public void onBackPress() {
            BackPressHandler.handleBackPress();
        }
    };

    @Override
    public <T> void setData(T data) {
        if (data != null) {
            // The url field is stored even when empty, so it is still saved to the bundle, but
            // only a non-empty URL is loaded. A value that is not a String throws
            // ClassCastException.
            url = (String) data;
            if (!TextUtils.isEmpty(url)) {
                webLayout.setLoadingUrl(url);
                webLayout.getWebView().loadUrl(url);
            }
        }
    }

    @Override
    public <T> void onSaveBundle(T bundle) {
        super.onSaveBundle(bundle);
        if (bundle != null && bundle instanceof Bundle) {
            Bundle b = (Bundle) bundle;
            b.putString(BUNDLE_URL_KEY, url);
            // Saved alongside the URL so onRevertBundle can restore the page name.
            b.putString(BUNDLE_PAGE_NAME, webLayout.getJumpName());
        }
    }

    @Override
    public <T> void onRevertBundle(T bundle) {
        super.onRevertBundle(bundle);
        if (bundle != null && bundle instanceof Bundle) {
            Bundle b = (Bundle) bundle;
            url = b.getString(BUNDLE_URL_KEY);
            String pageName = b.getString(BUNDLE_PAGE_NAME);
            // The jump name is restored before setData reloads the URL.
            webLayout.setJumpName(pageName);
            setData(url);
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        if (webLayout != null) {
            //通知Web页面已恢复
            webLayout.getWebView().loadUrl("javascript:resumeActivity()");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webLayout != null) {
            // The listener is detached before destroy, so no callback reaches this manager during
            // teardown.
            webLayout.setLoadListener(null);
            webLayout.destroy();
        }
    }

    /**
     * 计算web页面缩放标准
     *
     * @return 实际值 = (换算值 * designWidth) / 100
     */
    public int getScale() {
        Point screenSize = screenSize();
        Point designSize = designSize();
        // Screen width as a percentage of the 1280-pixel design width, truncated by integer
        // division. A 1920-pixel width gives 150, 1280 gives 100 and 1366 gives 106; the height is
        // not used.
        return screenSize.x * 100 / designSize.x;
    }

    /**
     * 获取设备屏幕尺寸
     */
    private Point screenSize() {
        // Needs context, which bindView sets.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new Point(dm.widthPixels, dm.heightPixels);
    }


    /**
     * 设计屏幕尺寸
     */
    private Point designSize() {
        return new Point(1280, 720);
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

}
