package com.hm.playsdk.viewModule.menu.universal.view;

import android.view.View;

/**
 * 播控界面元素的事件监听器的合集
 */
public interface IUniversalMenuListener extends View.OnClickListener, View.OnFocusChangeListener {

}
