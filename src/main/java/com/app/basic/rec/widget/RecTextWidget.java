/*
 * Shows an item made of a full-size image with corners rounded by scale(8), a centred title and
 * two small images along its top edge. initPosition sizes and places the item and builds the
 * children once through initView. setData loads the image, sets or clears the title and loads or
 * clears the two top images from CMS config codes. setData uses views created in initView, so
 * initPosition has to come first. Focus uses the common focused drawable, and click, focus and key
 * events on the focus layout go to the row listener.
 */
package com.app.basic.rec.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.telvino.lib.uisdk.focus.FocusDrawable;
import com.telvino.lib.uisdk.focus.FocusParams;
import com.telvino.lib.uisdk.focus.IItemFocusPositionListener;
import com.telvino.lib.uisdk.util.ScaleUtil;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.lib.baseView.rowview.imageloader.PosterImageLoader;
import com.lib.baseView.widget.BaseRowRecView;
import com.lib.common.R;
import com.lib.data.table.ElementInfo;
import com.lib.external.AppShareManager;
import com.lib.view.widget.NetFocusImageView;
import com.quadarix.rowreuse.listener.IRowItemListener;
import com.plugin.res.ResManager;

public class RecTextWidget extends BaseRowRecView<ElementInfo> {
    public RecTextWidget(Context context) {
        super(context);
    }

    public RecTextWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecTextWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private NetFocusImageView mImageView;
    private FocusTextView mTitleView;
    private NetFocusImageView mVipView;
    private NetFocusImageView mMarkView;
    /**
     * This class's own flag; initView checks it so the children are added only once per instance.
     */
    private boolean mIsInited = false;
    /**
     * Children are added as image, title, mark view, vip view, so each later one is drawn above
     * the image. The mark view is 84 by 30 scaled units at the top right and the vip view is 81 by
     * 66 at the top left, each inset by scale(9) from its corner.
     */
    protected void initView(Context context) {
        if(mIsInited) {
            return;
        }
        mIsInited = true;
        mImageView = new NetFocusImageView(context);
        mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        RelativeLayout.LayoutParams imgparam = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        mFocusLayoutView.addView(mImageView, imgparam);

        mTitleView = new FocusTextView(context);
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScaleUtil.scale(30));
        mTitleView.setTextColor(Color.parseColor("#66ffffff"));
        RelativeLayout.LayoutParams titleParam = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        titleParam.addRule(RelativeLayout.CENTER_IN_PARENT);
        mFocusLayoutView.addView(mTitleView, titleParam);

        mMarkView = new NetFocusImageView(context);
        RelativeLayout.LayoutParams markPic = new RelativeLayout.LayoutParams(ScaleUtil.scale(84), ScaleUtil.scale(30));
        markPic.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        markPic.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        markPic.setMargins(0, ScaleUtil.scale(9), ScaleUtil.scale(9), 0);
        mFocusLayoutView.addView(mMarkView, markPic);

        mVipView = new NetFocusImageView(context);
        RelativeLayout.LayoutParams vipParam = new RelativeLayout.LayoutParams(ScaleUtil.scale(81), ScaleUtil.scale(66));
        vipParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        vipParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        vipParam.setMargins(ScaleUtil.scale(9), ScaleUtil.scale(9), 0, 0);
        mFocusLayoutView.addView(mVipView, vipParam);
    }

    /**
     * Builds a new FocusParams on every call, with the common focused drawable as its frame.
     */
    @Override
    public FocusParams getRecFocusParams() {
        FocusDrawable focusDrawable = new FocusDrawable(ResManager.getInstance().getDrawable(R.drawable.common_normal_focused));
        FocusParams focusParams = new FocusParams(1.1f, 1.1f, 0, 1.0f, 0, 0, 12, 200);
        focusParams.setFocusDrawable(focusDrawable);

        return focusParams;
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
     * Acts only when dataBean.data is non-null; otherwise the views keep the previous item's
     * content. The image loads with radius scale(8) on all four corners, and a placeholder of the
     * same shape fills all three drawable slots.
     */
    @Override
    public void setData(ElementInfo dataBean) {
        super.setData(dataBean);
        if (dataBean.data != null) {
            ElementRecycler.recycle(dataBean);
            int realRadius = ScaleUtil.scale(8);
            Drawable temp = PosterImageLoader.createPlaceholder(new int[]{realRadius,realRadius,realRadius,realRadius});
            mImageView.loadNetImg(dataBean.data.imgUrl,realRadius,temp,temp,temp);
            // An empty title clears the current text, as the badges are cleared.
            if (!TextUtils.isEmpty(dataBean.data.title)) {
                mTitleView.setText(dataBean.data.title);
            } else {
                mTitleView.setText("");
            }
            // markCode feeds mVipView and tagIconCode feeds mMarkView. Each code is looked up with
            // getCmsConfigValue and the result is loaded as a network image; an empty code clears
            // that view, so a reused item shows no stale image.
            if(!TextUtils.isEmpty(dataBean.data.markCode)) {
                mVipView.loadNetImg(AppShareManager.getInstance().getCmsConfigValue(dataBean.data.markCode));
            } else {
                mVipView.setImageDrawable(null);
            }
            if(!TextUtils.isEmpty(dataBean.data.tagIconCode)) {
                mMarkView.loadNetImg(AppShareManager.getInstance().getCmsConfigValue(dataBean.data.tagIconCode));
            } else {
                mMarkView.setImageDrawable(null);
            }
        }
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

    /**
     * Scaled item size, stored by initPosition.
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
        // A rect at (20,10) sized 200 by 100 gives margins scale(20) and scale(10) and a size of
        // scale(200) by scale(100). Unlike the other widgets, no child is resized here, because
        // every child is placed by match-parent or parent-relative rules.
        mRect = layoutRect;
        mWidth = ScaleUtil.scale(layoutRect.width());
        mHeight = ScaleUtil.scale(layoutRect.height());
        initView(getContext());
        int leftmargins = ScaleUtil.scale(layoutRect.left);
        int topmargins = ScaleUtil.scale(layoutRect.top);
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(mWidth, mHeight);
        param.leftMargin = leftmargins;
        param.topMargin = topmargins;
        setLayoutParams(param);
    }

}
