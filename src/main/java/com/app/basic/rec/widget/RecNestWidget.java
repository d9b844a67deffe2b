/*
 * Shows a poster card of up to three stacked network images: a base image and two nested layers,
 * each placed by a pivot taken from the poster's animation position. initPosition calls initView,
 * then enlarges this view 50 scaled pixels upward so nested layers can reach above the card, while
 * the base and focus images keep the original rectangle. Clicks, keys and focus changes are
 * forwarded to the row item listener. Cancelling a shake resets translation and scale.
 */
package com.app.basic.rec.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.telvino.lib.uisdk.focus.FocusParams;
import com.telvino.lib.uisdk.focus.IItemFocusPositionListener;
import com.telvino.lib.uisdk.util.ScaleUtil;
import com.telvino.lib.uisdk.widget.iview.IShakeView;
import com.lib.baseView.rowview.imageloader.PosterImageLoader;
import com.lib.baseView.rowview.templete.poster.base.SizedImageViewAware;
import com.lib.baseView.widget.BaseNestView;
import com.lib.data.table.ElementInfo;
import com.lib.data.table.PosterImg;
import com.quadarix.rowreuse.base.IRowItemView;
import com.quadarix.rowreuse.data.IRowData;
import com.quadarix.rowreuse.listener.IRowItemListener;

import java.util.List;

public class RecNestWidget extends BaseNestView implements IShakeView,IRowItemView<ElementInfo>  {

    ElementInfo mElementBean;
    private int mWidth;
    private int mHeight;

	public RecNestWidget(Context context) {
		super(context);
	}

	public RecNestWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public RecNestWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
    private IRowItemListener mRowItemListener;
    @Override
    public void setContentListener(IRowItemListener rowItemListener, int defineType) {
        // The row listener serves as click, key and focus listener. onFocusChanged calls it
        // without a null check, so it must be set before the view can take focus.
        this.mRowItemListener=rowItemListener;
        this.setOnClickListener(rowItemListener);
        this.setOnKeyListener(rowItemListener);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        mRowItemListener.onFocusChange(this,gainFocus);
    }

    @Override
    public ElementInfo getData() {
        return mElementBean;
    }

    @Override
    public void setData(ElementInfo elementInfo)
    {
        // Only the first three posters are used. Image 0 sets the focus parameters from its pivot
        // and loads into mImgView with rounded placeholders. Image 1 loads into mNestView with the
        // nest pivot fixed at 2. Image 2 loads into mNestViewSec with its own pivot.
        mElementBean = elementInfo;
        if (mElementBean.data != null) {
            ElementRecycler.recycle(elementInfo);
            List<PosterImg> datas = elementInfo.data.posterImgs;
            if (datas != null && datas.size() > 0) {

                // Corner radius shared by the placeholder and every layer load.
                int round=ScaleUtil.scale(8);

                Drawable roundBmp = PosterImageLoader.createPlaceholder(new int[]{round, round, round,
                        round});

                for(int i=0;i<datas.size();i++){
                    PosterImg imgInfo = datas.get(i);
                    if (i == 0) {
                        setFocusParams(getPivot(imgInfo), 0f, 0f, 1.10f);
                        mImgView.loadNetImg(imgInfo.childrenViewUrl, new SizedImageViewAware(mImgView), round, roundBmp, roundBmp, roundBmp);
                    }else if(i == 1){
                        // The computed pivot is discarded; the first nested layer always uses
                        // pivot 2.
                        getPivot(imgInfo);
                        setNestPivot(2);
                        mNestView.loadNetImg(imgInfo.childrenViewUrl, new SizedImageViewAware(mNestView), round);
                    }else if(i == 2){
                        setNestSecPivot(getPivot(imgInfo));
                        mNestViewSec.loadNetImg(imgInfo.childrenViewUrl, new SizedImageViewAware(mNestViewSec), round);
                    }


                }

            }
        }
    }
    @Override
    public Rect getPaddingRect() {
        // Builds a new rect from the inherited padding fields on each call.
        mFocusPadding=new Rect(focusPaddingLeft, focusPaddingTop, focusPaddingRight, focusPaddingBottom);
        return mFocusPadding;
    }

    /**
     * 根据动画点的位置获取布局位置;
     */
    private int getPivot(PosterImg posterImg){
        // Animation position 1 maps to 2, 2 to 4, 3 to 3, and any other value to 1.
        switch (posterImg.animationPosition){
            case 1:
                return 2;
            case 2:
                return 4;
            case 3:
                return 3;
        }
        return 1;
    }

    @Override
    public IRowData getRowData() {
        return null;
    }

    @Override
    public void recycleImg() {

    }

    @Override
    public String getImgRecyleTag() {
        return null;
    }

    @Override
    public void setImgRecyleTag(String tag) {

    }

    @Override
    public void onScrollState(int state) {

    }
    protected Rect mRect;

    @Override
    public void initPosition(Rect rect){
        mRect=rect;
        mWidth= ScaleUtil.scale(rect.width());
        mHeight=ScaleUtil.scale(rect.height());
        initView(getContext());

        int left = ScaleUtil.scale(rect.left);
        int top = ScaleUtil.scale(rect.top);

        // Example: a rect with top 100 and height 300 gives height scale(300)+scale(50) and top
        // margin scale(100)−scale(50). The children get topMargin scale(50), so they land back on
        // the rect.
        RelativeLayout.LayoutParams params = new  RelativeLayout.LayoutParams(mWidth,mHeight+ScaleUtil.scale(50));
        params.leftMargin = left;
        params.topMargin = top-ScaleUtil.scale(50);
        this.setLayoutParams(params);

        FrameLayout.LayoutParams imgParams= (FrameLayout.LayoutParams) mFocusView.getLayoutParams();
        imgParams.width=mWidth;
        imgParams.height=mHeight;
        imgParams.topMargin=ScaleUtil.scale(50);
        mFocusView.setLayoutParams(imgParams);

        FrameLayout.LayoutParams imgViewParams= (FrameLayout.LayoutParams) mImgView.getLayoutParams();
        imgViewParams.width=mWidth;
        imgViewParams.height=mHeight;
        imgViewParams.topMargin=ScaleUtil.scale(50);
        mImgView.setLayoutParams(imgViewParams);

        // The first nested layer spans the whole enlarged height, so it can draw into the extra
        // band above the card.
        setNestLayoutParams(mWidth, mHeight+ScaleUtil.scale(50));
        FrameLayout.LayoutParams nestViewSecs= (FrameLayout.LayoutParams) mNestViewSec.getLayoutParams();
        nestViewSecs.width=mWidth;
        nestViewSecs.height=mHeight;
        nestViewSecs.topMargin=ScaleUtil.scale(50);
        mNestViewSec.setLayoutParams(nestViewSecs);
    }

    @Override
    public int getPreviewTopLength() {
        // Integer.MAX_VALUE is returned when the data does not supply its own preview lengths.
        int top = Integer.MAX_VALUE;
        if (getData() instanceof IItemFocusPositionListener) {
            return ((IItemFocusPositionListener) getData()).getPreviewTopLength();
        }
        return top;
    }

    @Override
    public int getPreviewBottomLength() {
        int bottom = Integer.MAX_VALUE;
        if (getData() instanceof IItemFocusPositionListener) {
            return ((IItemFocusPositionListener) getData()).getPreviewBottomLength();
        }
        return bottom;
    }

    @Override
    public View getShakeView() {
        return this;
    }

    @Override
    public FocusParams getShakeFocusParams() {
        return getFocusParams();
    }

    @Override
    public void onShakeCancle() {
        // Undoes a shake by resetting this view's translation to 0 and scale to 1.
        View shakeView = getShakeView();
        shakeView.setTranslationX(0);
        shakeView.setTranslationY(0);
        shakeView.setScaleX(1);
        shakeView.setScaleY(1);
    }

    @Override
    public boolean isShakeAble(int position) {
        return true;
    }
}
