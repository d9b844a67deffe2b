/*
 * Contract for a row: it receives its data together with the item factory, exposes that data to
 * its items, and keeps the factory for recycling its own items, plus ILifeCycle callbacks.
 */
package com.quadarix.rowreuse.base;

import com.quadarix.rowreuse.data.IRowData;
import com.quadarix.rowreuse.data.IRowItemData;
import com.quadarix.rowreuse.factory.RowItemViewFactory;

public interface IRowView<T extends IRowData, E extends IRowItemData> extends ILifeCycle {

    public void setData(T data ,RowItemViewFactory<T, E> viewFactory);

    /**
     * 得到控件绑定的数据对象
     *
     * @return 绑定的数据
     */
    public T getData();

    /**
     * RowView 内部持有 RowItemViewFactory 对象，可以自行回收 ItemView
     */
    void setRecycler(RowItemViewFactory<T, E> rowItemViewFactory);

}
