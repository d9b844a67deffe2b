package com.app.launcher.viewpresenter.base;

/**
 * Lifecycle of a launcher model, driven by its presenter.
 */
public interface LauncherImodel {
    void onStart();

    void onCancel();

    void onRelease();
}
