/*
 * Connects a list holder to its row view. The factory given at construction is stored and handed
 * to the row view, and bindData stores the row data and passes it with that factory to setData.
 * Every lifecycle, scroll and listener call is forwarded unchanged to the row view.
 */
package com.quadarix.rowreuse.holder;

import android.view.View;

import com.telvino.lib.uisdk.widget.FocusRecyclerView;
import com.quadarix.rowreuse.base.ILifeCycle;
import com.quadarix.rowreuse.base.IRowView;
import com.quadarix.rowreuse.data.IRowData;
import com.quadarix.rowreuse.data.IRowItemData;
import com.quadarix.rowreuse.factory.RowItemViewFactory;
import com.quadarix.rowreuse.listener.IRowItemListener;

/**
 *
 * RowView对应的RowHolder，PostItemView可被多个Holder复用
 * RowHolder存有行数据
 * RowHoder需要RowView和PostItemView的对象池来通信，实现数据更新和复用
 */
public class RowHolder<T extends IRowData,E extends IRowItemData> extends FocusRecyclerView.ViewHolder implements ILifeCycle {
    private T itemBean;
    private final RowItemViewFactory<T, E> recycler;

    /**
     * itemView must be both an IRowView and an Android View, since it is cast to View for the base
     * holder.
     */
    public RowHolder(IRowView<T,E> itemView, RowItemViewFactory<T, E> recycler) {
        super((View) itemView);
        this.recycler = recycler;
        itemView.setRecycler(recycler);
    }

    /**
     * The bean is stored before the view binds, so getItemBean returns it even if the row view's
     * setData skips work or fails on an item.
     */
    public void bindData(T itemBean) {
        this.itemBean = itemBean;
        ((IRowView<T,E>) itemView).setData(itemBean, recycler);
    }

    public T getItemBean() {
        return itemBean;
    }

    public RowItemViewFactory getRecycler() {
        return recycler;
    }

    @Override
    public void recycle() {
        ((IRowView<T,E>) itemView).recycle();
    }

    @Override
    public void reBuild() {
        ((IRowView<T,E>) itemView).reBuild();
    }

    @Override
    public void onStop() {
        ((IRowView<T,E>) itemView).onStop();
    }

    @Override
    public void onResume() {
        ((IRowView<T,E>) itemView).onResume();
    }

    @Override
    public void onScrollState(int newState) {
        ((IRowView<T,E>) itemView).onScrollState(newState);
    }

    @Override
    public void release() {
        ((IRowView<T,E>) itemView).release();
    }

    @Override
    public void setContentListener(IRowItemListener rowItemListener, int position) {
        ((IRowView<T,E>) itemView).setContentListener(rowItemListener, position);
    }
}
