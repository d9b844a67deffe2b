/*
 * Hosts the sport match screen: it inflates the layout, sets the shared background and hands view
 * setup to a SportMatchPageManager holding one SportMatchViewManager. When the page is destroyed,
 * it clears the reservations kept by SportMatchUtils.
 */
package com.app.basic.sport.match;

import android.os.Bundle;
import android.view.View;

import com.app.basic.R;
import com.app.basic.sport.match.manager.SportMatchPageManager;
import com.app.basic.sport.match.manager.SportMatchViewManager;
import com.lib.baseView.MedusaActivity;
import com.lib.util.UiHelper;
import com.plugin.res.ResManager;

public class SportMatchActivity extends MedusaActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View contentView = ResManager.getInstance().inflate(R.layout.activity_sport_match, null, false);
        contentView.setBackgroundDrawable(UiHelper.createBackgroundDrawable());
        setContentView(contentView);

        // The view manager is added and the activity bound before any saved bundle is restored and
        // before initViews, so the views are built with restored state in place.
        pageManager.addViewManager(new SportMatchViewManager());
        pageManager.bindActivity(getSingleActivity());

        if (savedInstanceState != null) {
            pageManager.onRevertBundle(savedInstanceState);
        }

        pageManager.initViews();

    }

    @Override
    public void initPageManager() {
        // Supplies the concrete page manager that onCreate then configures.
        pageManager = new SportMatchPageManager();
    }

    @Override
    protected void onPageDestroy() {
        super.onPageDestroy();
        SportMatchUtils.clearReservations();
    }
}
