/*
 * Holds a date header row and passes the date text to its LiveTitleItemView; the item view must be
 * of that type, or the constructor cast throws.
 */
package com.app.basic.vod.live;

import android.view.View;

public class LiveTitleViewHolder extends LiveViewHolder {

    private LiveTitleItemView titleView;
    public LiveTitleViewHolder(View itemView) {
        super(itemView);
        titleView = (LiveTitleItemView) itemView;
    }
    public void bind(String title) {
        titleView.setTitle(title);
    }

    @Override
    public int getViewType() {
        return LiveItemAdapter.TITLE_TYPE;
    }
}
