/*
 * Recycler view holder that casts its item view to MatchNaviItemView and hands it one navigation
 * label string.
 */
package com.app.basic.sport.match.view;

import android.view.View;

import com.telvino.lib.uisdk.widget.FocusRecyclerView;

/**
 * 比赛导航Item
 */
public class MatchNaviItemViewHolder extends FocusRecyclerView.ViewHolder {
    public MatchNaviItemViewHolder(View itemView) {
        super(itemView);
    }

    public void bindData(String txt) {
        ((MatchNaviItemView) itemView).setData(txt);

    }
}
