/*
 * Item exposing its Android View through getView, which the factory resets on reuse.
 */
package com.quadarix.rowreuse.base;

import android.view.View;

import com.quadarix.rowreuse.data.IRowItemData;

public interface IProxyItemView<E extends IRowItemData> extends IRowItemView<E> {

    View getView();

}
