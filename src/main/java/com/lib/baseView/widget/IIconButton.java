/*
 * Text and icon setters for a button; icons come in normal and focused states, optionally a
 * selected state, plus a shadow.
 */
package com.lib.baseView.widget;

import android.graphics.drawable.Drawable;

/**
 * 带图标和文字的按钮
 */
public interface IIconButton {

    void setBtnText(String btnText);

    CharSequence getBtnText();

    void setBtnIcons(Drawable normalDrawable, Drawable focusDrawable);

    void setBtnIcons(Drawable normalDrawable, Drawable focusDrawable, Drawable selectedDrawable);

    void setBtnShadowDrawable(Drawable shadowDrawable);
}
