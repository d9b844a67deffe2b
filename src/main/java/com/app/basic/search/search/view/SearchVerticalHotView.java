/*
 * Fills a fixed row of five hot-recommendation posters from the start of a navigation list. For
 * each item, setData loads the poster, shows the score and the vip and operate corner images only
 * when they have values, sets the title, and wires the inner focus view to report the slot index.
 * Slots beyond the data are made invisible. The image and text fields are shared scratch
 * references, reassigned for every slot as it is bound.
 */
package com.app.basic.search.search.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.app.basic.R;
import com.app.basic.search.search.manager.SearchAllHotViewManager;
import com.app.basic.vod.VodTemplateUtils;
import com.telvino.lib.uisdk.util.ScaleUtil;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.ScrollingTextView;
import com.lib.baseView.score.ScoreTextView;
import com.lib.baseView.widget.FocusLongVideoView;
import com.lib.data.model.GlobalModel;
import com.lib.external.AppShareManager;
import com.lib.util.VirtualProgramHelper;
import com.lib.view.widget.NetFocusImageView;
import com.plugin.res.ResManager;

import java.util.List;

/**
 * 热门推荐
 */
public class SearchVerticalHotView extends FocusRelativeLayout {

    /**
     * Five slots, filled in order; slot i always shows list item i.
     */
    private FocusLongVideoView[] mItemViews = new FocusLongVideoView[5];
    /**
     * These child references are overwritten on each pass of setData. Afterwards they point into
     * the last slot bound, not into any particular slot.
     */
    private NetFocusImageView mImgView;
    private ScoreTextView mScoreView;
    private NetFocusImageView mImageOperate, mVipView;
    private ScrollingTextView mTitleView;

    private SearchAllHotViewManager.OnItemVerticalHotViewClickListener mItemClickListener;
    private SearchAllHotViewManager.OnItemVerticalHotViewFocusChangeListener mItemFocusChangeListener;

    public SearchVerticalHotView(Context context) {
        super(context);
        initView(context);
    }

    public SearchVerticalHotView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context mContext) {
        setClipChildren(false);
        View rootView = ResManager.getInstance().inflate(R.layout.search_hot_vertical_view, this, true);
        mItemViews[0] = (FocusLongVideoView) rootView.findViewById(R.id.search_vertical_hot_poster_item_view1);
        mItemViews[1] = (FocusLongVideoView) rootView.findViewById(R.id.search_vertical_hot_poster_item_view2);
        mItemViews[2] = (FocusLongVideoView) rootView.findViewById(R.id.search_vertical_hot_poster_item_view3);
        mItemViews[3] = (FocusLongVideoView) rootView.findViewById(R.id.search_vertical_hot_poster_item_view4);
        mItemViews[4] = (FocusLongVideoView) rootView.findViewById(R.id.search_vertical_hot_poster_item_view5);
    }

    public void setData(List<GlobalModel.NavigationInfo> longVideoData) {
        // Caps binding at five slots. Example: a 3-item list gives j = 3, so slots 3 and 4 are
        // hidden by the loop below.
        int j = longVideoData.size() > 5 ? 5 : longVideoData.size();
        for (int i = 0; i < j; i++) {
            // Runs on each item before any of its fields are read, so everything below sees the
            // result.
            VirtualProgramHelper.applyVirtualProgram(longVideoData.get(i));
            mItemViews[i].setVisibility(View.VISIBLE);
            mImgView = (NetFocusImageView) mItemViews[i].findViewById(R.id.focus_long_video_view_poster);
            mScoreView = (ScoreTextView) mItemViews[i].findViewById(R.id.focus_long_video_view_score_text);
            mImageOperate = (NetFocusImageView) mItemViews[i].findViewById(R.id.focus_long_video_view_corner_image);
            mVipView = (NetFocusImageView) mItemViews[i].findViewById(R.id.focus_long_video_view_vip);
            mTitleView = (ScrollingTextView) mItemViews[i].findViewById(R.id.focus_long_video_view_title);
            // A new drawable is made per item, and the same one is passed for all three drawable
            // arguments.
            Drawable mDrawable = VodTemplateUtils.createCornerDrawable();
            mImgView.loadNetImg(longVideoData.get(i).imgUrl, ScaleUtil.scale(8), mDrawable, mDrawable, mDrawable);

            // The score shows only when the text is non-empty and parses to a number above zero.
            // "8.5" is shown, while "0" or "0.0" hides it.
            if (!TextUtils.isEmpty(longVideoData.get(i).score) && Float.valueOf(longVideoData.get(i).score) > 0) {
                mScoreView.setText(longVideoData.get(i).score);
                mScoreView.setVisibility(View.VISIBLE);
            } else {
                mScoreView.setVisibility(View.GONE);
            }

            // vip
            String vipUrl = AppShareManager.getInstance().getCmsConfigValue(longVideoData.get(i).markCode);
            // The badge URL is looked up in the CMS config using the item's markCode as key. An
            // empty result hides the badge.
            if (!TextUtils.isEmpty(vipUrl)) {
                mVipView.setVisibility(View.VISIBLE);
                mVipView.loadNetImg(vipUrl);
            } else {
                mVipView.setVisibility(View.GONE);
            }

            //operate
            String operateUrl = AppShareManager.getInstance().getCmsConfigValue(longVideoData.get(i).imageUrl);
            // Same lookup pattern, keyed by the item's imageUrl. An empty result hides the operate
            // corner image.
            if (!TextUtils.isEmpty(operateUrl)) {
                mImageOperate.setVisibility(View.VISIBLE);
                mImageOperate.loadNetImg(operateUrl);
            } else {
                mImageOperate.setVisibility(View.GONE);
            }

            mTitleView.setText(longVideoData.get(i).title);

            final int itemIndex = i;
            // Listeners go on the slot's inner mFocusView, not on the slot itself. The captured
            // itemIndex is both the slot number and the list index.
            mItemViews[i].mFocusView.setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (mItemFocusChangeListener != null) {
                        mItemFocusChangeListener.onFocusChangeListener(v, hasFocus, itemIndex);
                    }
                    // The title is looked up again inside the slot instead of using mTitleView,
                    // because that field points at the last bound slot by the time focus changes.
                    if (hasFocus) {
                        ((ScrollingTextView) mItemViews[itemIndex].findViewById(R.id.focus_long_video_view_title)).start(500);
                    } else {
                        ((ScrollingTextView) mItemViews[itemIndex].findViewById(R.id.focus_long_video_view_title)).finish();

                    }
                }
            });

            mItemViews[i].mFocusView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mItemClickListener != null) {
                        mItemClickListener.onClickListener(v, itemIndex);
                    }
                }
            });
        }
        // INVISIBLE rather than GONE keeps each empty slot's space, so the remaining posters stay
        // in their positions.
        for (int i = j; i < 5; i++) {
            mItemViews[i].setVisibility(View.INVISIBLE);
        }
    }

    public void setLongVideoItemClickListener(SearchAllHotViewManager.OnItemVerticalHotViewClickListener itemClickListener) {
        this.mItemClickListener = itemClickListener;
    }

    public void setLongVideoItemFocusChangeListener(SearchAllHotViewManager.OnItemVerticalHotViewFocusChangeListener listener) {
        mItemFocusChangeListener = listener;
    }

    /**
     * Returns the first child of the given slot; itemIndex must be from 0 to 4.
     */
    public View getFocusView(int itemIndex) {
        return mItemViews[itemIndex].getChildAt(0);
    }

}
