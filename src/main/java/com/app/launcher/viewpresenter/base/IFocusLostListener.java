/*
 * Callback the root layout uses when a D-pad key leaves no view focused, passing the view that was
 * focused before the key; it also declares key-event and focus-reset hooks.
 */
package com.app.launcher.viewpresenter.base;

import android.view.KeyEvent;
import android.view.View;

/**
 * 焦点状态监听接口
 */
public interface IFocusLostListener {
    void onFocusLost(View focusedView);

    /**
     * 按键事件监听
     */
    void onGetKeyEvent(KeyEvent event);

    /**
     * 重置焦点
     */
    boolean reset2Default();
}
