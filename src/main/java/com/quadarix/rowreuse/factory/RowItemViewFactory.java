/*
 * Supplies row holders by view type and reuses item views across rows. Item views are pooled per
 * IRowItemData view-type string: obtainItemView takes one from that list or creates one through
 * createItemView, and recycleItemView returns it to the list. Subclasses define how holders and
 * items are built.
 */
package com.quadarix.rowreuse.factory;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.quadarix.rowreuse.base.IProxyItemView;
import com.quadarix.rowreuse.base.IRowItemView;
import com.quadarix.rowreuse.data.IRowData;
import com.quadarix.rowreuse.data.IRowItemData;
import com.quadarix.rowreuse.holder.RowHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class RowItemViewFactory<T extends IRowData, E extends IRowItemData> {

    private int poolSize = 2; // 池子的容量
    private SparseArray<RowHolder<T, E>> viewPool = new SparseArray<RowHolder<T, E>>(); // RowHolder池子：一级缓存
    private Map<String, List<IRowItemView<E>>> cachedItemViews = new HashMap<String, List<IRowItemView<E>>>(); // ItemView缓存：二级缓存

    public RowHolder<T, E> getRowHolder(ViewGroup group, int viewType) {
        // Uses a holder stored in viewPool for this type when present, otherwise builds a new one.
        RowHolder<T, E> rowHolder = viewPool.get(viewType);
        if (rowHolder == null) {
            rowHolder = createRowHolder(group, viewType);
        }
        return rowHolder;
    }

    public void recycleItemView(String viewType, IRowItemView view) {
        getItemViewList(viewType).add(view);
    }

    public IRowItemView<E> obtainItemView(ViewGroup group, E rowItemData) {
        // Lists are created on first use, so an unseen type yields an empty list and a freshly
        // created view.
        List<IRowItemView<E>> itemViews = getItemViewList(rowItemData.getViewType());
        IRowItemView<E> itemView = null;
        // 从缓存池中获取ItemView,如果获取不到则创建
        if (itemViews.size() > 0) {
            // Takes the oldest recycled view, first in, first out.
            itemView = itemViews.remove(0);
        }
        if (itemView == null) {
            itemView = createItemView(group, rowItemData);
        } else {
            View targetView = null;
            if (itemView instanceof IProxyItemView) {
                targetView = ((IProxyItemView) itemView).getView();
            } else if (itemView instanceof View) {
                targetView = (View) itemView;
            }
            // A reused view may still carry scale, translation or alpha from its last use, so
            // these are reset to identity. A cached item that is neither a View nor a proxy keeps
            // its state.
            if (targetView != null) {
                targetView.setScaleX(1);
                targetView.setScaleY(1);
                targetView.setTranslationX(0);
                targetView.setTranslationY(0);
                targetView.setAlpha(1.0f);
            }
        }
        // 初始化坐标系
        itemView.initPosition(rowItemData.getRect());
        // 设置ImageView的回收tag
        itemView.setImgRecyleTag(getImageRecycleTag());
        return itemView;
    }

    protected abstract IRowItemView<E> createItemView(ViewGroup group, E rowItemData);

    protected abstract RowHolder<T, E> createRowHolder(ViewGroup group, int viewType);

    private List<IRowItemView<E>> getItemViewList(String key) {
        List<IRowItemView<E>> list = cachedItemViews.get(key);
        if (list == null) {
            list = new ArrayList<IRowItemView<E>>();
            cachedItemViews.put(key, list);
        }
        return list;
    }

    protected String getImageRecycleTag() {
        // With this default, every item gets a null recycle tag.
        return null;
    }

    /**
     * The default mode 0 gives each content row its own holder type; subclasses whose rows can
     * share one holder type return 2.
     */
    public int getLayoutMode() {
        return 0;
    }

    public int getPoolSize() {
        return poolSize;
    }

    public void setPoolSize(int poolSize) {
        this.poolSize = poolSize;
    }
}
