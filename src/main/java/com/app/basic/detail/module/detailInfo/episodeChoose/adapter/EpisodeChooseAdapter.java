/*
 * Feeds a focus-aware list of episodes, and the type string given at construction picks which of
 * three item views every holder wraps. setItems replaces the list and redraws, while reverseItems
 * flips the order in place and writes the list back into the shared detail info. Each holder keeps
 * the position it was last bound to. Its click and focus callbacks forward that position and the
 * matching episode to the listener set through setOnItemListener.
 */
package com.app.basic.detail.module.detailInfo.episodeChoose.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.app.basic.R;
import com.app.basic.detail.data.Episode;
import com.app.basic.detail.manager.DetailDataManager;
import com.app.basic.detail.module.detailInfo.episodeChoose.view.EpisodeChooseNumberItem;
import com.app.basic.detail.module.detailInfo.episodeChoose.view.EpisodeChooseProgramItem;
import com.app.basic.detail.module.detailInfo.episodeChoose.view.EpisodeChooseTextItem;
import com.telvino.lib.uisdk.widget.FocusRecyclerView;
import com.lib.baseView.recycle.OnRecyclerItemListener;
import com.lib.util.CollectionUtil;

import java.util.Collections;
import java.util.List;

public class EpisodeChooseAdapter extends FocusRecyclerView.Adapter {
    /**
     * This value is fixed for the adapter's life and read by createHolder for every new holder, so
     * all rows share one view kind.
     */
    private String type;
    private List<Episode> items;

    public EpisodeChooseAdapter(String type) {
        this.type = type;
    }

    private OnRecyclerItemListener<Episode> listener;

    public void setOnItemListener(OnRecyclerItemListener<Episode> listener) {
        this.listener = listener;
    }

    /**
     * The list is held by reference, not copied; a null list shows as zero rows.
     */
    public void setItems(List<Episode> items) {
        this.items = items;

        notifyDataSetChanged();
    }

    public void reverseItems(){
        // This is skipped when the list is null or empty. Collections.reverse reorders the same
        // list object, and the detail info's episodes field is then pointed at it, so readers of
        // the detail info see the new order.
        if(getItemCount() > 0){
            Collections.reverse(items);
            DetailDataManager.getInstance().getDetailInfo().episodes = items;
            notifyDataSetChanged();
        }
    }

    @Override
    public void onBindViewHolder(FocusRecyclerView.ViewHolder holder, int position) {
        bindHolder((EpisodeHolder) holder, position);
    }

    @Override
    public FocusRecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

        public EpisodeHolder createHolder(ViewGroup parent, int viewType) {
            // "thumbnail" and "thumbnailSimple" both get the program item and "text" gets the text
            // item; any other value falls through to the number item.
            if (CollectionUtil.containsString(type, new String[]{"thumbnail", "thumbnailSimple"})) {
                return new EpisodeHolder(new EpisodeChooseProgramItem(parent.getContext()));
            } else if("text".equals(type)){
                return new EpisodeHolder(new EpisodeChooseTextItem(parent.getContext()));
            } else {
                return new EpisodeHolder(new EpisodeChooseNumberItem(parent.getContext()));
            }
        }

        public void bindHolder(EpisodeHolder holder, int position) {
            if (holder instanceof EpisodeHolder) {
                holder.bind(position);
            }
        }

    public class EpisodeHolder extends FocusRecyclerView.ViewHolder implements View.OnClickListener, View.OnFocusChangeListener {

        /**
         * Set in bind and reused by the click and focus callbacks, so they report the position
         * from the most recent bind.
         */
        private int position;

        public EpisodeHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            itemView.setOnFocusChangeListener(this);
        }

        public void bind(int position) {
            this.position = position;
            // Marks whether this is the first row, stored under the detail_left_border_tag id.
            this.itemView.setTag(R.id.detail_left_border_tag, position == 0);
            // An out-of-range position yields null, and setData is then called with null.
            Episode item = getItem(position);
            if (this.itemView instanceof EpisodeChooseProgramItem) {
                ((EpisodeChooseProgramItem) this.itemView).setData(item);
            } else if(this.itemView instanceof EpisodeChooseTextItem){
                ((EpisodeChooseTextItem) this.itemView).setData(item);
            } else if (this.itemView instanceof EpisodeChooseNumberItem) {
                ((EpisodeChooseNumberItem) this.itemView).setData(item);
            }
        }


        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (listener != null) {
                // The episode is looked up again here, so it is null if the list shrank since
                // bind.
                listener.onItemFocusChangeListener(v, position, hasFocus, getItem(position));
            }
        }

        @Override
        public void onClick(View view) {
            if (listener != null) {
                listener.onItemClickListener(view, position, getItem(position));
            }
        }
    }

    /**
     * Returns null for negative positions, positions past the end, or when no list has been set.
     */
    public Episode getItem(int position) {
        if (position >= 0 && position < getItemCount()) {
            return items.get(position);
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }
}
