package com.app.launcher.viewpresenter.base;

import com.app.launcher.entity.LauncherDefine;

/**
 * Told when a presenter of the launcher has finished drawing its data.
 */
public interface IFinishRefreshUI {
    void refreshUICallback(LauncherDefine.PresenterType presenterType);
}
