/*
 * Shows one element as a rounded poster with a VIP icon, a tag mark and an optional episode label,
 * placed in its row by a design-pixel rect. initPosition scales the rect, calls the base initView
 * and makes the image fill the whole widget. setData loads the poster, then sets or clears each
 * overlay, so a reused view shows only the current element's overlays. Clicks, focus changes and
 * keys on mFocusLayoutView go to the row listener.
 */
package com.app.basic.rec.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.telvino.lib.uisdk.focus.IItemFocusPositionListener;
import com.telvino.lib.uisdk.util.ScaleUtil;
import com.lib.baseView.rowview.imageloader.PosterImageLoader;
import com.lib.baseView.rowview.templete.poster.base.SizedImageViewAware;
import com.lib.baseView.widget.BaseHorizontalView;
import com.lib.data.table.ElementInfo;
import com.lib.external.AppShareManager;
import com.lib.util.TextWidthUtils;
import com.quadarix.rowreuse.listener.IRowItemListener;

public class RecHorizontalWidget extends BaseHorizontalView {

    /**
     * mRect keeps the unscaled rect, while mWidth and mHeight are its scaled size; for example a
     * 400 by 225 rect at scale 1 stays 400 by 225.
     */
    protected Rect mRect;
    private int mWidth;
    private int mHeight;

    public RecHorizontalWidget(Context context) {
        super(context);
    }

    public RecHorizontalWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public RecHorizontalWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setContentListener(IRowItemListener listener, int line) {
        mFocusLayoutView.setOnClickListener(listener);
        mFocusLayoutView.setOnFocusChangeListener(listener);
        mFocusLayoutView.setOnKeyListener(listener);
    }

    @Override
    public void setData(ElementInfo elementInfo) {
        super.setData(elementInfo);
        // With null data no image, icon or episode text is loaded.
        if (elementInfo.data == null) {
            return;
        }
        ElementRecycler.recycle(elementInfo);
        // The same scaled radius of 8 is used for the corners of the placeholder and of the loaded
        // image, so the image keeps its shape while it loads.
        int round = ScaleUtil.scale(8);
        Drawable placeHolder = PosterImageLoader.createPlaceholder(new int[]{round, round, round, round});
        SizedImageViewAware viewAware = new SizedImageViewAware(mImgView);
        mImgView.loadNetImg(elementInfo.data.imgUrl, viewAware, round, placeHolder, placeHolder, placeHolder);
        // Icons are cleared when their code is empty so a reused view does not keep the previous
        // element's icon.
        if (!TextUtils.isEmpty(elementInfo.data.markCode)) {
            // The mark code is looked up through getCmsConfigValue and the value returned is what
            // loadNetImg receives.
            mVipView.loadNetImg(AppShareManager.getInstance().getCmsConfigValue(elementInfo.data.markCode));
        } else {
            mVipView.setImageDrawable(null);
        }
        if (!TextUtils.isEmpty(elementInfo.data.tagIconCode)) {
            mMarkView.loadNetImg(AppShareManager.getInstance().getCmsConfigValue(elementInfo.data.tagIconCode));
        } else {
            mMarkView.setImageDrawable(null);
        }
        // When needShowUpdateMark is false, mEpisodeView is hidden so a reused view does not keep
        // the previous element's episode text.
        if (elementInfo.needShowUpdateMark()) {
            if (!TextUtils.isEmpty(elementInfo.data.programInfo)) {
                mEpisodeView.setVisibility(VISIBLE);
                // The label is shown only when an update mark is wanted and programInfo is not
                // empty; the text is passed through colorDigits with white.
                SpannableString spa = TextWidthUtils.colorDigits(elementInfo.data.programInfo, Color.WHITE);
                mEpisodeView.setText(spa);
            } else {
                // INVISIBLE keeps the episode label's layout space.
                mEpisodeView.setVisibility(INVISIBLE);

            }
        } else {
            mEpisodeView.setVisibility(INVISIBLE);
        }
    }

    @Override
    public void initPosition(Rect rect) {
        this.mRect = rect;
        this.mWidth = ScaleUtil.scale(rect.width());
        this.mHeight = ScaleUtil.scale(rect.height());
        int left = ScaleUtil.scale(rect.left);
        int top = ScaleUtil.scale(rect.top);
        // Must run before mImgView's layout params are read; the image then fills the whole scaled
        // rect.
        initView(getContext());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(mWidth, mHeight);
        layoutParams.leftMargin = left;
        layoutParams.topMargin = top;

        // The cast expects RelativeLayout params from initView, and the image gets exactly the
        // widget's scaled size.
        RelativeLayout.LayoutParams imgParams = (RelativeLayout.LayoutParams) mImgView.getLayoutParams();
        imgParams.width = mWidth;
        imgParams.height = mHeight;
        mImgView.setLayoutParams(imgParams);
        // The widget's own params are applied last, with the scaled margins, which take effect
        // under a RelativeLayout parent.
        setLayoutParams(layoutParams);
    }

    @Override
    public int getPreviewTopLength() {
        // The element's value is returned only when the data implements
        // IItemFocusPositionListener; otherwise Integer.MAX_VALUE.
        return getData() instanceof IItemFocusPositionListener ? getData().getPreviewTopLength() : Integer.MAX_VALUE;
    }

    @Override
    public int getPreviewBottomLength() {
        // Uses the same rule as getPreviewTopLength, but for the bottom length.
        return getData() instanceof IItemFocusPositionListener ? getData().getPreviewBottomLength() : Integer.MAX_VALUE;
    }

    @Override
    public View getFocusView() {
        return mFocusLayoutView;
    }
}
