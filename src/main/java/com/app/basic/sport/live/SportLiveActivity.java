/*
 * Hosts the sports live page. It inflates the layout through ResManager, clears the match layout's
 * background, then drives the page manager through bindActivity, addViewManager and initViews, in
 * that order. initPageManager supplies the SportLivePageManager, and onPageDestroy passes teardown
 * on to it after the base class.
 */
package com.app.basic.sport.live;

import android.os.Bundle;

import com.app.basic.R;
import com.app.basic.sport.live.manager.SportLivePageManager;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.lib.baseView.MedusaActivity;
import com.plugin.res.ResManager;

public class SportLiveActivity extends MedusaActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(
                ResManager.getInstance().inflate(R.layout.activity_sport_live, null, false));
        FocusManagerLayout matchLayout = (FocusManagerLayout) findViewById(
                R.id.sport_live_match_manager_layout);
        matchLayout.setBackgroundDrawable(null);
        // The activity must be bound first, because initViews finds the match layout through the
        // stored activity.
        pageManager.bindActivity(getSingleActivity());
        pageManager.addViewManager();
        pageManager.initViews();
    }

    @Override
    public void initPageManager() {
        this.pageManager = new SportLivePageManager();
    }

    @Override
    protected void onSaveBundle(Bundle outState) {
        super.onSaveBundle(outState);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onPageDestroy() {
        super.onPageDestroy();
        // Skips manager teardown when no page manager was ever assigned.
        if (pageManager != null) {
            pageManager.onDestroy();
        }
    }
}
