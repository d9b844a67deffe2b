/*
 * Page manager for the web screen that drives a single view manager. It keeps the activity, hands
 * it to a WebViewManager and chooses the initial URL from the stored router Uri. It forwards
 * bundle saving and restoring, key events and lifecycle calls to that view manager. addViewManager
 * must be called before initViews, dispatchKeyEvent or any lifecycle method, because these
 * dereference viewManager without a null check.
 */
package com.app.web.home.manager;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.app.web.WebModule;
import com.lib.core.AppInitializer;
import com.lib.trans.page.bus.BasePageManager;
import com.lib.trans.page.bus.BaseViewManager;

/**
 * Web页面管理者
 */
public class WebPageManager extends BasePageManager<BaseViewManager> {

    public static final int WEB_VIEW_MANAGER_ID = 1;
    // 当前view管理者
    private BaseViewManager viewManager = null ;
    private Activity activity;

    @Override
    public void addViewManager(BaseViewManager... mViewManager) {
        // Only the first argument is kept; any others are ignored, and a call with no arguments
        // throws.
        viewManager = mViewManager[0];
        if (viewManager instanceof WebViewManager) {
            ((WebViewManager) viewManager).setActivity(activity);
        }
    }

    @Override
    public void bindActivity(Activity rootView) {
        activity = rootView;
    }

    @Override
    public void initViews() {
        // The stored Uri must be non-null, and sid takes priority over linkValue. With only
        // "?linkValue=L" the URL is L; with "?sid=S&linkValue=L" it is S. With neither, an empty
        // string is passed, which WebViewManager does not load.
        Uri uri = (Uri) AppInitializer.getStorageManager().getMemoryData(WebModule.WEB_ROUTER_VALUE);
        String url = uri.getQueryParameter("sid");
        if(TextUtils.isEmpty(url)){
            url = uri.getQueryParameter("linkValue");
        }
        viewManager.setData(TextUtils.isEmpty(url) ? "" : url);
    }

    @Override
    public <E> void onSaveBundle(E bundle) {
        super.onSaveBundle(bundle);
        if (viewManager != null) {
            viewManager.onSaveBundle(bundle);
        }
    }

    @Override
    public <E> void onRevertBundle(E bundle) {
        super.onRevertBundle(bundle);
        if (viewManager != null) {
            viewManager.onRevertBundle(bundle);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent keyEvent){
         // The view manager's answer is returned unchanged; this page manager adds no key handling
         // of its own.
         return viewManager.dispatchKeyEvent(keyEvent);
    }

    @Override
    public void onStart() {
        super.onStart();
        viewManager.onStart();
    }
    @Override
    public void onRestart() {
        super.onRestart();
        viewManager.onRestart();
    }

    @Override
    public void onResume() {
        super.onResume();
        viewManager.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        viewManager.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        viewManager.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        viewManager.onDestroy();
    }


}
