package com.lib.view.widget.navi;

import android.view.View;

/**
 * 导航项的点击、焦点和按键回调
 */
public interface IContentListener extends View.OnClickListener, View.OnFocusChangeListener, View.OnKeyListener {
}
