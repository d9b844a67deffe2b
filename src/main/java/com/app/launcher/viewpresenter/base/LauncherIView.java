/*
 * View-side contract for a presenter's display: it is set up with a container, switches visibility
 * and a loading state, renders a model with its configuration, and reacts to theme changes.
 */
package com.app.launcher.viewpresenter.base;

import android.view.ViewGroup;

import com.app.launcher.theme.ThemeManager;
import com.lib.external.config.AppConfig;

/**
 * Launcher的视图部分的逻辑，但是这里没有View这个概念，只有container
 */
public interface LauncherIView<T> extends ThemeManager.OnThemeChangedListener {
    void init(ViewGroup root);

    void setVisibility(int visibility);

    void showLoading();

    void hideLoading();

    void showData(T model, AppConfig.DefinitionOption configData);
}
