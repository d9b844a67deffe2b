/*
 * Builds the recommendation home screen. It inflates the layout with a generated background, shows
 * a loading overlay, binds a RecViewManager to the content area and hands that manager to the
 * RecPageManager created in initPageManager. The page manager then restores any saved state and
 * starts loading.
 */
package com.app.basic.normal;

import android.os.Bundle;
import android.view.View;

import com.app.basic.R;
import com.app.basic.rec.manager.RecViewManager;
import com.telvino.lib.uisdk.widget.FocusImageView;
import com.lib.baseView.LoadingOverlay;
import com.lib.baseView.MedusaActivity;
import com.lib.trans.page.bus.BaseViewManager;
import com.lib.util.UiHelper;
import com.plugin.res.ResManager;

/**
 * 首页
 */
public class RecHomeActivity extends MedusaActivity {

    @Override
    public void initPageManager() {
        pageManager = new RecPageManager();
        pageManager.bindActivity(getSingleActivity());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = ResManager.getInstance().inflate(R.layout.activity_rec, null, false);
        // 背景
        view.setBackgroundDrawable(UiHelper.createBackgroundDrawable());
        setContentView(view);

        // The overlay stays up until RecPageManager's feedback callback hides it, which happens on
        // both success and failure.
        LoadingOverlay.showLoading(getSingleActivity());
        FocusImageView iv       = (FocusImageView) view.findViewById(R.id.rec_image_view);
        BaseViewManager viewManager = new RecViewManager();
        viewManager.bindView(view.findViewById(R.id.rec_content_view));

        // This must come before onRevertBundle, because RecPageManager passes restored state on to
        // this view manager.
        pageManager.addViewManager(viewManager);
        if (savedInstanceState != null) {
            pageManager.onRevertBundle(savedInstanceState);
        }
        pageManager.initViews();

    }

}
