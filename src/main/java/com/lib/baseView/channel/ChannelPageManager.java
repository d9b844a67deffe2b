/*
 * Page manager for a channel screen made of three view managers: a left list, a right content area
 * and a right menu. It tags each manager with a fixed id and registers one shared listener that
 * forwards every event, with the sender's id, to the subclass's handleEvent. onStop unregisters
 * that listener from all three.
 */
package com.lib.baseView.channel;

import android.app.Activity;

import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.lib.baseView.BasicTokenPageManager;
import com.lib.common.R;
import com.lib.trans.page.bus.BasePageManager;
import com.lib.trans.page.bus.BaseViewManager;
import com.lib.view.widget.NetFocusImageView;

public abstract class ChannelPageManager extends BasicTokenPageManager<BaseViewManager> {

    public static final int CHANNEL_LEFT_ID = 1;
    public static final int CHANNEL_RIGHT_ID = 2;
    public static final int CHANNEL_RIGHT_MENU_ID = 3;

    protected BaseViewManager leftManager;
    protected BaseViewManager rightManager;
    protected BaseViewManager rightMenuManager;

    protected FocusManagerLayout rootLayout;

    protected NetFocusImageView posterBackground;

    protected BasePageManager.EventListener eventListener = new BasePageManager.EventListener() {

        @Override
        public <T> void handleViewManager(int viewPageId, int event, T object) {
            handleEvent(viewPageId, event, object);
        }
    };

    public abstract <T> void handleEvent(int viewPageId, int event, T object);

    @Override
    public void addViewManager(BaseViewManager... viewManagers) {
        super.addViewManager(viewManagers);
        // Managers must be passed in the order left, right, menu, and at least three are required.
        leftManager = viewManagers[0];
        rightManager = viewManagers[1];
        rightMenuManager = viewManagers[2];

        leftManager.setViewManagerId(CHANNEL_LEFT_ID);
        rightManager.setViewManagerId(CHANNEL_RIGHT_ID);
        rightMenuManager.setViewManagerId(CHANNEL_RIGHT_MENU_ID);

        leftManager.registerEventListener(eventListener);
        rightManager.registerEventListener(eventListener);
        rightMenuManager.registerEventListener(eventListener);
    }

    @Override
    public void bindActivity(Activity rootView) {
        // The activity layout must contain poster_root with poster_bg_img inside it, since both
        // are looked up and cast here.
        rootLayout = (FocusManagerLayout) rootView.findViewById(R.id.poster_root);
        posterBackground = (NetFocusImageView) rootLayout.findViewById(R.id.poster_bg_img);
    }

    @Override
    public void initViews() {

    }

    @Override
    public void onStop() {
        super.onStop();
        // After this, events from the three managers are no longer forwarded to handleEvent.
        eventListener = null;
        leftManager.registerEventListener(null);
        rightManager.registerEventListener(null);
        rightMenuManager.registerEventListener(null);
    }
}
