/*
 * A single callback whose true result means the mark is drawn.
 */
package com.lib.view.widget.navi;

/**
 * 由使用者决定导航标签在焦点变化时是否绘制选中标记
 */
public interface INaviTabCalcDrawer {

    boolean calcDrawStatus(boolean hasFocus, int direction, int naviPath, int preKeycode, int position);
}
