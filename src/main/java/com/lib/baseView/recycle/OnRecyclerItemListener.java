/*
 * Callback for clicks and focus changes on list items, giving the item's view, its position and
 * its data.
 */
package com.lib.baseView.recycle;

import android.view.View;

/**
 * 列表项的点击和焦点回调，带上位置和该项的数据
 */
public interface OnRecyclerItemListener<T> {

    void onItemClickListener(View view, int position, T data);

    void onItemFocusChangeListener(View view, int position, boolean hasFocus, T data);
}
