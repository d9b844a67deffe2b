/*
 * Hosts the web page. It creates a WebPageManager, stores the router Uri for it and attaches one
 * WebViewManager bound to the activity's layout. It then either restores the saved URL or loads
 * the URL taken from the Uri.
 */
package com.app.web.home;

import android.os.Bundle;

import com.app.web.R;
import com.app.web.WebModule;
import com.app.web.home.manager.WebPageManager;
import com.app.web.home.manager.WebViewManager;
import com.lib.baseView.MedusaActivity;
import com.lib.core.AppInitializer;
import com.plugin.res.ResManager;

/**
 * MedusaActivity多页面管理
 * 页面管理类 WebPageManager
 */

public class WebActivity extends MedusaActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(ResManager.getInstance().inflate(R.layout.activity_web, null, false));
        WebViewManager viewManager = new WebViewManager();
        // addViewManager passes the activity on to the view manager, so bindActivity, as done in
        // initPageManager, must already have run; otherwise a null activity is passed.
        pageManager.addViewManager(viewManager);


        viewManager.bindView(findViewById(R.id.web_focusmanagerlayout));

        // On recreation the URL comes from the saved bundle instead of from the router Uri.
        if (savedInstanceState != null) {
            pageManager.onRevertBundle(savedInstanceState);
        } else {
            pageManager.initViews();
        }
    }

    @Override
    protected void onSaveBundle(Bundle outState) {
        super.onSaveBundle(outState);
        pageManager.onSaveBundle(outState);

    }

    /***
     *  初始化管理者
     */
    @Override
    public void initPageManager() {
        pageManager  = new WebPageManager();
        pageManager.bindActivity(getSingleActivity());
        // Must come before initViews, which reads this Uri under the same key and fails if it is
        // null.
        AppInitializer.getStorageManager().saveMemoryData(WebModule.WEB_ROUTER_VALUE, getRouterUri());
    }
}
