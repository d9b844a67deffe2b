package com.lib.ad.adInterface;

import android.view.View;

import com.lib.ad.define.AdDefine;

/**
 * A view that shows one ad position; it is itself added to the page as a View.
 */
public interface IAdView {
    /**
     * The child that takes the focus.
     */
    View getFocusView();

    void onInteractEvent(AdDefine.AdInteractEvent event);
}
