/*
 * Receives a poster's focus changes along with the direction and the previously focused rectangle.
 */
package com.lib.baseView.rowview.templete.poster.base;

import android.graphics.Rect;

/**
 * 海报焦点变化的回调
 */
public interface IItemFocusListener {

    void onItemFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect);
}
