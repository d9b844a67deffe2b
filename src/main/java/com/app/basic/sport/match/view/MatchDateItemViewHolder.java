/*
 * Recycler view holder that casts its item view to MatchDateItemView and hands it the date of a
 * match program, doing nothing for a null item.
 */
package com.app.basic.sport.match.view;

import android.view.View;

import com.app.basic.sport.model.MatchListModel;
import com.telvino.lib.uisdk.widget.FocusRecyclerView;

/**
 * 比赛日期Item
 */
public class MatchDateItemViewHolder extends FocusRecyclerView.ViewHolder {
    public MatchDateItemViewHolder(View itemView) {
        super(itemView);
    }

    public void bindData(MatchListModel.MatchProgram item) {
        if (item != null) {
            ((MatchDateItemView) itemView).setData(item.date);

        }
    }
}
