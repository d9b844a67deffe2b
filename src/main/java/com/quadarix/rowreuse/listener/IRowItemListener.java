package com.quadarix.rowreuse.listener;

import android.view.View;

/**
 * 行内海报的点击、焦点和按键回调
 */
public interface IRowItemListener extends View.OnClickListener, View.OnFocusChangeListener, View.OnKeyListener {
}
