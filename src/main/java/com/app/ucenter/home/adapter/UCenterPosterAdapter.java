/*
 * Adapts the stored history entries of one tab for a list or grid. setSiteItemInfo loads the
 * entries from UCenterHistory by the tab's tabType, and getView picks the cell class from the same
 * tabType: FocusStarView for 6 and 7, FocusSubjectView for 4, FocusShortDoubleVideoView for 5 and
 * UCenterWatchHistoryItemView otherwise. Subject and short-video cells keep their child views in
 * holders stored as the view tag, and the two set*ItemData methods fill them from an entry.
 * setSiteItemInfo changes both the data and the cell type but does not notify, so the caller has
 * to refresh the list.
 */
package com.app.ucenter.home.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.app.ucenter.R;
import com.app.ucenter.UCenterHistory;
import com.app.ucenter.home.model.UCenterTabInfo;
import com.app.ucenter.home.view.UCenterWatchHistoryItemView;
import com.telvino.lib.uisdk.util.ScaleUtil;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.lib.baseView.rowview.imageloader.PosterImageLoader;
import com.lib.baseView.widget.FocusShortDoubleVideoView;
import com.lib.baseView.widget.FocusStarView;
import com.lib.baseView.widget.FocusSubjectView;
import com.lib.external.AppShareManager;
import com.lib.util.DateTimeUtil;
import com.lib.view.widget.NetFocusImageView;
import com.nostra13.universalimageloader.core.display.CornerAdapterBitmapDisplayer;
import com.zalneren.define.DBDefine;

import java.util.List;

public class UCenterPosterAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * The tab whose tabType chooses both the loaded history and the cell class. It stays unset
     * until a non-null tab is given.
     */
    private UCenterTabInfo mSiteItem;
    private List<DBDefine.INFO_HISTORY> mDataList;

    public UCenterPosterAdapter(Context context, UCenterTabInfo siteItem) {
        mContext = context;
        setSiteItemInfo(siteItem);
    }

    /**
     * A null tab is ignored, which keeps the previous tab and entries; a non-null tab replaces
     * both.
     */
    public void setSiteItemInfo(UCenterTabInfo siteItem) {
        if (siteItem != null) {
            mSiteItem = siteItem;
            mDataList = UCenterHistory.loadHistory(mSiteItem.tabType);
        }
    }

    /**
     * Returns the list itself as loaded. It is null if no tab was ever given.
     */
    public List<DBDefine.INFO_HISTORY> getHistoryList() {
        return mDataList;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only when it already has the class this tab needs; otherwise a
        // new one is created. A cell built for another tab type is therefore never rebound.
        if (mSiteItem.tabType == 7
                || mSiteItem.tabType == 6) {
            if (!(convertView instanceof FocusStarView)) {
                convertView = new FocusStarView(parent.getContext());
            }
        } else if (mSiteItem.tabType == 4) {
            if (!(convertView instanceof FocusSubjectView)) {
                convertView = new FocusSubjectView(parent.getContext());
                // The holder is built only for a freshly created cell, so the findViewById lookups
                // run once per cell rather than on every bind.
                SubjectViewHolder viewHolder = new SubjectViewHolder();
                viewHolder.poster = (NetFocusImageView) convertView.findViewById(R.id.focus_subject_item_view_poster);
                viewHolder.title = (FocusTextView) convertView.findViewById(R.id.focus_subject_item_view_title);
                viewHolder.cornerImage = (NetFocusImageView) convertView.findViewById(R.id.focus_subject_item_view_corner_image);
                viewHolder.vipImage = (NetFocusImageView) convertView.findViewById(R.id.focus_subject_item_view_vip);
                viewHolder.updateTime = (FocusTextView) convertView.findViewById(R.id.focus_subject_item_view_update_time_view);
                // Hidden from the start. setSubjectItemData only sets its text and never makes it
                // visible.
                viewHolder.updateTime.setVisibility(View.INVISIBLE);
                convertView.setTag(viewHolder);
            }
        } else if (mSiteItem.tabType == 5) {
            if (!(convertView instanceof FocusShortDoubleVideoView)) {
                convertView = new FocusShortDoubleVideoView(parent.getContext());
                ShortVideoViewHolder holder = new ShortVideoViewHolder();
                holder.poster = (NetFocusImageView) convertView.findViewById(R.id.focus_short_video_view_poster);
                holder.title = (FocusTextView) convertView.findViewById(R.id.focus_short_video_view_title);
                holder.time = (FocusTextView) convertView.findViewById(R.id.focus_short_video_view_time);
                holder.cornerImage = (NetFocusImageView) convertView.findViewById(R.id.focus_short_video_view_corner_image);
                holder.vipImage = (NetFocusImageView) convertView.findViewById(R.id.focus_short_video_view_vip);
                holder.flagImage = (NetFocusImageView) convertView.findViewById(R.id.focus_short_video_view_flag);
                convertView.setTag(holder);
            }
        } else {
            if(!(convertView instanceof UCenterWatchHistoryItemView)){
                convertView = new UCenterWatchHistoryItemView(parent.getContext());
            }
        }

        // A position past the end returns the cell without binding it.
        if (mDataList != null && position >= mDataList.size()) {
            return convertView;
        }
        DBDefine.INFO_HISTORY item = mDataList.get(position);
        if (convertView instanceof FocusStarView) {
            ((FocusStarView) convertView).setData(item.imgUrl, item.title);
        } else if (convertView instanceof FocusSubjectView) {
            SubjectViewHolder viewHolder = (SubjectViewHolder) convertView.getTag();
            setSubjectItemData(viewHolder, item);
        } else if (convertView instanceof FocusShortDoubleVideoView) {
            ShortVideoViewHolder holder = (ShortVideoViewHolder) convertView.getTag();
            setShortVideoItemData(holder, item);
        } else {
            // Tab type 3 turns the record off and passes true as setData's second argument; every
            // other tab type in this branch turns it on and passes false.
            if (mSiteItem.tabType == 3) {
                // no "watched up to" playback record for this tab
                ((UCenterWatchHistoryItemView)convertView).setUseRecord(false);
                ((UCenterWatchHistoryItemView)convertView).setData(item, true);
            }else{
                ((UCenterWatchHistoryItemView) convertView).setUseRecord(true);
                ((UCenterWatchHistoryItemView) convertView).setData(item, false);
            }
        }

        return convertView;
    }

    static class SubjectViewHolder {
        NetFocusImageView poster;
        FocusTextView title;
        NetFocusImageView cornerImage;
        NetFocusImageView vipImage;
        FocusTextView updateTime;
    }

    /**
     * Fills a subject cell. A null entry blanks the title, the three images and the update time,
     * and shows the placeholder poster.
     */
    private void setSubjectItemData(SubjectViewHolder viewHolder, DBDefine.INFO_HISTORY detail) {
        if (detail != null) {
            viewHolder.title.setText(detail.title);
            // One placeholder with corner 8 is passed for all three drawable arguments, alongside
            // a radius of ScaleUtil.scale(8).
            final Drawable defaultDrawable = getDefaultDrawable(8);
            viewHolder.poster.loadNetImg(detail.imgHorizentalUrl,
                    ScaleUtil.scale(8),
                    defaultDrawable,
                    defaultDrawable,
                    defaultDrawable);
            // The CMS config value looked up for markCode is loaded as the vip image.
            viewHolder.vipImage.loadNetImg(AppShareManager.getInstance().getCmsConfigValue(detail.markCode));

            String type = detail.type;
            // type must be non-null here because equals is called on it. Only hot, interest and
            // game entries touch the update time; for other types, the text from an earlier bind
            // stays.
            if (type.equals("hot") || type.equals("interest") || type.equals("game")) {
                if (!TextUtils.isEmpty(detail.updateTime)) {
                    // updateTime must hold a number as a decimal string. Long.valueOf turns it
                    // into a long for formatTimeAgo and throws NumberFormatException on any other
                    // text.
                    String data = DateTimeUtil.formatTimeAgo(Long.valueOf(detail.updateTime));
                    viewHolder.updateTime.setText(data);
                } else {
                    viewHolder.updateTime.setText("");
                }
            }

        } else {
            viewHolder.title.setText("");
            final Drawable defaultDrawable = getDefaultDrawable(8);
            viewHolder.poster.loadNetImg("",
                    ScaleUtil.scale(8),
                    defaultDrawable,
                    defaultDrawable,
                    defaultDrawable);
            viewHolder.cornerImage.loadNetImg("");
            viewHolder.vipImage.loadNetImg("");
            viewHolder.updateTime.setText("");
        }
    }

    static class ShortVideoViewHolder {
        NetFocusImageView poster;
        FocusTextView title;
        FocusTextView time;
        NetFocusImageView cornerImage;
        NetFocusImageView vipImage;
        NetFocusImageView flagImage;
    }

    private void setShortVideoItemData(ShortVideoViewHolder holder, DBDefine.INFO_HISTORY detail) {
        // Cleared first so that the null-entry branch, which loads no mark, leaves a reused cell's
        // vip image empty.
        holder.vipImage.loadNetImg("");
        if (detail != null) {
            holder.title.setText(detail.title);
            final Drawable defaultDrawable = getDefaultDrawable(8);
            // This poster load takes a corner displayer built from ScaleUtil.scale(8) twice and
            // then two zeros, instead of the single radius used for subject cells.
            CornerAdapterBitmapDisplayer displayer = new CornerAdapterBitmapDisplayer(ScaleUtil.scale(8), ScaleUtil.scale(8), 0, 0);
            holder.poster.loadNetImg(detail.imgHorizentalUrl, defaultDrawable, defaultDrawable, defaultDrawable, displayer);
            holder.vipImage.loadNetImg(AppShareManager.getInstance().getCmsConfigValue(detail.markCode));
        } else {
            holder.title.setText("");
            final Drawable defaultDrawable = getDefaultDrawable(8);
            holder.poster.loadNetImg("",
                    ScaleUtil.scale(8),
                    defaultDrawable,
                    defaultDrawable,
                    defaultDrawable);
        }
    }

    /**
     * Builds a placeholder with the same radius on all four corners; for example, 8 gives {8, 8,
     * 8, 8}.
     */
    private Drawable getDefaultDrawable(int corner) {
        return PosterImageLoader.createPlaceholder(new int[]{corner, corner, corner, corner});
    }
}
