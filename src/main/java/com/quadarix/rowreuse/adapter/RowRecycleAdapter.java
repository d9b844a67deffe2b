/*
 * Adapter whose positions run top views first, then the row data list, then bottom views. Header
 * and footer views are kept in SparseArrays under type numbers offset by 100000 and 200000.
 * getItemViewType maps a position to such a key, and createRowHolder turns the key back into the
 * stored view wrapped by EmptyRowController; any other type goes to the RowItemViewFactory. Only
 * data rows get a listener and data when bound, and every recycled holder is told to recycle.
 */
package com.quadarix.rowreuse.adapter;

import android.util.SparseArray;
import android.view.ViewGroup;

import com.telvino.lib.uisdk.widget.FocusRecyclerView;
import com.quadarix.rowreuse.base.IRowView;
import com.quadarix.rowreuse.data.IRowData;
import com.quadarix.rowreuse.data.IRowItemData;
import com.quadarix.rowreuse.factory.RowItemViewFactory;
import com.quadarix.rowreuse.holder.EmptyRowController;
import com.quadarix.rowreuse.holder.RowHolder;
import com.quadarix.rowreuse.listener.IRowItemListener;

import java.util.List;

public class RowRecycleAdapter<T extends IRowData, E extends IRowItemData> extends FocusRecyclerView.Adapter {

    private static final int TOP_VIEW_TYPE_BASE = 100000; // 顶部类型的base数字，避免和adapter的实体类型数字重合
    private static final int BOTTOM_VIEW_TYPE_BASE = 200000;  // 底部类型的base数字，避免和adapter的实体类型数字重合

    private final RowItemViewFactory<T, E> viewFactory;
    private List<T> rowDataList;
    private final IRowItemListener itemListener;
    private SparseArray<IRowView> topViews = new SparseArray<IRowView>();  // 特殊处理, topView 通过position -> type -> view -> 渲染的方式实现
    private SparseArray<IRowView> bottomViews = new SparseArray<IRowView>(); // 特殊处理, bottomView 通过position -> type -> view -> 渲染的方式实现

    @Override
    public void onViewRecycled(FocusRecyclerView.ViewHolder holder) {
        recycleRowHolder((RowHolder) holder);
    }

    @Override
    public void onBindViewHolder(FocusRecyclerView.ViewHolder holder, int position) {
        bindRowHolder((RowHolder) holder, position);
    }

    @Override
    public FocusRecyclerView.ViewHolder onCreateViewHolder(ViewGroup group, int viewType) {
        return createRowHolder(group, viewType);
    }

    public RowRecycleAdapter(List<T> allDataList, IRowItemListener itemListener, RowItemViewFactory<T, E> viewFactory) {
        this.rowDataList = allDataList;
        this.itemListener = itemListener;
        this.viewFactory = viewFactory;
    }

    @Override
    public int getItemCount() {
        // Example: 2 top views, 5 rows and 1 bottom view give 8 positions: 0–1 top, 2–6 rows, 7
        // bottom.
        return getTopViewCount() + getBottomViewCount() + getRowDataCount();
    }

    /**
     * Precondition: adapterPosition must be a data row. With 2 top views, position 2 reads list
     * index 0.
     */
    public T getRowData(int adapterPosition) {
        return rowDataList.get(adapterPosition - getTopViewCount());
    }

    @Override
    public long getItemId(int i) {
        // The id is the position itself, so it changes whenever rows shift.
        return i;
    }

    public RowItemViewFactory<T, E> getViewFactory() {
        return viewFactory;
    }

    // 创建
    public RowHolder<T, E> createRowHolder(ViewGroup group, int viewType) {
        // A type found in topViews or bottomViews is served its stored view, and this check runs
        // before the factory is asked.
        if (topViews.get(viewType) != null) {
            return EmptyRowController.create(topViews.get(viewType));
        } else if (bottomViews.get(viewType) != null) {
            return EmptyRowController.create(bottomViews.get(viewType));
        } else {
            return viewFactory.getRowHolder(group, viewType);
        }
    }

    // 绑定数据
    public void bindRowHolder(RowHolder<T, E> holder, int position) {
        // Header and footer holders carry no row data, so binding them is skipped.
        if (isTopPosition(position) || isBottomPosition(position)) {
            return;
        } else {
            // 设置监听回调,位置
            holder.setContentListener(itemListener, position);
            // 绑定数据
            holder.bindData(getRowData(position));
        }
    }

    // 位置对应的type
    @Override
    public int getItemViewType(int position) {
        if (isTopPosition(position)) {
            // SparseArray keeps keys sorted, and addTopView uses base plus size, so
            // keyAt(position) is the type of the position-th added top view.
            return topViews.keyAt(position);
        } else if (isBottomPosition(position)) {
            // Example: with 2 top views and 5 rows, position 7 is bottom index 0, type 200000.
            return bottomViews.keyAt(position - getTopViewCount() - getRowDataCount());
        } else {
            return getRowData(position).getRowViewType();
        }
    }

    // RecycleView被回收 item 的回收操作
    public void recycleRowHolder(RowHolder<T, E> holder) {
        holder.recycle();
    }

    public void setRowData(List<T> rowDataList) {
        // Only swaps the reference; no change notification is sent here.
        this.rowDataList = rowDataList;
    }

    /**
     * 判断position是否在顶部View的区域内（position从0开始）
     * @param position
     * @return
     */
    public boolean isTopPosition(int position) {
        return position < getTopViewCount();
    }

    /**
     * 判断position是否在底部View的区域内
     * @param position
     * @return
     */
    public boolean isBottomPosition(int position) {
        // With a null or empty list, any position at or past the top count counts as a bottom
        // position.
        return position >= getTopViewCount() + getRowDataCount();
    }

    /**
     * 获取普通类型Item的数目
     * @return
     */
    public int getRowDataCount() {
        return rowDataList == null ? 0 : rowDataList.size();
    }

    /**
     * 添加顶部View
     * @param view
     */
    public void addTopView(IRowView view) {
        // Keys run 100000, 100001 and so on in adding order, which getItemViewType relies on.
        topViews.put(topViews.size() + TOP_VIEW_TYPE_BASE, view);
    }

    /**
     * 添加底部View
     * @param view
     */
    public void addBottomView(IRowView view) {
        bottomViews.put(bottomViews.size() + BOTTOM_VIEW_TYPE_BASE, view);
    }

    public int getTopViewCount() {
        return topViews.size();
    }

    public int getBottomViewCount() {
        return bottomViews.size();
    }

}
