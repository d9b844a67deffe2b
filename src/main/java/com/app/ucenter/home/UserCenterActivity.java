/*
 * Builds a screen from three view managers. It inflates the channel layout, gives the root a
 * background, binds left, right and menu managers to their parts of the layout and registers them
 * with pageManager. pageManager is assigned in initPageManager and must exist before onCreate
 * reaches addViewManager.
 */
package com.app.ucenter.home;

import android.os.Bundle;
import android.view.View;

import com.app.ucenter.R;
import com.app.ucenter.UCenterHistory;
import com.app.ucenter.home.manager.UCenterMenuViewManager;
import com.app.ucenter.home.manager.UCenterPageManager;
import com.app.ucenter.home.manager.UserCenterLeftViewManager;
import com.app.ucenter.home.manager.UserCenterRightViewManager;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.lib.baseView.MedusaActivity;
import com.lib.util.UiHelper;
import com.plugin.res.ResManager;

public class UserCenterActivity extends MedusaActivity {

    private FocusManagerLayout rootLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View contentView = ResManager.getInstance().inflate(R.layout.activity_channel, null, false);
        setContentView(contentView);
        rootLayout = (FocusManagerLayout) findViewById(R.id.poster_root);
        rootLayout.setAnimationMode(16);

        rootLayout.setBackgroundDrawable(UiHelper.createBackgroundDrawable());

        UserCenterLeftViewManager leftViewManager = new UserCenterLeftViewManager();
        leftViewManager.bindView(findViewById(R.id.poster_left_view));

        UserCenterRightViewManager rightViewManager = new UserCenterRightViewManager();
        rightViewManager.bindView(findViewById(R.id.poster_right_content_layout));

        UCenterMenuViewManager menuViewManager = new UCenterMenuViewManager();
        // The menu manager is bound to the whole root layout, not to a sub-view.
        menuViewManager.bindView(rootLayout);

        // Order matters here: the managers are added and the activity bound before any saved state
        // is restored or views are initialised.
        pageManager.addViewManager(leftViewManager, rightViewManager, menuViewManager);
        pageManager.bindActivity(getSingleActivity());

        if(savedInstanceState != null) {
            // Saved state is handed over only when the activity is recreated, and always before
            // initViews runs.
            pageManager.onRevertBundle(savedInstanceState);
        }

        // UCenterHistory receives pageId as its user id before initViews runs.
        UCenterHistory.setUserId(pageId);

        pageManager.initViews();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void initPageManager() {
        // Assigns the pageManager that onCreate relies on.
        pageManager = new UCenterPageManager();
    }

}
