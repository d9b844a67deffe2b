/*
 * Builds row holders: view type -1 gets a holder around a title row view, and any other type gets
 * a plain RowView. Both holders share the given item view factory for their content items.
 */
package com.lib.baseView.rowview.factory;

import android.view.ViewGroup;

import com.lib.baseView.rowview.templete.title.RowItemTitleView;
import com.lib.data.table.ElementInfo;
import com.lib.data.table.RecommendContentInfo;
import com.quadarix.rowreuse.baseview.RowView;
import com.quadarix.rowreuse.factory.RowItemViewFactory;
import com.quadarix.rowreuse.holder.RowHolder;

public class RowHolderFactory {

    public static <E extends RecommendContentInfo> RowHolder<E, ElementInfo> createHolder(ViewGroup parent, int viewType, RowItemViewFactory<E, ElementInfo> contentFactory) {
        if (viewType == -1) {
            RowItemTitleView titleView = new RowItemTitleView(parent.getContext());
            return new RowHolder(titleView, contentFactory);
        } else {
            RowView rowView = new RowView(parent.getContext());
            return new RowHolder(rowView, contentFactory);
        }
    }
}
