/*
 * Feeds a list of category entries into a focus-aware recycler list, one text row per entry, and
 * reports each row's focus changes with its position to a menu listener. setCategories replaces
 * the list and refreshes every row. Binding stores the position in the holder, so the focus
 * callback created once per holder reports the row's current position.
 */
package com.app.basic.play.liveChannel.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.app.basic.play.liveChannel.LiveChannelDefine;
import com.app.basic.play.liveChannel.view.LiveChannelCategoryItemView;
import com.telvino.lib.uisdk.widget.FocusRecyclerView;
import com.lib.data.model.GlobalModel;
import com.lib.util.CollectionUtil;

import java.util.List;

public class LiveChannelCategoryAdapter extends FocusRecyclerView.Adapter<FocusRecyclerView.ViewHolder> {
    private LiveChannelDefine.OnLiveChannelMenuListener menuListener;
    /**
     * Holds the list that was passed in; it may be null, which getItemCount treats as zero rows.
     */
    private List<GlobalModel.ContentInfo.ContentItemInfo> categories;

    public LiveChannelCategoryAdapter(LiveChannelDefine.OnLiveChannelMenuListener menuListener) {
        this.menuListener = menuListener;
    }

    public void setCategories(List<GlobalModel.ContentInfo.ContentItemInfo> categories) {
        this.categories = categories;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return CollectionUtil.isEmpty(categories) ? 0 : categories.size();
    }

    public GlobalModel.ContentInfo.ContentItemInfo getCategory(int position) {
        // Returns null for any index outside 0..size-1 or when the list is null or empty, e.g.
        // position 3 on a three-entry list gives null.
        return !CollectionUtil.isEmpty(categories) && position < categories.size() && position >= 0 ? categories.get(position) : null;
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(FocusRecyclerView.ViewHolder holder, int position) {
        bindHolder((CategoryViewHolder) holder, position);
    }

    public CategoryViewHolder createHolder(ViewGroup parent, int viewType) {
        return new CategoryViewHolder(new LiveChannelCategoryItemView(parent.getContext()));
    }

    public void bindHolder(CategoryViewHolder holder, int position) {
        holder.bindPosition(position);
    }

    class CategoryViewHolder extends FocusRecyclerView.ViewHolder {
        /**
         * Updated on every bind, so the listener created in the constructor reads the row's latest
         * position when a recycled view gains or loses focus.
         */
        private int position;

        public CategoryViewHolder(LiveChannelCategoryItemView itemView) {
            super(itemView);

            itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (menuListener != null) {
                        menuListener.onFocused(CategoryViewHolder.this.itemView, position, hasFocus);
                    }
                }
            });
        }

        void bindPosition(int position) {
            this.position = position;
            ((LiveChannelCategoryItemView) itemView).setText(getCategory(position).title);
        }
    }
}
