/*
 * Base for one member view of a page, which receives data, key events, messages, saved state and
 * lifecycle calls from its page manager. Every hook except setData is an overridable no-op. It
 * keeps an id for addressing and an optional EventListener, registered by the page, that it can
 * call to reach other view managers. onDestroy drops that listener.
 */
package com.lib.trans.page.bus;

import android.view.KeyEvent;
import android.view.View;

/*页面成员视图管理器基类*/
public abstract class BaseViewManager {

    /**
     * Stays -1 until setViewManagerId assigns an id.
     */
    private int viewManagerId = -1;//用于视图管理器Id管理

    protected BasePageManager.EventListener eventListener;

    public abstract <T> void setData(T moduleBean);

    public void bindView(View rootView) {}//特殊绑定视图方法

    public void bindPageId(String pageId) {};

    public <E> void bindPageToken(E token) {}

    /**
     * 解绑视图
     *
     * @param rootView
     */
    public void unBindView(View rootView) {
    }

    @Deprecated
    public void bindFocusView(View focusView) {}

    /**
     * EventDispatcher
     */
    public boolean dispatchKeyEvent(KeyEvent event) {
        return false;
    }

    /**
     * EventHandler
     */
    public <T> void handleMessage(int eventId, T data) {

    }

    public <T> void onSaveBundle(T outState) {}

    public <T> void onRevertBundle(T inState) {}

    /*------------------以下为VM生命周期回调*/

    public void onRestart() {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
        // Subclasses that override onDestroy need to call super, or the registered listener stays
        // attached.
        unRegistEventListener();
    }

    /*事件监听注册和清除*/
    public void registerEventListener(BasePageManager.EventListener eventListener) {
        // A null argument is ignored, so this cannot clear an existing listener;
        // unRegistEventListener does that.
        if (null != eventListener) {
            this.eventListener = eventListener;
        }
    }

    public void unRegistEventListener() {
        if (null != eventListener) {
            eventListener = null;
        }
    }

    public int getViewManagerId() {
        return viewManagerId;
    }

    public void setViewManagerId(int viewManagerId) {
        this.viewManagerId = viewManagerId;
    }
}
