/*
 * Lifecycle contract shared by PresenterManager and the presenters; the manager implements it by
 * forwarding each call to every stored presenter.
 */
package com.app.launcher.viewpresenter.base;

import com.app.launcher.entity.LauncherDefine;
import com.lib.external.config.AppConfig;

/**
 * Launcher的presenter核心是view和model，presenter充当承上启下的桥梁
 */
public interface LauncherIPresenter {
    /**
     * Presenter的生命周期集中式管理
     */
    void onResume();

    void onStop();

    void onUpdate();

    void onRelease();

    void onLoad(LauncherDefine.PresenterType p, AppConfig.DefinitionOption configData);
}
