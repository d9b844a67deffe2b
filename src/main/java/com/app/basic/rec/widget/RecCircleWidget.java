/*
 * Shows one element as a round poster with a title and a tag mark, placed in its row by a rect
 * given in design pixels. initPosition scales that rect, calls the base initView and then sizes
 * both the widget and its focus area from the result. setData fills mImgView, mTitleView and
 * mMarkView from the element's data. Clicks, focus changes and keys on the focus area go to the
 * row listener, and getRecFocusParams supplies the focus frame drawn around that same view.
 */
package com.app.basic.rec.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.telvino.lib.uisdk.focus.FocusDrawable;
import com.telvino.lib.uisdk.focus.FocusParams;
import com.telvino.lib.uisdk.focus.IItemFocusPositionListener;
import com.telvino.lib.uisdk.util.ScaleUtil;
import com.lib.baseView.rowview.imageloader.PosterImageLoader;
import com.lib.baseView.rowview.templete.poster.base.SizedImageViewAware;
import com.lib.baseView.widget.BaseCircleView;
import com.lib.common.R;
import com.lib.data.table.ElementInfo;
import com.lib.external.AppShareManager;
import com.quadarix.rowreuse.listener.IRowItemListener;
import com.plugin.res.ResManager;

/**
 * 圆推荐区域
 */

public class RecCircleWidget extends BaseCircleView {
    /**
     * mRect keeps the unscaled design rect passed to initPosition, while mWidth and mHeight hold
     * its scaled size.
     */
    protected Rect mRect;
    private int mWidth;
    private int mHeight;

    public RecCircleWidget(Context context) {
        super(context);
    }

    public RecCircleWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public RecCircleWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * All three listeners are set on mFocusLayoutView rather than on the widget itself, and
     * position is not used.
     */
    @Override
    public void setContentListener(IRowItemListener listener, int position) {
        mFocusLayoutView.setOnClickListener(listener);
        mFocusLayoutView.setOnFocusChangeListener(listener);
        mFocusLayoutView.setOnKeyListener(listener);
    }

    @Override
    public void setData(ElementInfo elementInfo) {
        super.setData(elementInfo);
        // With null data nothing below runs, so image, title and mark are not reloaded.
        if (elementInfo.data == null) {
            return;
        }
        // This runs only for non-null data, before the new image, title and mark are applied.
        ElementRecycler.recycle(elementInfo);
        // Integer.MAX_VALUE is used as every corner radius for both placeholder and loaded image,
        // matching this round area.
        Drawable placeHolder = PosterImageLoader.createPlaceholder(new int[]{Integer.MAX_VALUE, Integer.MAX_VALUE,
                Integer.MAX_VALUE, Integer.MAX_VALUE});
        SizedImageViewAware viewAware = new SizedImageViewAware(mImgView);
        mImgView.loadNetImg(elementInfo.data.imgUrl, viewAware, Integer.MAX_VALUE, placeHolder, placeHolder,
                placeHolder);
        // The title is taken from the data as is, with no empty check.
        mTitleView.setText(elementInfo.data.title);
        // The default_circular key is passed as fallback for the tag icon rather than clearing the
        // mark.
        mMarkView.loadNetImg(AppShareManager.getInstance().getCmsConfigValue(elementInfo.data.tagIconCode, "default_circular"));
    }

    @Override
    public void initPosition(Rect rect) {
        this.mRect = rect;
        this.mWidth = ScaleUtil.scale(rect.width());
        this.mHeight = ScaleUtil.scale(rect.height());
        // Must run before mFocusLayoutView's layout params are read below.
        initView(getContext());
        int left = ScaleUtil.scale(rect.left);
        int top = ScaleUtil.scale(rect.top);
        // The margins are RelativeLayout margins, so they take effect only when the parent is a
        // RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(mWidth, mHeight);
        layoutParams.leftMargin = left;
        layoutParams.topMargin = top;

        // The cast relies on initView having given mFocusLayoutView RelativeLayout params; any
        // other params type throws ClassCastException here.
        RelativeLayout.LayoutParams imgParams = (RelativeLayout.LayoutParams) mFocusLayoutView.getLayoutParams();
        imgParams.width = mWidth;
        // The focus area is 46 design pixels shorter than the widget: at scale 1, a rect 300 tall
        // gives 254.
        imgParams.height = mHeight - ScaleUtil.scale(46);
        mFocusLayoutView.setLayoutParams(imgParams);
        // The widget's own params are set after the focus area has been sized, using the full
        // scaled rect and offset by the scaled left and top.
        setLayoutParams(layoutParams);
    }

    @Override
    public Drawable getShadowDrawable() {
        return ResManager.getInstance().getDrawable(R.drawable.common_actors_shadow);
    }

    /**
     * A new FocusDrawable and a new FocusParams are built on every call, using the actors focus
     * drawable.
     */
    @Override
    public FocusParams getRecFocusParams() {
        FocusDrawable drawable = new FocusDrawable(ResManager.getInstance().getDrawable(R.drawable.common_actors_focused));
        FocusParams params = new FocusParams(1.1f, 1.1f, 0, 1.0f, 0, -10,
                12, 200);
        params.setFocusDrawable(drawable);
        return params;
    }

    /**
     * The element's own value is returned only when the data implements
     * IItemFocusPositionListener; otherwise Integer.MAX_VALUE is returned.
     */
    @Override
    public int getPreviewTopLength() {
        return getData() instanceof IItemFocusPositionListener ? getData().getPreviewTopLength() : Integer.MAX_VALUE;
    }

    /**
     * Uses the same rule as getPreviewTopLength, but for the bottom length.
     */
    @Override
    public int getPreviewBottomLength() {
        return getData() instanceof IItemFocusPositionListener ? getData().getPreviewBottomLength() : Integer.MAX_VALUE;
    }

    /**
     * The focus view is the same mFocusLayoutView that receives the row listeners and is sized in
     * initPosition.
     */
    @Override
    public View getFocusView() {
        return mFocusLayoutView;
    }
}
