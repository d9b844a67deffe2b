/*
 * Fills and positions a small horizontal poster item whose child views come from
 * BaseSmallHorizontalView: a poster, two title views and three overlay images. initPosition sizes
 * the item from a layout rect and places the poster and both titles by the item's height. setData
 * loads the poster, gives both titles the same text and loads or clears the overlays from CMS
 * config codes. Preview lengths come from the bound data when it supports them.
 */
package com.app.basic.rec.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.telvino.lib.uisdk.focus.IItemFocusPositionListener;
import com.telvino.lib.uisdk.util.ScaleUtil;
import com.lib.baseView.rowview.imageloader.PosterImageLoader;
import com.lib.baseView.rowview.templete.poster.base.SizedImageViewAware;
import com.lib.baseView.widget.BaseSmallHorizontalView;
import com.lib.data.table.ElementInfo;
import com.lib.external.AppShareManager;
import com.quadarix.rowreuse.listener.IRowItemListener;
import com.nostra13.universalimageloader.core.display.CornerAdapterBitmapDisplayer;

public class RecSmallHorizontalWidget extends BaseSmallHorizontalView {
    public RecSmallHorizontalWidget(Context context) {
        super(context);
    }

    public RecSmallHorizontalWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public RecSmallHorizontalWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public View getFocusView() {
        return mFocusLayoutView;
    }

    /**
     * The same row listener receives click, focus-change and key events from the focus layout.
     */
    @Override
    public void setContentListener(IRowItemListener rowItemListener, int position) {
        mFocusLayoutView.setOnClickListener(rowItemListener);
        mFocusLayoutView.setOnFocusChangeListener(rowItemListener);
        mFocusLayoutView.setOnKeyListener(rowItemListener);
    }
    /**
     * Acts only when bean.data is non-null. The placeholder and the displayer both use radius
     * scale(8) on the first two corner values and 0 on the other two, and the same placeholder
     * fills all three drawable slots, so loading, failed and loaded images share one shape.
     */
    @Override
    public void setData(ElementInfo bean) {
        super.setData(bean);
        if (bean.data != null) {
            ElementRecycler.recycle(bean);
            int realRadius = ScaleUtil.scale(8);
            Drawable temp = PosterImageLoader.createPlaceholder(new int[]{realRadius,realRadius,0,0});
            CornerAdapterBitmapDisplayer corner = new CornerAdapterBitmapDisplayer(realRadius,realRadius,0,0);
            mImgView.loadNetImg(bean.data.imgUrl, new SizedImageViewAware(mImgView),temp,temp,temp,corner);
            mTitleView.setText(bean.data.title);
            // useRealTitleSize reads mWidth and mHeight, which stay 0 until initPosition has run.
            mTitleSubView.setText(bean.data.title);
            useRealTitleSize(bean.data.title,mWidth,mHeight);
            // Each code is looked up with getCmsConfigValue and the result is loaded as a network
            // image. An empty code clears the image, so a reused item shows no stale overlay; the
            // tagIconCode check below works the same way.
            if(!TextUtils.isEmpty(bean.data.markCode)) {
                mVipView.loadNetImg(AppShareManager.getInstance().getCmsConfigValue(bean.data.markCode));
            } else {
                mVipView.setImageDrawable(null);
            }
            if(!TextUtils.isEmpty(bean.data.tagIconCode)) {
                mMarkView.loadNetImg(AppShareManager.getInstance().getCmsConfigValue(bean.data.tagIconCode));
            } else {
                mMarkView.setImageDrawable(null);
            }
            if(bean.data.isCoverTag == 1) {
                mFlagView.setImageDrawable(null);
            } else {
                mFlagView.setImageDrawable(null);
            }
        }
    }
    
    /**
     * Scaled item size, written by initPosition and read by setData when it sizes the title.
     */
    private int mWidth;
    private int mHeight;
    /**
     * Unscaled layout rect from the last initPosition call.
     */
    protected Rect mRect;
    /**
     * 设置布局位置
     */
    @Override
    public void initPosition(Rect layoutRect) {
        // Example: a rect 300 by 200 gives an item scale(300) by scale(200). The poster is
        // scale(200) minus scale(60) tall, mTitleView gets that same value as its top margin, and
        // mTitleSubView sits higher, at scale(200) minus scale(100).
        mRect = layoutRect;
        mWidth = ScaleUtil.scale(layoutRect.width());
        mHeight = ScaleUtil.scale(layoutRect.height());

        // The base class's initView has to run first, because the layout params of the poster and
        // title views are read right after it.
        initView(getContext());

        int leftmargins = ScaleUtil.scale(layoutRect.left);
        int topmargins = ScaleUtil.scale(layoutRect.top);


        RelativeLayout.LayoutParams param_main = new RelativeLayout.LayoutParams(mWidth, mHeight);
        param_main.leftMargin = leftmargins;
        param_main.topMargin = topmargins;

        RelativeLayout.LayoutParams posterParam = (RelativeLayout.LayoutParams) mPosterRootView.getLayoutParams();
        posterParam.width = mWidth;
        posterParam.height = mHeight - ScaleUtil.scale(60);
        mPosterRootView.setLayoutParams(posterParam);

        RelativeLayout.LayoutParams titlePicParam = (RelativeLayout.LayoutParams) mTitleView.getLayoutParams();
        titlePicParam.setMargins(0, mHeight - ScaleUtil.scale(60), 0, 0);

        mTitleView.setLayoutParams(titlePicParam);

        RelativeLayout.LayoutParams titleParam = (RelativeLayout.LayoutParams) mTitleSubView.getLayoutParams();
        titleParam.setMargins(0, mHeight - ScaleUtil.scale(100), 0, 0);
        mTitleSubView.setLayoutParams(titleParam);

        setLayoutParams(param_main);
    }

    /**
     * Delegates to the bound data when it implements IItemFocusPositionListener; otherwise,
     * including when no data is bound, it returns Integer.MAX_VALUE.
     */
    @Override
    public int getPreviewTopLength() {
        return getData() instanceof IItemFocusPositionListener ? ((IItemFocusPositionListener) getData())
                .getPreviewTopLength() : Integer.MAX_VALUE;
    }

    /**
     * Same delegation for the bottom length, with the same fallback.
     */
    @Override
    public int getPreviewBottomLength() {
        return getData() instanceof IItemFocusPositionListener ? ((IItemFocusPositionListener) getData())
                .getPreviewBottomLength() : Integer.MAX_VALUE;
    }
}
