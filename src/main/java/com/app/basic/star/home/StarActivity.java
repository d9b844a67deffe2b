/*
 * Hosts the star detail screen: it inflates the layout, binds a StarInfoViewManager to the focus
 * root, and lets a StarPageManager fetch the data and save or restore state.
 */
package com.app.basic.star.home;

import android.os.Bundle;

import com.app.basic.R;
import com.app.basic.star.home.manager.StarInfoViewManager;
import com.app.basic.star.home.manager.StarPageManager;
import com.lib.baseView.MedusaActivity;
import com.plugin.res.ResManager;

public class StarActivity extends MedusaActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResManager.getInstance().inflate(R.layout.activity_star, null, true));
        StarInfoViewManager infoViewMgr = new StarInfoViewManager();
        infoViewMgr.bindView(findViewById(R.id.star_focusmanager));
        // This must come before restore and initViews, which the page manager forwards to its
        // first view manager.
        pageManager.addViewManager(infoViewMgr);
        // Restore runs before initViews, so the saved sid and scroll position are already in place
        // when the request starts.
        if (savedInstanceState != null) {
            pageManager.onRevertBundle(savedInstanceState);
        }
        pageManager.initViews();
    }


    @Override
    protected void onSaveBundle(Bundle outState) {
        super.onSaveBundle(outState);
        pageManager.onSaveBundle(outState);
    }

    @Override
    public void initPageManager() {
        pageManager = new StarPageManager();
        pageManager.bindActivity(getSingleActivity());
    }
}
