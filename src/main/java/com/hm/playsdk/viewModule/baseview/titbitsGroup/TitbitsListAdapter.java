/*
 * Adapts a list of ClipPlayInfo to EpisodeProgramItemView cells for the clip row. setItems swaps
 * the backing list and rebinds every cell. Each holder remembers its bound position, so a click
 * reports that position and its ClipPlayInfo to the listener given to setItemListener.
 */
package com.hm.playsdk.viewModule.baseview.titbitsGroup;

import android.view.View;
import android.view.ViewGroup;

import com.telvino.lib.uisdk.widget.FocusRecyclerView;
import com.hm.playsdk.info.impl.defaults.ClipPlayInfo;
import com.hm.playsdk.viewModule.menu.universal.view.EpisodeProgramItemView;
import com.lib.baseView.recycle.OnRecyclerItemListener;
import com.lib.util.CollectionUtil;

import java.util.List;

class TitbitsListAdapter extends FocusRecyclerView.Adapter {

    private List<ClipPlayInfo> items;

    private OnRecyclerItemListener<ClipPlayInfo> itemListener;

    public void setItems(List<ClipPlayInfo> data) {
        // The list is kept by reference, so changes to its elements' isPlaying flags appear only
        // when a later rebind runs, which TitbitsGroupView triggers by calling this again.
        items = data;
        notifyDataSetChanged();
    }

    public void setItemListener(OnRecyclerItemListener<ClipPlayInfo> itemListener) {
        this.itemListener = itemListener;
    }

    @Override
    public FocusRecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new EpisodeViewHolder(new EpisodeProgramItemView(viewGroup.getContext()));
    }

    @Override
    public void onBindViewHolder(FocusRecyclerView.ViewHolder holder, int position) {
        if (holder instanceof EpisodeViewHolder) {
            ((EpisodeViewHolder) holder).bind(position);
        }
    }

    @Override
    public int getItemCount() {
        return CollectionUtil.size(items);
    }

    public ClipPlayInfo getItem(int position) {
        // Out-of-range positions give null, which bind then passes on to the item view.
        if (position < 0 || position >= getItemCount()) {
            return null;
        }
        return items.get(position);
    }

    class EpisodeViewHolder extends FocusRecyclerView.ViewHolder {

        private int position;

        public EpisodeViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemListener != null) {
                        itemListener.onItemClickListener(v, position, getItem(position));
                    }
                }
            });
        }

        void bind(int position) {
            // Updated on every bind, so a recycled holder's click reports the position it
            // currently shows.
            this.position = position;
            EpisodeProgramItemView itemView = (EpisodeProgramItemView) this.itemView;
            itemView.setData(getItem(position));
        }
    }
}
