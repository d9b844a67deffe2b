/*
 * A single callback giving the page left and the page shown.
 */
package com.lib.view.widget.recommend;

/**
 * 标签和页面列表之间的翻页通知
 */
public interface OnPageChangeListener {

    void onPageChanged(int lastPage, int currentPage);
}
