/*
 * Defines the contract for a page controller that holds view managers of type T and binds them to
 * an Activity. It declares the hooks through which lifecycle calls, key events and saved state are
 * passed on to those view managers. Only bindActivity, addViewManager and initViews must be
 * implemented; the other hooks default to no-ops. EventListener is the channel through which view
 * managers address one another by id.
 */
package com.lib.trans.page.bus;

import android.app.Activity;
import android.view.KeyEvent;

/**
 * 页面管理器:
 * 1.负责管理页面成员视图管理器的绑定
 * 2.负责分发页面状态更新和事件到各个页面成员视图管理器
 */
public abstract class BasePageManager<T extends BaseViewManager> {

    public abstract void bindActivity(Activity pageActivity);

    public void bindPageId(String pageId) {};

    public <E> void bindPageToken(E token) {}

    public abstract void addViewManager(T... vm);

    public abstract void initViews();

    public <E> void onSaveBundle(E outState){};

    public <E> void onRevertBundle(E inState){};

    public boolean dispatchKeyEvent(KeyEvent event) {
        return false;
    }

    public void onStart(){}

    public void onRestart() {}

    public void onResume() {}

    public void onPause() {}

    public void onStop() {}

    public void onDestroy() {}

    /*页面成员视图间事件监听器*/
    public static interface EventListener {
        /**
         * @param targetId 目标视图条目Id
         * @param eventId 视图内事件Id
         * @param data 额外数据传递
         * */
        public <T> void handleViewManager(int targetId,int eventId,T data);
    }
}
