/*
 * Callback contract for focus drawing: it receives a focus drawer paired with its item, and
 * fade-in and fade-out animation requests at x, y coordinates.
 */
package com.app.launcher.viewpresenter.widget.base;

import com.telvino.lib.uisdk.focus.animation.BaseFocusDrawer;
import com.telvino.lib.uisdk.focus.FocusItem;

public interface IDrawListener {

    void postDrawerAndItem(BaseFocusDrawer drawer, FocusItem item);

    /**
     * 开幕动画
     */
    void onDrawFadeInAnimation(int x, int y);

    void onDrawFadeOutAnimation(int x, int y);
}
