/*
 * Supplies list rows from a list of NavigationInfo items and marks the row whose position equals
 * currentPlayIndex as playing. getView reuses convertView only when it is a SubListItemView,
 * otherwise builds one, then fills it with text from the subclass's getItemText.
 */
package com.app.sub.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.app.sub.util.ViewHelper;
import com.lib.data.model.GlobalModel;

import java.util.ArrayList;

/**
 * Adapter of the subject list pages: one row per item, the playing row marked. Subclasses give
 * the text of a row.
 */
public abstract class BaseSubListAdapter extends BaseAdapter {

    protected Context context;

    protected ArrayList<GlobalModel.NavigationInfo> items;

    /**
     * Starts at 0, so the first row shows as playing until setCurrentPlayIndex is called; a value
     * outside 0 to count-1 marks no row.
     */
    protected int currentPlayIndex;

    public BaseSubListAdapter(Context context, ArrayList<GlobalModel.NavigationInfo> items) {
        this.context = context;
        this.items = items;
    }

    public void setCurrentPlayIndex(int index) {
        currentPlayIndex = index;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are requested.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        // A null list or out-of-range position yields null, which getView turns into an empty row
        // text instead of calling getItemText.
        return items != null && position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHelper.SubListItemView view = convertView instanceof ViewHelper.SubListItemView
                ? (ViewHelper.SubListItemView) convertView : new ViewHelper.SubListItemView(context);
        GlobalModel.NavigationInfo item = (GlobalModel.NavigationInfo) getItem(position);
        view.setText(item == null ? "" : getItemText(item));
        // Every other row gets false, which clears a playing mark left on a reused view.
        view.setPlayingStatus(position == currentPlayIndex);
        return view;
    }

    protected abstract CharSequence getItemText(GlobalModel.NavigationInfo item);
}
