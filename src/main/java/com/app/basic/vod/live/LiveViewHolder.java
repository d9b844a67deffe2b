/*
 * Base holder for live list rows, giving each a view type and a reset hook that does nothing
 * unless a subclass overrides it.
 */
package com.app.basic.vod.live;

import android.view.View;

import com.telvino.lib.uisdk.widget.FocusRecyclerView;

public abstract class LiveViewHolder extends FocusRecyclerView.ViewHolder {
    public abstract int getViewType();
    public LiveViewHolder(View itemView) {
        super(itemView);
    }

    public void reset(){}
}
