/*
 * Shows filtered search results as poster tiles, reading their data page by page from a shared
 * store. getItem turns a flat position into a 1-based page number and an offset within that page.
 * It then looks that page up in the map stored under "KEY_RETRIEVAL_PROG" for the PageCache token,
 * and returns null when the page or slot is not loaded. getView creates or reuses a
 * FocusLongVideoView, keeps its child views in a PosterViewHolder, and bind fills them from the
 * item or blanks them for a null item. The reported count comes only from the constructor and
 * setCount, not from how many pages are loaded.
 */
package com.app.basic.search.filter.view;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import com.app.basic.R;
import com.app.basic.search.model.SearchModels;
import com.app.basic.vod.VodTemplateUtils;
import com.telvino.lib.uisdk.util.ScaleUtil;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.telvino.lib.uisdk.widget.ScrollingTextView;
import com.lib.baseView.score.ScoreTextView;
import com.lib.baseView.widget.FocusDrawRelativeLayout;
import com.lib.baseView.widget.FocusLongVideoView;
import com.lib.control.PageCache;
import com.lib.data.model.GlobalModel;
import com.lib.external.AppShareManager;
import com.lib.util.DataStore;
import com.lib.util.VirtualProgramHelper;
import com.lib.view.widget.NetFocusImageView;

import java.util.Map;

public class FilterPosterAdapter extends BaseAdapter {

    /**
     * mPageSize is the divisor in getItem, so it must be non-zero or every lookup throws.
     */
    private int mCount, mPageSize;
    private PageCache mPageToken;

    public FilterPosterAdapter(int count, int pageSize, PageCache pageToken) {
        mCount = count;
        mPageSize = pageSize;
        mPageToken = pageToken;
    }

    @Override
    public int getCount() {
        return mCount;
    }

    /**
     * Only changes the value getCount reports; nothing here asks the attached view to redraw.
     */
    public void setCount(int count) {
        mCount = count;
    }

    @Override
    public Object getItem(int position) {
        // Pages are numbered from 1. With mPageSize 20, position 45 gives page 45/20+1 = 3 and
        // offset 45%20 = 5.
        final int pageIndex = (position / mPageSize) + 1;
        final int cProgIndex = position % mPageSize;
        GlobalModel.NavigationInfo item = null;
        // The store maps a page number to its ContentPage. A page that is not present yet leaves
        // item null, and bind then draws an empty placeholder tile.
        Map<Integer, SearchModels.ContentPage> page = DataStore.getAttr(mPageToken, "KEY_RETRIEVAL_PROG", Map.class);
        SearchModels.ContentPage contentPage = page == null ? null : page.get(pageIndex);
        // The offset must fall inside the loaded items, because the last page may hold fewer than
        // mPageSize entries.
        if (contentPage != null && contentPage.items != null && contentPage.items.size() > 0
                && (cProgIndex <= contentPage.items.size() - 1)
                && cProgIndex >= 0) {
            item = contentPage.items.get(cProgIndex);
            // Each item is passed through applyVirtualProgram before it is handed to the caller.
            VirtualProgramHelper.applyVirtualProgram(item);
        }
        return item;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so the adapter offers no stable ids.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PosterViewHolder viewHolder = null;
        // Child views are looked up once, when the view is created, and are kept in the tag for
        // reuse.
        if (convertView == null) {
            viewHolder = new PosterViewHolder();
            convertView = new FocusLongVideoView(parent.getContext());
            viewHolder.markImage = (NetFocusImageView) convertView.findViewById(R.id.focus_long_video_view_vip);
            viewHolder.posterImage = (NetFocusImageView) convertView.findViewById(R.id.focus_long_video_view_poster);
            viewHolder.titleView = (ScrollingTextView) convertView.findViewById(R.id.focus_long_video_view_title);
            viewHolder.cornerImage = (NetFocusImageView) convertView.findViewById(R.id.focus_long_video_view_corner_image);
            viewHolder.scoreView = (ScoreTextView) convertView.findViewById(R.id.focus_long_video_view_score_text);
            viewHolder.focusLayout = (FocusDrawRelativeLayout) convertView.findViewById(R.id.focus_long_video_view);
            viewHolder.statusView = (FocusTextView) convertView.findViewById(R.id.focus_long_video_view_title_status);
            // Every tile gets the same fixed scaled size of 246 by 370.
            viewHolder.focusLayout.setLayoutParams(new RelativeLayout.LayoutParams(ScaleUtil.scale(246), ScaleUtil.scale(370)));
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (PosterViewHolder) convertView.getTag();
        }
        // bind runs for new and recycled views alike, so it must reset every child view; otherwise
        // a reused tile would keep the previous item's badges.
        viewHolder.bind((GlobalModel.NavigationInfo) getItem(position));
        return convertView;
    }

    public class PosterViewHolder {
        public NetFocusImageView markImage;
        public NetFocusImageView posterImage;
        public ScrollingTextView titleView;
        public NetFocusImageView cornerImage;
        public ScoreTextView scoreView;
        public FocusDrawRelativeLayout focusLayout;
        public FocusTextView statusView;

        /**
         * Fills the cached child views from info, or clears them when info is null. A single
         * corner drawable serves as all three placeholder and fallback images.
         */
        public void bind(GlobalModel.NavigationInfo info) {
            Drawable cornerDrawable = VodTemplateUtils.createCornerDrawable();
            if (info == null) {
                titleView.setText("");
                // With a null URL only the rounded placeholder drawable is shown. In this branch
                // the badges are made INVISIBLE, not GONE, so the layout keeps their space.
                posterImage.loadNetImg(null, ScaleUtil.scale(8), cornerDrawable, cornerDrawable, cornerDrawable);
                markImage.setVisibility(View.INVISIBLE);
                cornerImage.setVisibility(View.INVISIBLE);
                scoreView.setVisibility(View.INVISIBLE);
                statusView.setVisibility(View.INVISIBLE);
            } else {
                //标题
                titleView.setText(TextUtils.isEmpty(info.title) ? "" : info.title);
                //图片
                posterImage.loadNetImg(info.imgUrl, ScaleUtil.scale(8), cornerDrawable, cornerDrawable, cornerDrawable);
                //右上角角标
                String imgUrl = AppShareManager.getInstance().getCmsConfigValue(info.markCode);
                // The mark code is resolved to an image URL through the CMS config. An empty
                // result hides the badge with GONE.
                if (!TextUtils.isEmpty(imgUrl)) {
                    markImage.setVisibility(View.VISIBLE);
                    markImage.loadNetImg(imgUrl);
                } else {
                    markImage.setVisibility(View.GONE);
                }
                //中间角标
                String mcornerImgUrl = AppShareManager.getInstance().getCmsConfigValue(info.imageUrl);
                if (!TextUtils.isEmpty(mcornerImgUrl)) {
                    cornerImage.setVisibility(View.VISIBLE);
                    cornerImage.loadNetImg(mcornerImgUrl);
                } else {
                    cornerImage.setVisibility(View.GONE);
                }
                //评分
                if (!TextUtils.isEmpty(info.score) && !info.score.startsWith("0")) {
                    String scoreStr = info.score;
                    String[] score = info.score.split("\\.");
                    // Removes one trailing zero only when the decimal part has at least two
                    // digits. "8.50" becomes "8.5", "8.0" stays "8.0", and "8.500" becomes "8.50".
                    if (score.length > 1 && score[1].length() > 1 && score[1].endsWith("0")) {
                        scoreStr = scoreStr.substring(0, scoreStr.length() - 1);
                    }
                    scoreView.setText(scoreStr);
                    scoreView.setVisibility(View.VISIBLE);
                } else {
                    scoreView.setVisibility(View.GONE);
                }
                //状态
                if (!TextUtils.isEmpty(info.programInfo)) {
                    statusView.setText(info.programInfo);
                    statusView.setVisibility(View.VISIBLE);
                } else {
                    statusView.setVisibility(View.INVISIBLE);
                }
            }

            // A new listener replaces the previous one on each bind. The title starts scrolling
            // after 500 when the tile gains focus and stops when it loses focus.
            focusLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean isFocus) {
                    if (isFocus) {
                        titleView.start(500);
                    } else {
                        titleView.finish();
                    }
                }
            });
        }
    }
}
