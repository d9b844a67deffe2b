/*
 * Lays out a person's detail page as a six-column poster grid whose header is a
 * StarDetailIntroduceView. Behind it sits an optional background picture, and above it a
 * full-screen summary overlay can be opened and closed. The owner sets the click, item and scroll
 * listeners first, then calls setData. setData attaches those listeners to the grid and header,
 * fills the adapter, and moves focus to the first poster, or to the intro text when there are no
 * posters. setDefaultBackground and setBackgroundImg supply the pictures that showFullScreenIntro
 * later reuses, and follow actions pass straight through to the header.
 */
package com.app.basic.star.home.view.starDetailView;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

import com.app.basic.R;
import com.app.basic.star.home.data.model.StarBaseInfo;
import com.app.basic.star.home.adapter.StarDetailMovieAdapter;
import com.app.basic.star.home.manager.StarInfoViewManager;
import com.app.basic.star.home.view.starDetailIntroduceView.StarDetailIntroduceView;
import com.app.basic.star.home.view.starSummaryInfoView.StarSummaryInfoView;
import com.telvino.lib.uisdk.util.ScaleUtil;
import com.telvino.lib.uisdk.widget.FocusGridView;
import com.telvino.lib.uisdk.widget.FocusImageView;
import com.telvino.lib.uisdk.widget.FocusLinearLayout;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.lib.data.model.GlobalModel.NavigationInfo;
import com.lib.util.UiHelper;
import com.lib.view.widget.NetFocusImageView;
import com.plugin.res.ResManager;

import java.util.List;

/**
 * Description : 演员详情view
 */
public class StarDetailView extends FocusRelativeLayout {
    private Context mContext;
    /**
     * Picture URL kept from setDefaultBackground; outside simplified mode the summary overlay
     * loads it.
     */
    private String mBgImgpath;
    /**
     * Kept from the last showFullScreenIntro call so the overlay's dismiss callback can close it
     * and move focus back; null before the first call.
     */
    private FocusManagerLayout mFocusManagerLayout;
    private NetFocusImageView mBackgroundImageView;
    private NetFocusImageView mSummaryViewBgImg;
    private NetFocusImageView mStarDetailMask;

    /**
     * 演员介绍Detail HeaderView
     */
    public StarDetailIntroduceView mHeadView;

    /**
     * 演员详情view 演员简介view　左边箭头
     */
    private FocusLinearLayout mLeftGuideArrow;

    private FocusImageView mLeftArrowImg;
    /**
     * 演员详情页面海报墙GridView
     */
    private FocusGridView mGridView;

    /**
     * 演员详情页面海报墙adapter
     */
    private StarDetailMovieAdapter mStarMovieAdapter;
    private View mRooView;

    /**
     * 影人详情信息摘要view
     */
    private StarSummaryInfoView mStarSummaryInfoView;
    /**
     * Model from the last accepted setData, handed to the summary overlay.
     */
    private StarBaseInfo mStarRelevance;

    /**
     * 显示背景大图
     */
    private Drawable mBackgroundImg;
    /**
     * Set by setData even when its input is rejected. It decides how the header avatar and the
     * summary background are chosen.
     */
    private boolean mDetailSimplifyMode = false;

    public StarDetailView(Context context) {
        super(context);
        init(context);
    }

    /**
     * 首次设置相关数据内容，包括影人概要，影人作品列表
     *
     * @param starRelevance 影人概要
     * @param list          影人作品海报列表
     */
    public void setData(FocusManagerLayout focusManagerLayout, StarBaseInfo starRelevance, List<NavigationInfo> list, boolean detailSimplifyMode) {
        // Recorded before the null check, so a rejected call still switches the mode.
        mDetailSimplifyMode = detailSimplifyMode;

        // Null inputs return before any listener or data is attached; an empty list is accepted.
        if (starRelevance == null || list == null) {
            return;
        }
        this.mStarRelevance = starRelevance;
        this.mList = list;
        // Listeners are read from the fields at this point, so their setters must run before
        // setData.
        mGridView.setOnItemClickListener(mItemClickListener);
        mGridView.setOnItemSelectedListener(mOnItemSelectListener);
        mGridView.setOnScrollListener(mOnScrollListener);
        mHeadView.setClickListener(mStarClickListener);
        // The header count comes from the poster list, not from starRelevance.programCount.
        mHeadView.setData(starRelevance, list.size(), mDetailSimplifyMode);
        mStarMovieAdapter.setData(list);
        mGridView.setAdapter(mStarMovieAdapter);

        // The focus move is posted so the grid can lay out its children after setAdapter. The
        // child at index 1 is taken as the first poster, and if it does not exist yet, nothing is
        // focused.
        if (list.size() > 0) {
            mGridView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    View firstItem = mGridView.getChildAt(1);
                    if (firstItem != null) {
                        focusManagerLayout.setFocusedView(firstItem.findViewById(R.id.focus_long_video_view), -1);
                    }
                }
            }, 1);
        } else {
            // With no posters, the intro text is the only focus target.
            focusManagerLayout.setFocusedView(mHeadView.mStarIntroduceText, -1);
        }

        // The left arrow is only shown here. An empty or missing stills list leaves its current
        // visibility unchanged.
        if (starRelevance.stills != null && starRelevance.stills.size() > 0) {
            mLeftGuideArrow.setVisibility(VISIBLE);
        }
    }

    /**
     * 演员详情view设置演员关注数
     *
     * @param followNum 关注数
     */
    public void setFollowNum(int followNum) {
        mHeadView.setFollowNum(followNum);
    }

    public StarDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        // The adapter exists from construction but is only bound to the grid in setData.
        mStarMovieAdapter = new StarDetailMovieAdapter(context);
        mRooView = ResManager.getInstance().inflate(R.layout.star_detail_view_layout, this, true);
        mLeftGuideArrow = (FocusLinearLayout) mRooView.findViewById(R.id.star_left_guide_arrow);
        mLeftArrowImg = (FocusImageView) mRooView.findViewById(R.id.star_left_guide_arrow_img);
        mLeftArrowImg.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.sidetag_arow_left));
        mGridView = (FocusGridView) mRooView.findViewById(R.id.start_gridview);
        mBackgroundImageView = (NetFocusImageView) mRooView.findViewById(R.id.star_bgm);
        mSummaryViewBgImg = (NetFocusImageView) mRooView.findViewById(R.id.star_summary_view_bg);
        mStarDetailMask = (NetFocusImageView) mRooView.findViewById(R.id.star_gridview_background_mask);
        // Fixed-width columns: 6 columns of a scaled 246, with a scaled 36 gap between them and a
        // scaled 48 between rows.
        mGridView.setStretchMode(GridView.NO_STRETCH);
        mGridView.setColumnWidth(ScaleUtil.scale(246));
        mStarSummaryInfoView = (StarSummaryInfoView) mRooView.findViewById(R.id.star_intro_full_screen);
        // Dismissing the overlay reuses the layout stored by showFullScreenIntro.
        mStarSummaryInfoView.setOnDismissClickListener(new StarInfoViewManager.OnDismissClickListener() {
            @Override
            public void dismiss() {
                showFullScreenIntro(mFocusManagerLayout, false);
            }
        });

        // The header is added here, before setData binds the adapter.
        mHeadView = new StarDetailIntroduceView(context);
        mGridView.addHeaderView(mHeadView);
        mGridView.setHorizontalSpacing(ScaleUtil.scale(36));
        mGridView.setVerticalSpacing(ScaleUtil.scale(48));
        mGridView.setHeaderViewVerticalSpacing(ScaleUtil.scale(22));
        mGridView.setNumColumns(6);
        mGridView.setHeaderOrFooterPreviewTopLength(ScaleUtil.scale(241));
        mGridView.setIgnoreEdgeTopLength(ScaleUtil.scale(96));
        mGridView.setIgnoreEdgeBottomLength(ScaleUtil.scale(80));
        mGridView.setPreviewTopLength(ScaleUtil.scale(122));
        mGridView.setPreviewBottomLength(ScaleUtil.scale(80));
        mGridView.setSmoothScrollOneFrameDelta(ScaleUtil.scale(186));
        mGridView.setIgnoreEdge(true);
    }

    /**
     * 关注按钮操作，切换文字和背景
     *
     * @param isFollow 是否关注
     */
    public void doFollow(boolean isFollow, boolean changeStatus) {
        mHeadView.doFollow(isFollow, changeStatus);
    }

    /**
     * 显示影人详情信息摘要
     *
     * @param isShow true:显示 false:隐藏
     */
    public void showFullScreenIntro(FocusManagerLayout focusManagerLayout, boolean isShow) {
        mFocusManagerLayout = focusManagerLayout;
        // Outside simplified mode, the overlay's own image view loads mBgImgpath and uses a
        // default drawable for placeholder and error. In simplified mode, that default drawable
        // stands in only when setBackgroundImg never supplied a picture.
        if (isShow) {
            Drawable drawable = UiHelper.createBackgroundDrawable();
            if (!mDetailSimplifyMode) {
                mSummaryViewBgImg.loadNetImg(mBgImgpath, 0, drawable, drawable, drawable);
                mSummaryViewBgImg.setVisibility(VISIBLE);
            } else {
                if (mBackgroundImg == null) {
                    mBackgroundImg = drawable;
                }
            }

            mStarSummaryInfoView.setVisibility(VISIBLE);
            // mBackgroundImg is passed in both modes, so outside simplified mode it is null unless
            // setBackgroundImg was given a picture.
            mStarSummaryInfoView.setAllData(mStarRelevance, mBackgroundImg, mHeadView.mSubTitleData);
            // Focus moves into the overlay; hiding the overlay returns focus to the intro text.
            focusManagerLayout.setFocusedView(mStarSummaryInfoView.getFirstFocusableItemView(), -1);
        } else {
            mSummaryViewBgImg.setVisibility(INVISIBLE);
            mStarSummaryInfoView.setVisibility(INVISIBLE);
            focusManagerLayout.setFocusedView(mHeadView.mStarIntroduceText, -1);
        }
    }

    /**
     * 设置背景大图
     *
     * @param bgDrawable 背景图片
     */
    public void setBackgroundImg(Drawable bgDrawable) {
        // A null drawable changes nothing. A real one becomes this view's background, and the
        // network image view is hidden.
        if (bgDrawable != null) {
            mBackgroundImg = bgDrawable;
            setBackgroundDrawable(bgDrawable);
            if (mBackgroundImageView.getVisibility() == View.VISIBLE) {
                mBackgroundImageView.setVisibility(INVISIBLE);
            }
        }
    }

    /**
     * 设置默认背景
     *
     * @param path 图片地址
     */
    public void setDefaultBackground(String path) {
        // A non-empty path moves the header into the big-poster margins and loads the picture. An
        // empty one keeps the margins already in place.
        if (!TextUtils.isEmpty(path)) {
            mBgImgpath = path;
            mHeadView.setHasBigPoster(true);
            mBackgroundImageView.loadNetImg(path);
            mBackgroundImageView.setVisibility(View.VISIBLE);
        } else {
            mHeadView.setHasBigPoster(false);
        }
    }

    public void setIsShowMask(boolean isShowMask) {
        if (isShowMask) {
            mStarDetailMask.setVisibility(View.VISIBLE);
        } else {
            mStarDetailMask.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 判断StarIntroduceText是否获得焦点
     */
    public boolean isIntroduceViewHasFocus() {
        return mHeadView.mStarIntroduceText.isFocused();
    }

    /**
     * The argument is used as a grid child index, not an id. An index with no child throws inside
     * the try, which is caught and printed, and the previous focus target stays.
     */
    public void setIntroViewNextFocusId(int curGridViewId) {
        try {
            mHeadView.mStarIntroduceText.setNextFocusDownId(mGridView.getChildAt(curGridViewId).getId());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private List<NavigationInfo> mList;
    private StarInfoViewManager.ItemSelectListener mOnItemSelectListener;
    private StarInfoViewManager.ItemClickListener mItemClickListener;
    private StarInfoViewManager.ClickListener mStarClickListener;
    private StarInfoViewManager.ScrollListener mOnScrollListener;

    public void setItemClickListener(StarInfoViewManager.ItemClickListener listener) {
        mItemClickListener = listener;
    }

    public void setClickListener(StarInfoViewManager.ClickListener clickListener) {
        mStarClickListener = clickListener;
    }

    public void setOnItemSelectListener(StarInfoViewManager.ItemSelectListener onItemSelectListener) {
        mOnItemSelectListener = onItemSelectListener;
    }

    public void setOnScrollListener(StarInfoViewManager.ScrollListener listener) {
        mOnScrollListener = listener;
    }

    public int getStillButtonVisibility() {
        // Reports INVISIBLE when the arrow view is missing.
        return mLeftGuideArrow != null ? mLeftGuideArrow.getVisibility() : INVISIBLE;
    }

    public void setStillButtonVisibility(int visibility) {
        if (mLeftGuideArrow != null) {
            mLeftGuideArrow.setVisibility(visibility);
        }
    }

    public FocusGridView getGridView() {
        return mGridView;
    }

    public int getPosterCount() {
        // Returns 0 until a setData call is accepted.
        return mList != null ? mList.size() : 0;
    }
}
