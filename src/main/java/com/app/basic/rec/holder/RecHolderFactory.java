/*
 * Builds the row holder for each row of the recommendation list. A view type of -1 gets a title
 * row; every other type gets a plain RowView. Both kinds share the item-view factory passed in.
 */
package com.app.basic.rec.holder;

import android.view.ViewGroup;

import com.lib.data.table.ElementInfo;
import com.lib.data.table.RecommendContentInfo;
import com.quadarix.rowreuse.baseview.RowView;
import com.quadarix.rowreuse.factory.RowItemViewFactory;
import com.quadarix.rowreuse.holder.RowHolder;

/**
 * rowview的工厂类(行视图的创建工厂)
 */

public class RecHolderFactory {
    /**
     * 创建行的view holder
     * 1.普通的rowView
     */
    public static RowHolder<RecommendContentInfo, ElementInfo> createRowView(ViewGroup parent,int viewType,RowItemViewFactory<RecommendContentInfo,ElementInfo> itemViewFactory) {
        RowHolder<RecommendContentInfo, ElementInfo> rowHolder;
        //title的holder
        if(viewType == -1){
            rowHolder = new RowHolder<>(new RecTitleHolder(parent.getContext()),itemViewFactory);
        }else {//普通的rowView
            RowView<RecommendContentInfo, ElementInfo> face = new RowView<>(parent.getContext());
            // The flag is set only on content rows; title rows keep the RowView default.
            face.setDisableRightParentFocusSearch(true);
            rowHolder = new RowHolder<>(face,itemViewFactory);
        }
        return rowHolder;
    }
}
