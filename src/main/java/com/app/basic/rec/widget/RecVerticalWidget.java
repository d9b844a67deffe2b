/*
 * Binds a recommendation element to a vertical poster card: a poster with a rounded placeholder, a
 * title, two optional corner icons and an optional update label, all held by the BaseVerticalView
 * parent. initPosition must run before setData, because it builds the child views through initView
 * and sizes the focus frame.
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
import com.lib.baseView.widget.BaseVerticalView;
import com.lib.data.table.ElementInfo;
import com.lib.external.AppShareManager;
import com.lib.util.TextWidthUtils;
import com.quadarix.rowreuse.listener.IRowItemListener;

/***
 * 推荐位竖版海报控件
 */
public class RecVerticalWidget extends BaseVerticalView {

    public RecVerticalWidget(Context context) {
        super(context);
    }
    public RecVerticalWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    public RecVerticalWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    @Override
    public void setContentListener(IRowItemListener rowItemListener, int position) {
        // Click, focus and key events all go to the row listener through the focusable frame; the
        // position argument is ignored.
        mFocusLayoutView.setOnClickListener(rowItemListener);
        mFocusLayoutView.setOnFocusChangeListener(rowItemListener);
        mFocusLayoutView.setOnKeyListener(rowItemListener);
    }

    @Override
    public void setData(ElementInfo data) {
        super.setData(data);
        if(data.data!=null){
            ElementRecycler.recycle(data);

            // Corners use a scaled radius of 8, and the same rounded placeholder is passed for all
            // three placeholder arguments.
            int radius = ScaleUtil.scale(8);
            Drawable placeholder = PosterImageLoader.createPlaceholder(new int[]{radius, radius, radius, radius});
            mImgView.loadNetImg(data.data.imgUrl, new SizedImageViewAware(mImgView),radius, placeholder, placeholder, placeholder);

            if(!TextUtils.isEmpty(data.data.title)){
                mTitleView.setText(data.data.title);
            }else{
                mTitleView.setText("");
            }

            // Both corner icons are loaded from the CMS config value for their code and cleared
            // when the code is empty, so a reused view does not keep an earlier element's icon.
            if(!TextUtils.isEmpty(data.data.markCode)){
                mVipView.loadNetImg(AppShareManager.getInstance().getCmsConfigValue(data.data.markCode));
            }else{
                mVipView.setImageDrawable(null);
            }

            if(!TextUtils.isEmpty(data.data.tagIconCode)){
                mMarkView.loadNetImg(AppShareManager.getInstance().getCmsConfigValue(data.data.tagIconCode));
            }else{
                mMarkView.setImageDrawable(null);
            }

            // The update label appears only when the element asks for an update mark and has
            // program text; digits in that text are coloured white.
            if(data.needShowUpdateMark()){
                if(!TextUtils.isEmpty(data.data.programInfo)){
                    mEpisodeView.setVisibility(VISIBLE);
                    SpannableString spannableString = TextWidthUtils.colorDigits(data.data.programInfo, Color.WHITE);
                    mEpisodeView.setText(spannableString);
                }else{
                    mEpisodeView.setVisibility(INVISIBLE);
                }
            }else{
                mEpisodeView.setVisibility(INVISIBLE);
            }
        }
    }
    protected Rect mRect;
    private int mWidth;
    private int mHeight;

    @Override
    public void initPosition(Rect _rect) {
        this.mRect = _rect;
        this.mWidth = ScaleUtil.scale(_rect.width());
        this.mHeight = ScaleUtil.scale( _rect.height());
        initView(getContext());
        int left = ScaleUtil.scale(_rect.left);
        int top = ScaleUtil.scale(_rect.top);

        // The outer card is 46 scaled pixels taller than the focus frame, which takes exactly the
        // rect's scaled size.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mWidth, mHeight + ScaleUtil.scale(46));
        params.leftMargin = left;
        params.topMargin = top;

        // The frame's existing layout params are reused; they exist only after the initView call
        // above.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mFocusLayoutView.getLayoutParams();
        layoutParams.width = mWidth;
        layoutParams.height = mHeight;
        mFocusLayoutView.setLayoutParams(layoutParams);

        setLayoutParams(params);
    }

    @Override
    public int getPreviewTopLength() {
        // Returns Integer.MAX_VALUE unless the bound element implements
        // IItemFocusPositionListener, the same value RecVSListWidget checks for as having no
        // length.
        if (getData() instanceof IItemFocusPositionListener) {
            return getData().getPreviewTopLength();
        } else {
            return Integer.MAX_VALUE;
        }
    }

    @Override
    public int getPreviewBottomLength() {
        if (getData() instanceof IItemFocusPositionListener) {
            return getData().getPreviewBottomLength();
        } else {
            return Integer.MAX_VALUE;
        }
    }

    @Override
    public void recycleImg() {
        // Only the poster is cleared; the icon images stay until the next setData.
        mImgView.setImageDrawable(null);
    }

    @Override
    public View getFocusView() {
        return mFocusLayoutView;
    }
}
