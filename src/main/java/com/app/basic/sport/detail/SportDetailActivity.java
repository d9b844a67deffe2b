/*
 * Hosts the sport match detail screen. It inflates the layout and hands control to a
 * SportDetailPageManager with a single SportDetailViewManager. On page destroy it drops the detail
 * data kept in memory under the parser's key.
 */
package com.app.basic.sport.detail;

import android.os.Bundle;

import com.app.basic.R;
import com.app.basic.sport.detail.manager.SportDetailPageManager;
import com.app.basic.sport.detail.manager.SportDetailViewManager;
import com.app.basic.sport.detail.parser.SportDetailParser;
import com.lib.baseView.MedusaActivity;
import com.lib.core.AppInitializer;
import com.plugin.res.ResManager;

/**
 * description：体育赛事详情
 */
public class SportDetailActivity extends MedusaActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout has to be set before bindActivity, because bindActivity looks up the focus
        // layout by id in this activity.
        setContentView(ResManager.getInstance().inflate(R.layout.activity_sport_detail, null, false));
        pageManager.addViewManager(new SportDetailViewManager());
        pageManager.bindActivity(getSingleActivity());
        // Saved state reaches the view manager before initViews binds the views and starts the
        // detail request.
        if (savedInstanceState != null) {
            pageManager.onRevertBundle(savedInstanceState);
        }
        pageManager.initViews();
    }

    @Override
    protected void onResumePage() {
        super.onResumePage();
    }

    @Override
    public void initPageManager() {
        pageManager = new SportDetailPageManager();
    }

    @Override
    protected void onPageDestroy() {
        super.onPageDestroy();

        AppInitializer.getStorageManager().deleteMemoryData(SportDetailParser.SPORT_DETAIL_DATA);
    }
}
