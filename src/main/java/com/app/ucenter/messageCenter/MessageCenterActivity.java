/*
 * Sets up the message center screen. It inflates the layout, binds a MessageCenterViewManager to
 * it, and registers that manager with the page manager created in initPageManager. The activity is
 * attached and any saved state restored before initViews runs, so the views start from the
 * restored state.
 */
package com.app.ucenter.messageCenter;

import android.os.Bundle;
import android.view.ViewGroup;

import com.app.ucenter.R;
import com.app.ucenter.messageCenter.manager.MessageCenterPageManager;
import com.app.ucenter.messageCenter.manager.MessageCenterViewManager;
import com.lib.baseView.MedusaActivity;
import com.plugin.res.ResManager;

public class MessageCenterActivity extends MedusaActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewGroup page = (ViewGroup) ResManager.getInstance().inflate(R.layout.activity_message_center,
                null, false);
        setContentView(page);

        com.lib.trans.page.bus.BaseViewManager viewManager = new MessageCenterViewManager();
        viewManager.bindView(page);

        pageManager.addViewManager(viewManager);

        pageManager.bindActivity(getSingleActivity());

        // Saved state exists only when the activity is recreated, and only then is it handed to
        // the page manager.
        if (savedInstanceState != null) {
            pageManager.onRevertBundle(savedInstanceState);
        }

        pageManager.initViews();
    }

    @Override
    public void initPageManager() {
        // Supplies the page manager that onCreate registers the view manager with.
        pageManager = new MessageCenterPageManager();
    }
}
