/*
 * Declares callbacks with no return values; only setContentListener takes data, the item listener
 * together with the row's position.
 */
package com.quadarix.rowreuse.base;

import com.quadarix.rowreuse.listener.IRowItemListener;

/**
 * 行控件的生命周期：回收、重建、页面停止与恢复、滚动状态和释放
 */
public interface ILifeCycle {

    void recycle();

    void reBuild();

    void onStop();

    void onResume();

    void onScrollState(int newState);

    void release();

    void setContentListener(IRowItemListener rowItemListener, int position);
}
