/*
 * Base for ListView adapters backed by one list: setData and addData change the list and notify,
 * while getCount and getItem read it with range-checked access.
 */
package com.lib.adapter;

import android.widget.BaseAdapter;

import com.lib.util.CollectionUtil;

import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {

    /**
     * Holds the caller's list itself, so addData appends into that same list.
     */
    private List<T> mListData;

    public void setData(List<T> list) {
        mListData = list;
        notifyDataSetChanged();
    }

    public void addData(List<T> list) {
        if(mListData == null) {
            setData(list);
        } else {
            mListData.addAll(list);
            notifyDataSetChanged();
        }
    }

    public List<T> getListData() {
        return mListData;
    }

    @Override
    public int getCount() {
        return CollectionUtil.size(mListData);
    }

    @Override
    public T getItem(int position) {
        // Positions outside 0 to count minus 1 return null instead of throwing.
        if (position >= getCount() || position < 0) {
            return null;
        }
        return mListData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids do not stay with items when the data changes.
        return position;
    }


}
