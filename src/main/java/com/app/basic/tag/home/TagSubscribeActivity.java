/*
 * Hosts the tag subscription page: it inflates the layout through the resource manager, hands a
 * TagSubscribeViewManager to the page manager created in initPageManager, and lets that page
 * manager restore and save its state through the Bundle.
 */
package com.app.basic.tag.home;

import android.os.Bundle;
import android.view.View;

import com.app.basic.R;
import com.app.basic.tag.home.manager.TagSubscribePageManager;
import com.app.basic.tag.home.manager.TagSubscribeViewManager;
import com.lib.baseView.MedusaActivity;
import com.lib.trans.page.bus.BaseViewManager;
import com.lib.util.UiHelper;
import com.plugin.res.ResManager;

public class TagSubscribeActivity extends MedusaActivity {

    private BaseViewManager viewManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View contentView = ResManager.getInstance().inflate(R.layout.activity_tag_subscribe, null, true);
        setContentView(contentView);
        contentView.setBackgroundDrawable(UiHelper.createBackgroundDrawable());
        // The view manager is registered and bound before any saved state is restored or initViews
        // is called.
        viewManager = new TagSubscribeViewManager();
        pageManager.addViewManager(viewManager);
        viewManager.bindView(findViewById(R.id.tag_subscribe_focus_manager));
        // Saved state is handed back only when the activity is being recreated; a fresh start goes
        // straight to initViews.
        if(savedInstanceState != null){
            pageManager.onRevertBundle(savedInstanceState);
        }
        pageManager.initViews();
    }

    @Override
    protected void onSaveBundle(Bundle bundle) {
        super.onSaveBundle(bundle);
        pageManager.onSaveBundle(bundle);
    }

    @Override
    public void initPageManager() {
        pageManager = new TagSubscribePageManager();
        pageManager.bindActivity(getSingleActivity());
    }
}
