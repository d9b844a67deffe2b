/*
 * Two callbacks that a content list calls during and after a scroll.
 */
package com.lib.baseView.rowview.update;

/**
 * 内容列表滚动的回调：滚动中，以及滚动结束时列表顶部的距离
 */
public interface IScrollStateListener {

    void finishScroll(int scrollDistance);

    void scrolling();
}
