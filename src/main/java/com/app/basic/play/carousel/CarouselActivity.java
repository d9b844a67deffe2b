/*
 * Sets up the carousel play screen. It inflates the layout, binds one CarouselViewManager to the
 * focus layout and hands it to the page manager, whose initViews starts playback. When the page is
 * destroyed, the page manager is torn down and the carousel records are cleared.
 */
package com.app.basic.play.carousel;

import android.os.Bundle;

import com.app.basic.R;
import com.app.basic.play.ScreenPlayActivity;
import com.app.basic.play.carousel.manager.CarouselPageManager;
import com.app.basic.play.carousel.manager.CarouselViewManager;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.hm.playsdk.viewModule.list.carousel.record.CarouselRecordUtil;
import com.lib.trans.page.bus.BaseViewManager;
import com.plugin.res.ResManager;

public class CarouselActivity extends ScreenPlayActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResManager.getInstance().inflate(R.layout.activity_carousel_channel, null, false));


        FocusManagerLayout layout = (FocusManagerLayout) findViewById(R.id.activity_carousel_focus_manager_layout_view);
        // 初始化 ViewManager
        BaseViewManager[] viewManagers = new BaseViewManager[1];
        // Slot 0 must hold a CarouselViewManager, because CarouselPageManager.addViewManager casts
        // viewManagers[0] to that type.
        viewManagers[0] = new CarouselViewManager();
        // 视图管理类与布局进行绑定
        viewManagers[0].bindView(layout);
        pageManager.bindActivity(getSingleActivity());
        pageManager.addViewManager(viewManagers);
        // bindView must run before this call: initViews calls setData, which starts play on the
        // PlayerView that bindView looked up.
        pageManager.initViews();
    }

    @Override
    public void initPageManager() {
        pageManager = new CarouselPageManager();
    }

    @Override
    protected void onPageDestroy() {
        super.onPageDestroy();
        if (pageManager != null) {
            pageManager.onDestroy();
        }
        CarouselRecordUtil.clearRecords();
    }

}
