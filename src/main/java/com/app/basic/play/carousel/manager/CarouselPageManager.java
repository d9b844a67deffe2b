/*
 * Page manager for the carousel screen. It keeps the bound activity and the CarouselViewManager
 * from slot 0 of the added array, and starts playback through setData(null) in initViews. On
 * destroy it removes two carousel channel entries from in-memory storage.
 */
package com.app.basic.play.carousel.manager;

import android.app.Activity;

import com.lib.baseView.BasicTokenPageManager;
import com.lib.core.AppInitializer;
import com.lib.trans.page.bus.BaseViewManager;

public class CarouselPageManager extends BasicTokenPageManager {
    private Activity activity;
    private CarouselViewManager viewManager;

    @Override
    public void bindActivity(Activity rootView) {
        this.activity = rootView;
    }

    @Override
    public void addViewManager(BaseViewManager[] viewManagers) {
        super.addViewManager(viewManagers);
        this.viewManager = (CarouselViewManager) viewManagers[0];
    }

    @Override
    public void initViews() {
        // The null argument is ignored, because setData reads its play parameters from the current
        // route URI.
        viewManager.setData(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppInitializer.getStorageManager().deleteMemoryData("carousel_channel_group_data");
        AppInitializer.getStorageManager().deleteMemoryData("carousel_channel_one_day_data");
    }
}
