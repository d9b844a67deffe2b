/*
 * Read-only data behind one navigation item view.
 */
package com.lib.view.widget.navi;

/**
 * 导航项的数据：标题，以及常态和焦点态的图片地址
 */
public interface INaviItemInfo {

    String getTitle();

    String getDefaultUrl();

    String getFocusUrl();
}
