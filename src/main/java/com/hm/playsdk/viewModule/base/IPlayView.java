package com.hm.playsdk.viewModule.base;

import android.view.View;

/**
 * A player panel view, driven by its PlayViewPresenter.
 */
public interface IPlayView {

    void onShow();

    void onHide();

    void release();

    /**
     * @return the view that takes focus when the panel is resumed, or null
     */
    View getDefaultFocueView();
}
