/*
 * Adapts navigation table items for a FocusRecyclerView, choosing a view per item. A "button"
 * actionType maps to NaviButtonView, an item that canShowImg maps to an image-text tab, and
 * anything else maps to a text tab. Each bind attaches the shared content listener and tags the
 * view with its position and item. The theme stored by setTheme is written onto each item whenever
 * getItem reads it, so a new theme reaches items as they are next bound.
 */
package com.app.launcher.viewpresenter.widget.adapter;

import android.view.ViewGroup;

import com.app.launcher.entity.LauncherTableItemInfo;
import com.app.launcher.viewpresenter.widget.holder.NaviViewHolder;
import com.app.launcher.viewpresenter.widget.navi.NaviButtonView;
import com.telvino.lib.uisdk.widget.FocusRecyclerView;
import com.lib.data.table.TableItemInfo;
import com.lib.data.table.ThemeData;
import com.lib.entry.R;
import com.lib.view.widget.navi.IContentListener;
import com.lib.view.widget.navi.NaviImgTextTabLayout;
import com.lib.view.widget.navi.NaviTextTabLayout;

import java.util.List;

public class NaviAdapter extends FocusRecyclerView.Adapter<NaviViewHolder> {
    private static final String TAG = "NaviAdapter";
    private List<TableItemInfo> items;
    private ThemeData theme;

    public NaviAdapter(List<TableItemInfo> contents, IContentListener contentListener) {
        this.items = contents;
        this.contentListener = contentListener;
    }

    /**
     * The list reference is swapped without a refresh; views update only when the caller notifies
     * the adapter.
     */
    public void setItems(List<TableItemInfo> contents) {
        this.items = contents;
    }

    private IContentListener contentListener;

    @Override
    public NaviViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            return new NaviViewHolder(new NaviButtonView(parent.getContext()));
        } else if (viewType == 1) {
            return new NaviViewHolder(new NaviImgTextTabLayout(parent.getContext()));
        }
        // Any view type other than 0 or 1 gets a text tab.
        return new NaviViewHolder(new NaviTextTabLayout(parent.getContext()));
    }

    @Override
    public void onBindViewHolder(NaviViewHolder holder, int position) {
        holder.setContentListener(contentListener);
        holder.bindData(getItem(position), position);
        // These tags let code that holds only the view recover its adapter position and item.
        holder.itemView.setTag(R.id.item_position_tag, position);
        holder.itemView.setTag(R.id.item_data_tag, getItem(position));
    }

    public int getCount() {
        return getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        LauncherTableItemInfo info = getItem(position);
        return "button".equals(info.actionType) ? 0 : info.canShowImg() ? 1 : 2;
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so they change whenever items shift.
        return position;
    }

    @Override
    public void onViewRecycled(NaviViewHolder holder) {
        super.onViewRecycled(holder);
        holder.reset();
    }

    public int getItemCount() {
        // A null list counts as zero items.
        return items == null ? 0 : items.size();
    }

    public LauncherTableItemInfo getItem(int position) {
        // Every element must be a LauncherTableItemInfo. The current theme, possibly null, is set
        // on the shared item itself.
        LauncherTableItemInfo info = (LauncherTableItemInfo) items.get(position);
        info.setThemeData(theme);
        return info;
    }

    public void setTheme(ThemeData themeData) {
        this.theme = themeData;
    }
}
