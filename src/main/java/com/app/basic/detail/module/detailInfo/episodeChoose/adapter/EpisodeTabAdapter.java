/*
 * Feeds the row of episode range tabs, each wrapped in an EpisodeChooseTabItem. loadItems checks
 * the detail info's reverseOrder flag, points the adapter at either reverseRanges or
 * positiveRanges, and redraws. Each holder keeps its bound position and passes it, with the
 * matching DetailStateInfo, to the listener on focus change and click.
 */
package com.app.basic.detail.module.detailInfo.episodeChoose.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.app.basic.R;
import com.app.basic.detail.data.DetailStateInfo;
import com.app.basic.detail.manager.DetailDataManager;
import com.app.basic.detail.module.detailInfo.episodeChoose.view.EpisodeChooseTabItem;
import com.telvino.lib.uisdk.widget.FocusRecyclerView;
import com.lib.baseView.recycle.OnRecyclerItemListener;

import java.util.List;

public class EpisodeTabAdapter extends FocusRecyclerView.Adapter {
    /**
     * This is the same list object the detail info holds; nothing in this adapter copies or
     * modifies it.
     */
    private List<DetailStateInfo> items;

    @Override
    public void onBindViewHolder(FocusRecyclerView.ViewHolder holder, int position) {
        bindHolder((TabHolder) holder, position);
    }

    @Override
    public FocusRecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * Holds the list reference kept by the detail info and switches to the alternate tab list when
     * reverseOrder is set. Call this again after that flag or either list changes.
     */
    public void loadItems() {
        if (DetailDataManager.getInstance().getDetailInfo().reverseOrder) {
            items = DetailDataManager.getInstance().getDetailInfo().reverseRanges;
        } else {
            items = DetailDataManager.getInstance().getDetailInfo().positiveRanges;
        }
        notifyDataSetChanged();
    }

    private OnRecyclerItemListener<DetailStateInfo> listener;

    public void setOnItemListener(OnRecyclerItemListener<DetailStateInfo> listener) {
        this.listener = listener;
    }

    /**
     * viewType is ignored, so every row is a tab item.
     */
    public TabHolder createHolder(ViewGroup parent, int viewType) {
        return new TabHolder(new EpisodeChooseTabItem(parent.getContext()));
    }

    public void bindHolder(TabHolder holder, int position) {
        if (holder instanceof TabHolder) {
            holder.bind(position);
        }
    }

    public class TabHolder extends FocusRecyclerView.ViewHolder implements View.OnFocusChangeListener, View.OnClickListener {

        /**
         * Updated in bind and reported by the focus and click callbacks.
         */
        private int position;

        public TabHolder(View itemView) {
            super(itemView);
            itemView.setOnFocusChangeListener(this);
            itemView.setOnClickListener(this);
        }

        public void bind(int position) {
            // Flags the first tab under detail_left_border_tag, the same way the episode adapter
            // does.
            this.itemView.setTag(R.id.detail_left_border_tag, position == 0);
            this.position = position;
            // getItem returns null outside the list, so bind relies on the position lying within
            // the currently loaded list.
            DetailStateInfo item = getItem(position);
            ((EpisodeChooseTabItem) this.itemView).setData(item.title, item.isOrderToggle);
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Until a listener is set, focus and click events are dropped.
            if (listener != null) {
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
     * Returns null for any position outside the list, or when loadItems has not yet set one.
     */
    public DetailStateInfo getItem(int position) {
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
