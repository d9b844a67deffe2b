/*
 * Recycler view holder that casts its item view to MatchProgramItemView and passes a non-null
 * match program to setData, which rebuilds the whole card.
 */
package com.app.basic.sport.match.view;

import android.view.View;

import com.app.basic.sport.model.MatchListModel;
import com.telvino.lib.uisdk.widget.FocusRecyclerView;

/**
 * 比赛Item
 */
public class MatchProgramItemViewHolder extends FocusRecyclerView.ViewHolder {

    public MatchProgramItemViewHolder(View itemView) {
        super(itemView);
    }

    public void bindData(MatchListModel.MatchProgram item) {
        if (item != null) {
            ((MatchProgramItemView) itemView).setData(item);
        }
    }

}
