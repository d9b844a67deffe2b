/*
 * Lets the host supply poster image addresses, a per-item corner radius, and focus and shadow
 * drawables with their padding, each picked by whether the poster is rounded.
 */
package com.lib.baseView.rowview.imageloader;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.quadarix.rowreuse.data.IRowItemData;

/**
 * 海报图片地址的转换，以及海报的圆角、焦点框和阴影
 */
public interface IConverter {

    /** 页面是否处于显示状态，不显示时不加载图片 */
    boolean isOnResume();

    /** 把图片的key转换为可加载的地址 */
    String convert(String key);

    int getRound(IRowItemData item);

    Drawable getFocusDrawable(boolean round);

    Drawable getShadowDrawable(boolean round);

    Rect getFocusPaddingRect(boolean round);

    Rect getShadowPaddingRect(boolean round);
}
