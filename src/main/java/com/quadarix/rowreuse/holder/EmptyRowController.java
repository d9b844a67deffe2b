/*
 * A RowHolder for an empty row: it is built with no item view factory, and each lifecycle,
 * listener and scroll callback is a no-op, so the row view never receives them.
 */
package com.quadarix.rowreuse.holder;

import com.quadarix.rowreuse.base.ILifeCycle;
import com.quadarix.rowreuse.base.IRowView;
import com.quadarix.rowreuse.listener.IRowItemListener;

/**
 *
 * 一行为空的view
 */
public class EmptyRowController extends RowHolder implements ILifeCycle{

    public static EmptyRowController create(IRowView rowView) {
        return new EmptyRowController(rowView);
    }

    /**
     * Passes a null factory, which RowHolder also hands on to the row view.
     */
    public EmptyRowController(IRowView itemView) {
        super(itemView, null);
    }

    @Override
    public void recycle() {
        //无视生命周期
    }

    @Override
    public void reBuild() {
        //无视生命周期
    }

    @Override
    public void onStop() {
        //无视生命周期
    }

    @Override
    public void onResume() {
        //无视生命周期
    }

    @Override
    public void release() {
        //无视生命周期
    }

    @Override
    public void setContentListener(IRowItemListener rowItemListener, int position) {
        //无视事件监听
    }

    @Override
    public void onScrollState(int newState) {
        //无视滚动事件
    }
}
