/*
 * Feeds a grid of program posters from paged program lists held in the app's memory storage.
 * getItem turns a flat grid position into a page number and an offset inside that page, then looks
 * up the list stored for this adapter's tag name. getView reuses or builds a FocusLongVideoView,
 * and its ViewHolder binds the item that getItem found. The item count is set from outside and
 * need not match what is stored, so a position with no stored data comes back null and is drawn as
 * an empty placeholder poster.
 */
package com.app.basic.tag.home.adapter;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.app.basic.R;
import com.app.basic.vod.VodTemplateUtils;
import com.telvino.lib.uisdk.util.ScaleUtil;
import com.telvino.lib.uisdk.widget.ScrollingTextView;
import com.lib.baseView.score.ScoreTextView;
import com.lib.baseView.widget.FocusDrawRelativeLayout;
import com.lib.baseView.widget.FocusLongVideoView;
import com.lib.core.AppInitializer;
import com.lib.data.model.GlobalModel;
import com.lib.external.AppShareManager;
import com.lib.view.widget.NetFocusImageView;

import java.util.ArrayList;
import java.util.Map;

public class TagGridViewAdapter extends BaseAdapter {
    public int SCROLLING_TEXT_DELAY_TIME = 500;
    private String mTagName;
    /**
     * Number of items per stored page. It must be non-zero, because getItem divides by it and
     * takes the remainder.
     */
    private int mPageSize;
    /**
     * The count the grid shows, set by the constructor and by setCount. It is never checked
     * against the stored lists.
     */
    private int mCount;
    /**
     * getItem compares this case-insensitively with "quarter" to pick the storage key, so it must
     * not be null.
     */
    private String mFlag;

    public TagGridViewAdapter(int count, int pageSize, String name, String flag) {
        mCount = count;
        mPageSize = pageSize;
        mTagName = name;
        mFlag = flag;
    }

    @Override
    public int getCount() {
        return mCount;
    }

    /**
     * This only replaces the stored count. The caller still has to notify the grid before it
     * redraws.
     */
    public void setCount(int count) {
        mCount = count;
    }

    @Override
    public Object getItem(int position) {
        Map<String, Map<Integer, ArrayList<GlobalModel.NavigationInfo>>> progs = null;
        Map<Integer, ArrayList<GlobalModel.NavigationInfo>> treeMap = null;
        ArrayList<GlobalModel.NavigationInfo> vodProgList = null;
        // With a page size of 50, position 123 gives index 23 on page 3, since pages are numbered
        // from 1.
        int index = position % mPageSize;
        int pageNum = position / mPageSize + 1;
        //判断是季度还是分类的展示
        if (mFlag.equalsIgnoreCase("quarter")) {
            // Quarter data is read only from page 1, but index still wraps by page size: with a
            // size of 50, position 60 reads item 10 of page 1.
            pageNum = 1;
            progs = (Map<String, Map<Integer, ArrayList<GlobalModel.NavigationInfo>>>) AppInitializer.getStorageManager().getMemoryData("KEY_DETAIL_PROGQUARTER");
        } else {
            progs = (Map<String, Map<Integer, ArrayList<GlobalModel.NavigationInfo>>>) AppInitializer.getStorageManager().getMemoryData("KEY_TAGPROG_LIST");
        }
        // The stored data maps tag name to page number to list, and a missing level at any point
        // yields null.
        if (progs != null)
            treeMap = progs.get(mTagName);
        else
            return null;

        if (treeMap != null) {

            vodProgList = treeMap.get(pageNum);
        } else {

            return null;
        }


        if (vodProgList != null && vodProgList.size() > 0) {
            // An offset past the end of a shorter last page also yields null rather than throwing.
            if (index > vodProgList.size() - 1) {

                return null;
            } else {
                return vodProgList.get(index);
            }
        } else {

            return null;
        }

    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        return geHoldView(position, convertView, viewGroup);
    }

    /**
     * 获取ViewHolder
     *
     * @param position    position
     * @param convertView convertView
     * @param group       group
     */
    public View geHoldView(int position, View convertView, ViewGroup group) {
        ViewHolder viewHolder = null;
        // A new cell is built only when the grid has none to recycle. Its child views are looked
        // up once and kept in a holder stored as the view's tag, so recycled cells skip
        // findViewById.
        if (convertView == null) {
            convertView = new FocusLongVideoView(group.getContext());
            viewHolder = new ViewHolder();
            viewHolder.vipMark = (NetFocusImageView) convertView.findViewById(R.id.focus_long_video_view_vip);
            viewHolder.posterImage = (NetFocusImageView) convertView.findViewById(R.id.focus_long_video_view_poster);
            viewHolder.titleView = (ScrollingTextView) convertView.findViewById(R.id.focus_long_video_view_title);
            viewHolder.cornerImage = (NetFocusImageView) convertView.findViewById(R.id.focus_long_video_view_corner_image);
            viewHolder.scoreText = (ScoreTextView) convertView.findViewById(R.id.focus_long_video_view_score_text);
            viewHolder.focusLayout = (FocusDrawRelativeLayout) convertView.findViewById(R.id.focus_long_video_view);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // A null item is passed on as it is, and bindData then shows the placeholder.
        viewHolder.bindData((GlobalModel.NavigationInfo) getItem(position));
        return convertView;

    }


    public static class ViewHolder {
        /**
         * Each holder creates its own placeholder drawable and passes it in all three drawable
         * slots of loadNetImg.
         */
        Drawable defaultImage = VodTemplateUtils.createCornerDrawable();
        public NetFocusImageView vipMark;
        public NetFocusImageView posterImage;
        public ScrollingTextView titleView;
        public NetFocusImageView cornerImage;
        public ScoreTextView scoreText;
        public FocusDrawRelativeLayout focusLayout;

        /**
         * 绘制数据
         *
         * @param dataSourcesBean dataSourcesBean
         */
        public void bindData(final GlobalModel.NavigationInfo dataSourcesBean) {
            // A null item resets every part of the cell, because a recycled view may still show
            // the previous item.
            if (dataSourcesBean == null) {
                if (titleView != null) {
                    titleView.setText("");
                }
                if (posterImage != null) {
                    // Passing a null URL leaves only the placeholder drawable on the poster.
                    posterImage.loadNetImg(null,
                            ScaleUtil.scale(8),
                            defaultImage,
                            defaultImage,
                            defaultImage);
                }

                if (vipMark != null) {
                    vipMark.setVisibility(View.GONE);
                }
                if (cornerImage != null) {
                    cornerImage.setVisibility(View.GONE);
                }
                if (scoreText != null) {
                    scoreText.setVisibility(View.GONE);
                }
            } else {
                if (titleView != null) {
                    titleView.setText(TextUtils.isEmpty(dataSourcesBean.title) ? "" : dataSourcesBean.title);
                }
                if (posterImage != null) {
                    posterImage.loadNetImg(dataSourcesBean.imgUrl,
                            ScaleUtil.scale(8),
                            defaultImage,
                            defaultImage,
                            defaultImage);
                }
                // markCode is not a URL itself. It is looked up in the CMS config, and an empty
                // result hides the VIP mark.
                String cornerUrl = AppShareManager.getInstance().getCmsConfigValue(dataSourcesBean.markCode);
                if (!TextUtils.isEmpty(cornerUrl)) {
                    vipMark.setVisibility(View.VISIBLE);
                    vipMark.loadNetImg(cornerUrl);
                } else {
                    vipMark.setVisibility(View.GONE);
                }
                // imageUrl is resolved through the CMS config in the same way, and the corner
                // image is shown only when that lookup gives a non-empty URL.
                String customUrl = AppShareManager.getInstance().getCmsConfigValue(dataSourcesBean.imageUrl);
                if (!TextUtils.isEmpty(customUrl)) {
                    cornerImage.setVisibility(View.VISIBLE);
                    cornerImage.loadNetImg(customUrl);
                } else {
                    cornerImage.setVisibility(View.GONE);
                }
                // The score is shown only when it parses above zero: "8.5" is shown, while "0" or
                // an empty score hides it.
                if (!TextUtils.isEmpty(dataSourcesBean.score) && Float.valueOf(dataSourcesBean.score) > 0) {
                    scoreText.setText(dataSourcesBean.score);
                    scoreText.setVisibility(View.VISIBLE);
                } else {
                    scoreText.setVisibility(View.GONE);
                }
            }

            if (focusLayout != null) {
                // The listener is replaced on every bind, so it always refers to this holder's
                // title. Gaining focus starts the title scrolling with 500, and losing focus stops
                // it.
                focusLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (titleView != null) {
                            if (hasFocus) {
                                titleView.start(500);
                            } else {
                                titleView.finish();
                            }
                        }
                    }
                });
            }
        }
    }
}
