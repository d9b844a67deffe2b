/*
 * Sets up the detail page by building the view tree under a focus-managing root layout and wiring
 * the info, minor and main view managers into a DetailHomePageManager. It then either builds fresh
 * views or restores them from saved state. Back presses go through only when this activity holds
 * the top page record or there is none.
 */
package com.app.basic.detail;

import android.os.Bundle;
import android.view.View;

import com.app.basic.R;
import com.app.basic.detail.manager.DetailHomePageManager;
import com.app.basic.detail.manager.DetailInfoViewManager;
import com.app.basic.detail.manager.DetailMainViewManager;
import com.app.basic.detail.manager.DetailMinorViewManager;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.hm.playsdk.BasePlayActivity;
import com.lib.control.PageManager;
import com.lib.control.PageRecord;
import com.plugin.res.ResManager;

public class DetailHomeActivity extends BasePlayActivity {

    @Override
    public void initPageManager() {
        pageManager = new DetailHomePageManager();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FocusManagerLayout focusManagerLayout = new FocusManagerLayout(getSingleActivity());
        View rootView = ResManager.getInstance().inflate(R.layout.activity_detail, focusManagerLayout, true);
        setContentView(focusManagerLayout);

        DetailInfoViewManager infoViewManager = new DetailInfoViewManager();
        infoViewManager.bindView(rootView);
        DetailMinorViewManager minorViewManager = new DetailMinorViewManager();
        minorViewManager.bindView(rootView);
        // The main manager takes the other two in its constructor, so they are created and bound
        // before it.
        DetailMainViewManager mainViewManager = new DetailMainViewManager(infoViewManager, minorViewManager);
        mainViewManager.bindView(rootView);

        pageManager.addViewManager(infoViewManager, mainViewManager, minorViewManager);
        pageManager.bindActivity(getSingleActivity());

        // A null bundle means a fresh start; otherwise the managers rebuild from the saved state.
        if (savedInstanceState == null) {
            pageManager.initViews();
        } else {
            pageManager.onRevertBundle(savedInstanceState);
        }
    }

    @Override
    public void onBackPressed() {
        PageRecord topRecord = PageManager.getInstance().getTopRecord();
        // Another activity owns the top record, so back is swallowed here; with no record or with
        // this activity on top, default handling runs.
        if (topRecord != null && topRecord.getActivity() != this) {
            return;
        }
        super.onBackPressed();
    }
}
