/*
 * Menu presenter that relies entirely on BasePresenter's default attach, lifecycle and callback
 * behaviour.
 */
package com.app.launcher.viewpresenter.menu;

import com.app.launcher.viewpresenter.base.BasePresenter;

public class MenuPresenter extends BasePresenter {
}
