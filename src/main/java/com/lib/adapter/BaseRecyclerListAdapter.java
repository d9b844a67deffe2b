/*
 * The same list-holding base as BaseListAdapter, for FocusRecyclerView adapters: the list is
 * replaced or appended to, followed by a full notifyDataSetChanged.
 */
package com.lib.adapter;

import com.telvino.lib.uisdk.widget.FocusRecyclerView;
import com.lib.util.CollectionUtil;

import java.util.List;

public abstract class BaseRecyclerListAdapter<T, VH extends FocusRecyclerView.ViewHolder>
        extends FocusRecyclerView.Adapter<VH> {
    /**
     * Stores the caller's list itself, so addData changes the caller's list.
     */
    private List<T> listData;

    public void setData(List<T> listData) {
        this.listData = listData;
        notifyDataSetChanged();
    }

    /**
     * With no list yet, the given list is adopted; otherwise its items are appended and the whole
     * view is refreshed rather than only the inserted range.
     */
    public void addData(List<T> listData) {
        if (this.listData == null) {
            setData(listData);
        } else {
            this.listData.addAll(listData);
            notifyDataSetChanged();
        }
    }

    public List<T> getListData() {
        return listData;
    }

    @Override
    public int getItemCount() {
        return CollectionUtil.size(listData);
    }

    public T getItem(int position) {
        // Positions outside 0 to count minus 1 return null instead of an
        // IndexOutOfBoundsException.
        if (position >= getItemCount() || position < 0) {
            return null;
        }
        return listData.get(position);
    }

}
