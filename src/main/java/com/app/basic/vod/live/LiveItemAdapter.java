/*
 * Adapts a flat list of date headers and program rows for a FocusRecyclerView. Each item's getType
 * selects the view type, which picks the holder class at creation and the cast at bind time.
 * Program rows also receive the site info given to the constructor. Recycled holders are reset so
 * that reservation-icon offsets do not carry over to the next row.
 */
package com.app.basic.vod.live;

import android.view.ViewGroup;

import com.telvino.lib.uisdk.widget.FocusRecyclerView;
import com.lib.data.model.GlobalModel;

import java.util.ArrayList;
import java.util.List;

public class LiveItemAdapter extends FocusRecyclerView.Adapter<LiveViewHolder> {

    public static final int TITLE_TYPE = 1;
    public static final int CONTENT_TYPE = 2;

    private List<LiveItem> items = new ArrayList<>();
    private GlobalModel.ContentInfo.ContentItemInfo siteInfo;

    public LiveItemAdapter(List<LiveItem> items, GlobalModel.ContentInfo.ContentItemInfo siteInfo) {
        // The list is stored by reference, so later changes to it show up here and need a notify
        // call on the adapter.
        this.items = items;
        this.siteInfo = siteInfo;
    }

    /**
     * 绑定数据
     */
    @Override
    public void onBindViewHolder(LiveViewHolder holder, int position) {
        LiveItem item = items.get(position);
        // A TITLE_TYPE item must be a LiveDateItem and a CONTENT_TYPE item a LiveProgramItem, and
        // each must land in the matching holder, or the casts throw ClassCastException.
        switch (getItemViewType(position)) {
            case TITLE_TYPE:
                ((LiveTitleViewHolder) holder).bind(((LiveDateItem) item).date);
                break;
            case CONTENT_TYPE:
                ((LiveTimeViewHolder) holder).bind(item, siteInfo, position);
                break;
            default:
                break;
        }
    }

    /**
     * 创建ViewHolder
     */
    @Override
    public LiveViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LiveViewHolder viewHolder = null;
        switch (viewType) {
            case TITLE_TYPE:
                viewHolder = new LiveTitleViewHolder(new LiveTitleItemView(parent.getContext()));
                break;
            case CONTENT_TYPE:
                viewHolder = new LiveTimeViewHolder(new LiveTimeItemView(parent.getContext()));
                break;
            default:
                break;
        }
        return viewHolder;
    }

    /**
     * 回收时重置ViewHolder状态
     */
    @Override
    public void onViewRecycled(LiveViewHolder holder) {
        super.onViewRecycled(holder);
        // For program rows this moves both reservation icons back to zero offset and hides them
        // before the holder is reused.
        holder.reset();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getType();
    }
}
