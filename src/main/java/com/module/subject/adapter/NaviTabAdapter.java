/*
 * Supplies the tab views for a focus-aware recycler of navigation items. Each holder wraps a
 * fixed-size text tab layout built in onCreateViewHolder. onBindViewHolder fills it with the item
 * at that position, tags the view with its position and item, and adds a remote badge image while
 * the time service's clock has not passed the item's createTime. The list and content listener are
 * handed in once at construction and shared by every holder, and recycled holders are reset before
 * reuse.
 */
package com.module.subject.adapter;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.telvino.lib.uisdk.util.ScaleUtil;
import com.telvino.lib.uisdk.widget.FocusRecyclerView;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.lib.data.model.GlobalModel;
import com.lib.entry.R;
import com.lib.service.ServiceManager;
import com.lib.view.widget.badge.BadgeView;
import com.lib.view.widget.navi.IContentListener;
import com.lib.view.widget.navi.INaviItemInfo;
import com.lib.view.widget.navi.NaviTextTabLayout;
import com.module.subject.navi.NaviItemHolder;
import com.plugin.res.ResManager;

import java.util.List;

public class NaviTabAdapter extends FocusRecyclerView.Adapter<NaviItemHolder> {

    private List<GlobalModel.NaviItem> items;
    private IContentListener listener;

    public NaviTabAdapter(List<GlobalModel.NaviItem> data, IContentListener listener) {
        this.items = data;
        this.listener = listener;
    }

    @Override
    public NaviItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The anonymous subclass makes every setData call re-apply a five-em limit and write the
        // title itself after the base class has run. A null item gets empty text instead of
        // failing.
        NaviTextTabLayout mLayout = new NaviTextTabLayout(parent.getContext()) {
            @Override
            public void setData(INaviItemInfo itemInfo, int idx) {
                super.setData(itemInfo, idx);
                mTabView.setMaxEms(5);
                mTabView.setText(itemInfo == null ? "" : itemInfo.getTitle());
            }
        };
        mLayout.setNaviPath(1);
        FocusRecyclerView.LayoutParams layParams = new FocusRecyclerView.LayoutParams(ScaleUtil.scale(228), ScaleUtil.scale(96));
        mLayout.setLayoutParams(layParams);
        FocusTextView mTabView = mLayout.getTabView();
        mTabView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScaleUtil.scale(30));
        // The pivot is the centre of the 228x96 tab, so any scaling of the text view grows around
        // its middle.
        mTabView.setPivotX(ScaleUtil.scale(228) / 2);
        mTabView.setPivotY(ScaleUtil.scale(96) / 2);
        FrameLayout.LayoutParams mTabParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mTabView.setLayoutParams(mTabParams);
        mTabView.setGravity(Gravity.CENTER);
        int unfocusTextColor = ResManager.getInstance().getColor(R.color.white);
        int focusTextColor = ResManager.getInstance().getColor(R.color.white);
        mLayout.setColor(focusTextColor, ResManager.getInstance().getColor(com.lib.hostbusiness.R.color.notif_color),
                focusTextColor, unfocusTextColor);

        return new NaviItemHolder(mLayout);
    }

    @Override
    public void onViewRecycled(NaviItemHolder holder) {
        super.onViewRecycled(holder);
        if (holder != null) {
            // Calls resetStatus before the holder is reused for another position.
            holder.resetStatus();
        }
    }

    @Override
    public void onBindViewHolder(NaviItemHolder holder, int position) {
        holder.setContentListener(listener);
        GlobalModel.NaviItem navi = getItem(position);
        // The instanceof test is false only for a null item, so a null entry leaves the holder
        // bound to the listener and nothing else.
        if (navi instanceof GlobalModel.NaviItem) {
            holder.setData(getItem(position), position);
            // Position and item are stored as view tags so code that holds only the view can
            // recover both.
            holder.itemView.setTag(com.lib.hostbusiness.R.id.item_position_tag, position);
            holder.itemView.setTag(com.lib.hostbusiness.R.id.item_data_tag, getItem(position));

            // True when the server time is at or before createTime. For example, now 1000 with
            // createTime 1500 shows the badge, and now 2000 does not.
            if (isBeforeServerTime(navi.createTime)) {
                BadgeView.target(holder.itemView).setLayoutGravity(Gravity.CENTER_HORIZONTAL).setBadgeMargin(ScaleUtil.scale(80), ScaleUtil.scale(6), 0, 0)
                        .setSize(ScaleUtil.scale(40), ScaleUtil.scale(30)).loadImgUrl(navi.linkUrl);
            }
        }
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    /**
     * Indexes the list directly, so the list must be non-null and position must lie in
     * 0..getItemCount()-1.
     */
    public GlobalModel.NaviItem getItem(int position) {
        return items.get(position);
    }

    private boolean isBeforeServerTime(long time) {
        long nowTime = ServiceManager.getTimeService().getMillis();
        return nowTime <= time;
    }
}
