/*
 * A single callback that carries both the tab view and its index.
 */
package com.lib.view.widget.recommend;

import android.view.View;

/**
 * 标签被选中的通知，带上标签控件和它的位置
 */
public interface OnItemSelectedListener {

    void onItemSelected(View view, int position);
}
