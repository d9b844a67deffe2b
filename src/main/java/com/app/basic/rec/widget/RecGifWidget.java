/*
 * Loads a rec element's GIF URL into the inherited image view with a rounded placeholder, and
 * sizes both the widget and that image view from a layout rect. Clicks, focus changes and keys all
 * go to the inherited focus layout, which is also the view reported for focus.
 */
package com.app.basic.rec.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.telvino.lib.uisdk.focus.IItemFocusPositionListener;
import com.telvino.lib.uisdk.util.ScaleUtil;
import com.lib.baseView.rowview.imageloader.PosterImageLoader;
import com.lib.baseView.widget.BaseGifView;
import com.lib.data.table.ElementInfo;
import com.quadarix.rowreuse.listener.IRowItemListener;

public class RecGifWidget extends BaseGifView {

    protected Rect mRect;
    private int mWidth;
    private int mHeight;


    public RecGifWidget(Context context) {
        super(context);
    }

    public RecGifWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public RecGifWidget(Context context, AttributeSet attrs) {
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
        // When the element has no data, nothing is loaded after the base class binds it.
        if (elementInfo.data == null) {
            return;
        }
        ElementRecycler.recycle(elementInfo);
        // The same scaled radius rounds the placeholder corners and the GIF.
        int round = ScaleUtil.scale(8);
        Drawable placeHolder = PosterImageLoader.createPlaceholder(new int[]{round, round, round, round});
        mImgView.loadGif(elementInfo.data.gifUrl, placeHolder, round);
    }

    @Override
    public void initPosition(Rect rect) {
        this.mRect = rect;
        this.mWidth = ScaleUtil.scale(rect.width());
        this.mHeight = ScaleUtil.scale(rect.height());
        // initView must run before mImgView's params are read; they are cast to
        // RelativeLayout.LayoutParams, so any other params type would throw.
        initView(getContext());
        int left = ScaleUtil.scale(rect.left);
        int top = ScaleUtil.scale(rect.top);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(mWidth, mHeight);
        layoutParams.leftMargin = left;
        layoutParams.topMargin = top;

        // The image view takes the same scaled size as the widget, and the widget's own params add
        // the scaled left and top as margins.
        RelativeLayout.LayoutParams imgParams = (RelativeLayout.LayoutParams) mImgView.getLayoutParams();
        imgParams.width = mWidth;
        imgParams.height = mHeight;
        mImgView.setLayoutParams(imgParams);
        setLayoutParams(layoutParams);
    }


    @Override
    public int getPreviewTopLength() {
        // Delegates only when the data implements IItemFocusPositionListener; otherwise it returns
        // Integer.MAX_VALUE, as the carousel widget does.
        return getData() instanceof IItemFocusPositionListener ? getData().getPreviewTopLength() : Integer.MAX_VALUE;
    }

    @Override
    public int getPreviewBottomLength() {
        return getData() instanceof IItemFocusPositionListener ? getData().getPreviewBottomLength() : Integer.MAX_VALUE;
    }

    @Override
    public View getFocusView() {
        return mFocusLayoutView;
    }
}
