/*
 * Builds a channel list panel from the view_base_list layout: a recycler view for items, left and
 * right arrow tips, a progress layout and an error tip text. Callers switch these parts between
 * VISIBLE and INVISIBLE, which hides them but keeps their layout space. The error and loading
 * states hide the list or the content while they are shown. setViewPlayState and cleanPlayState
 * walk the recycler's attached children to show or hide their play icons.
 */
package com.hm.playsdk.viewModule.list.carousel.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.telvino.lib.uisdk.widget.FocusImageView;
import com.telvino.lib.uisdk.widget.FocusRecyclerView;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.hm.playsdk.R;
import com.hm.playsdk.viewModule.list.carousel.view.item.IPlayIcon;
import com.plugin.res.ResManager;

public class BaseListView extends FocusRelativeLayout {

    private FocusRelativeLayout mContentView;
    private FocusRecyclerView mRecyclerView;
    private FocusRelativeLayout mLeftLayoutView;
    private FocusRelativeLayout mRightLayoutView;
    private FocusRelativeLayout mProgressView;
    private FocusTextView mErrorTipView;
    private boolean mNeedAinm = false;
    private boolean mIsExpand = false;

    public BaseListView(Context context) {
        super(context);
        init();
    }

    public BaseListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BaseListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Every constructor ends here, so the layout is inflated and all child references are bound
     * before any setter can run; the error tip and progress start hidden.
     */
    private void init() {
        ResManager.getInstance().inflate(R.layout.view_base_list, this, true);
        mContentView = findViewById(R.id.content_layout_view);
        mRecyclerView = findViewById(R.id.recycler_view);
        mRecyclerView.setAlpha(1.0f);
        mRecyclerView.setItemFocusEnabled(true);
        mLeftLayoutView = findViewById(R.id.left_tip_layout_view);
        mLeftLayoutView.setBackgroundResource(R.drawable.channel_list_shadow);
        mRightLayoutView = findViewById(R.id.right_tip_layout_view);
        mErrorTipView = findViewById(R.id.error_tip_txt_view);
        mErrorTipView.setVisibility(View.INVISIBLE);
        mProgressView = findViewById(R.id.progress_layout_view);
        mProgressView.setVisibility(View.INVISIBLE);
        FocusImageView leftImg = findViewById(R.id.left_tip_img_view);
        leftImg.setImageResource(R.drawable.ic_channel_list_arrow_right);
        FocusImageView rightImg = findViewById(R.id.right_tip_img_view);
        rightImg.setImageResource(R.drawable.ic_channel_list_arrow_left);
    }

    public void setLeftIconVisible(boolean visible) {
        if (visible) {
            mLeftLayoutView.setVisibility(View.VISIBLE);
        } else {
            mLeftLayoutView.setVisibility(View.INVISIBLE);
        }
    }

    public void setRightIconVisible(boolean visible) {
        if (visible) {
            mRightLayoutView.setVisibility(View.VISIBLE);
        } else {
            mRightLayoutView.setVisibility(View.INVISIBLE);
        }
    }

    public void setListViewVisible(boolean visible) {
        if (visible) {
            mRecyclerView.setVisibility(View.VISIBLE);
        } else {
            mRecyclerView.setVisibility(View.INVISIBLE);
        }
    }

    public void showContentView(boolean needShow) {
        if (needShow) {
            mContentView.setVisibility(View.VISIBLE);
        } else {
            mContentView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * alpha goes to whichever view becomes visible: the error tip when show is true, otherwise the
     * recycler view.
     */
    public void showErrorTips(boolean show, float alpha) {
        if (show) {
            mErrorTipView.setAlpha(alpha);
            mErrorTipView.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.INVISIBLE);
        } else {
            mRecyclerView.setAlpha(alpha);
            mErrorTipView.setVisibility(View.INVISIBLE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Turning loading on also hides the content and the error tip, but turning it off only hides
     * the progress. Content must be restored with showContentView or showErrorTips.
     */
    public void showLoadingView(boolean needLoading) {
        if (needLoading) {
            mProgressView.setVisibility(VISIBLE);
            mContentView.setVisibility(INVISIBLE);
            mErrorTipView.setVisibility(INVISIBLE);
        } else {
            mProgressView.setVisibility(INVISIBLE);
        }
    }

    public void setAnimDirection(boolean isExpand) {
        mIsExpand = isExpand;
    }

    /**
     * Reports only the recycler's own visibility flag, not that of its parent layouts.
     */
    public boolean isShow() {
        return mRecyclerView.getVisibility() == VISIBLE;
    }

    public FocusRecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    public FocusTextView getErrorTipView() {
        return mErrorTipView;
    }

    /**
     * Returns the error tip while it is visible, otherwise the recycler.
     */
    public View getShowView() {
        View showView = mRecyclerView;
        if (mErrorTipView.getVisibility() == View.VISIBLE) {
            showView = mErrorTipView;
        }
        return showView;
    }

    public View getLastSelectedView() {
        return mRecyclerView.getLastSelectedView();
    }

    public void setLastSelectedView(View lastSelectedView) {
        mRecyclerView.setLastSelectedView(lastSelectedView);
    }

    /**
     * Only children currently attached to the recycler are updated. tag must be non-null, since
     * equals is called on it, and an icon is shown only where a view's tag equals it.
     */
    public void setViewPlayState(String tag) {
        int count = mRecyclerView.getChildCount();
        for (int i = 0; i < count; ++i) {
            View view = mRecyclerView.getChildAt(i);
            if (view instanceof IPlayIcon) {
                if (tag.equals(view.getTag())) {
                    ((IPlayIcon) view).showPlayIcon();
                } else {
                    ((IPlayIcon) view).hidePlayIcon();
                }
            }
        }
    }

    /**
     * Hides the play icon on every attached child that implements IPlayIcon, whatever its tag.
     */
    public void cleanPlayState() {
        int count = mRecyclerView.getChildCount();
        for (int i = 0; i < count; ++i) {
            View view = mRecyclerView.getChildAt(i);
            if (view instanceof IPlayIcon) {
                ((IPlayIcon) view).hidePlayIcon();
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

}
