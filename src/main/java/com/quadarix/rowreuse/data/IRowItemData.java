/*
 * Item view types are strings, unlike int row types; positions come as a Rect.
 */
package com.quadarix.rowreuse.data;

import android.graphics.Rect;

/**
 * 海报对应的数据：海报的类型和在行内的位置
 */
public interface IRowItemData {

    String getViewType();

    Rect getRect();
}
