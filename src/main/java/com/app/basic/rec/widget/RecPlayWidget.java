/*
 * Builds a reusable row item that shows a full-size poster with a white caption strip at its
 * bottom, holding a tag icon and a one-line title that scrolls while the item has focus.
 * initPosition sizes and places the item and builds the child views once through initView. setData
 * then fills the title, poster and tag icon from an ElementInfo. It relies on views that initView
 * creates, so initPosition has to run before it. Focus styling comes from getRecFocusParams and
 * the shadow methods. Click, focus and key events on the focus layout go to the row listener given
 * to setContentListener.
 */
package com.app.basic.rec.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.app.basic.R;
import com.telvino.lib.uisdk.focus.FocusDrawable;
import com.telvino.lib.uisdk.focus.FocusParams;
import com.telvino.lib.uisdk.focus.IItemFocusPositionListener;
import com.telvino.lib.uisdk.util.ScaleUtil;
import com.telvino.lib.uisdk.widget.FocusLinearLayout;
import com.telvino.lib.uisdk.widget.ScrollingTextView;
import com.hm.playsdk.resource.PlayResColor;
import com.lib.baseView.rowview.templete.poster.base.SizedImageViewAware;
import com.lib.baseView.widget.BaseRowRecView;
import com.lib.baseView.widget.FocusDrawRelativeLayout;
import com.lib.data.table.ElementInfo;
import com.lib.external.AppShareManager;
import com.lib.view.widget.NetFocusImageView;
import com.quadarix.rowreuse.listener.IRowItemListener;
import com.plugin.res.ResManager;

/**
 * 播放推荐位
 */
public class RecPlayWidget extends BaseRowRecView<ElementInfo> {
    /**
     * Set as the view tag of each instance during initView.
     */
    public static final String VIEW_TAG = "VIEW_TAG";
    /**
     * Layout rect from the last initPosition call, kept in unscaled units before ScaleUtil.scale
     * is applied.
     */
    protected Rect mRect;

    public RecPlayWidget(Context context) {
        super(context);
    }

    public RecPlayWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public RecPlayWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Fills the focus layout at first; initPosition then cuts its height by scale(73) so it ends
     * where the caption strip begins.
     */
    public NetFocusImageView mPlayerView;

    /**
     * Scaled item size, set by initPosition.
     */
    private int mWidth;
    private int mHeight;

    private NetFocusImageView mTitleImgView;
    private ScrollingTextView mTitleView;

    /**
     * mIsInited is inherited and makes every call after the first return at once, so a reused item
     * that gets initPosition again does not add duplicate children.
     */
    protected void initView(final Context context) {
        if (mIsInited) {
            return;
        }
        mIsInited = true;
        setTag(VIEW_TAG);
        //关闭焦点抖动效果
        mFocusLayoutView.setShakable(false);

        // Drives the title's scrolling; the listener is defined at the end of the class.
        mFocusLayoutView.setOnFocusChangedListener(mFocusChangedListener);

        mPlayerView = new NetFocusImageView(context);
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        mPlayerView.setScaleType(ImageView.ScaleType.FIT_XY);
        mFocusLayoutView.addView(mPlayerView, param);

        // Caption strip of fixed scaled height 73, aligned to the parent bottom. The poster above
        // it is shortened by the same amount, so the two do not overlap.
        FocusLinearLayout bottomview = new FocusLinearLayout(context);
        bottomview.setBackgroundResource(R.color.white);
        RelativeLayout.LayoutParams bottomParam = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, ScaleUtil.scale(73));
        bottomParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mFocusLayoutView.addView(bottomview, bottomParam);

        // Sits at the strip's left edge, stretched to 100 by 73 scaled units; setData loads or
        // clears it.
        mTitleImgView = new NetFocusImageView(context);
        mTitleImgView.setScaleType(ImageView.ScaleType.FIT_XY);
        LinearLayout.LayoutParams imgParam = new LinearLayout.LayoutParams(ScaleUtil.scale(100),
                ScaleUtil.scale(73));
        bottomview.addView(mTitleImgView, imgParam);

        // Takes the rest of the strip on a single line with an end ellipsis; start and finish in
        // mFocusChangedListener turn its scrolling on and off.
        mTitleView = new ScrollingTextView(context);
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScaleUtil.scale(28));
        mTitleView.setTextColor(Color.parseColor("#FF1E69CE"));
        mTitleView.setSingleLine(true);
        mTitleView.setEllipsize(TextUtils.TruncateAt.END);
        LinearLayout.LayoutParams titleParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        titleParam.setMargins(ScaleUtil.scale(6), 0, ScaleUtil.scale(18), 0);
        titleParam.gravity = Gravity.CENTER_VERTICAL;
        bottomview.addView(mTitleView, titleParam);
    }

    /**
     * Builds a new FocusParams on every call, with the common focused drawable as its frame.
     */
    @Override
    public FocusParams getRecFocusParams() {
        FocusDrawable focusDrawable = new FocusDrawable(ResManager.getInstance().getDrawable(com.lib.common.R.drawable.common_normal_focused));
        FocusParams focusParams = new FocusParams(1f, 1f, 0, 1.0f, 0, 0, 12, 200);
        focusParams.setFocusDrawable(focusDrawable);

        return focusParams;
    }

    @Override
    public boolean canInside() {
        return false;
    }

    /**
     * Insets for the unfocused shadow drawable, each scaled; the bottom value of 24 is the
     * largest, so the shadow reaches furthest below the item.
     */
    @Override
    public Rect getShadowPaddingRect() {
        int left = ScaleUtil.scale(15);
        int top = ScaleUtil.scale(7);
        int right = ScaleUtil.scale(15);
        int bottom = ScaleUtil.scale(24);
        return new Rect(left, top, right, bottom);
    }

    @Override
    public Drawable getShadowDrawable() {
        return ResManager.getInstance().getDrawable(com.lib.common.R.drawable.common_un_focus);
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
     * Nothing is updated when bean.data is null, so the views keep the previous item's content. A
     * non-empty tagIconCode is looked up with getCmsConfigValue and the result is loaded as a
     * network image; an empty one clears the icon, so a reused view shows no stale tag.
     */
    @Override
    public void setData(ElementInfo bean) {
        super.setData(bean);
        if (bean.data != null) {
            mTitleView.setText(bean.data.title);
            loadImg(bean.data.imgUrl);
            if(!TextUtils.isEmpty(bean.data.tagIconCode)) {
                mTitleImgView.loadNetImg(AppShareManager.getInstance().getCmsConfigValue(bean.data.tagIconCode));
            } else {
                mTitleImgView.setImageDrawable(null);
            }
        }
    }
    /**
     * Builds a new top-to-bottom gradient from the player start-background colors on every call.
     * An empty or null path shows only that gradient; otherwise the gradient fills all three
     * drawable slots of loadNetImg, so every fallback looks the same.
     */
    public void loadImg(String path) {
        GradientDrawable placehod = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,new int[]{PlayResColor.playing_start_bg_top_color,PlayResColor.playing_start_bg_bottom_color});
        if(TextUtils.isEmpty(path)) {
            mPlayerView.setImageDrawable(placehod);
        } else {
            mPlayerView.loadNetImg(path, new SizedImageViewAware(mPlayerView),
                    0, placehod, placehod, placehod);
        }
    }
    /**
     * 设置布局位置
     */
    @Override
    public void initPosition(Rect layoutRect) {
        // Example: a rect from (0,0) to (400,300) gives an item scale(400) by scale(300) at
        // margins scale(0), and a poster scale(300) minus scale(73) tall.
        mRect = layoutRect;
        mWidth = ScaleUtil.scale(layoutRect.width());
        mHeight = ScaleUtil.scale(layoutRect.height());
        // Has to come before mPlayerView.getLayoutParams below, because mPlayerView does not exist
        // until initView has run.
        initView(getContext());
        int leftmargins = ScaleUtil.scale(layoutRect.left);
        int topmargins = ScaleUtil.scale(layoutRect.top);
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(mWidth, mHeight);
        param.leftMargin = leftmargins;
        param.topMargin = topmargins;
        RelativeLayout.LayoutParams imgparam = (RelativeLayout.LayoutParams) mPlayerView.getLayoutParams();
        imgparam.width = mWidth;
        imgparam.height = mHeight - ScaleUtil.scale(73);
        mPlayerView.setLayoutParams(imgparam);
        setLayoutParams(param);
    }

    /**
     * Delegates to the bound data when it implements IItemFocusPositionListener. Otherwise it
     * returns Integer.MAX_VALUE, which also covers the case where no data is bound, since
     * instanceof is false for null.
     */
    @Override
    public int getPreviewTopLength() {
        return getData() instanceof IItemFocusPositionListener ? ((IItemFocusPositionListener) getData())
                .getPreviewTopLength() : Integer.MAX_VALUE;
    }

    /**
     * Same delegation for the bottom length, with the same Integer.MAX_VALUE fallback.
     */
    @Override
    public int getPreviewBottomLength() {
        return getData() instanceof IItemFocusPositionListener ? ((IItemFocusPositionListener) getData())
                .getPreviewBottomLength() : Integer.MAX_VALUE;
    }

    /**
     * Starts the title's scrolling when the focus layout gains focus and finishes it when focus is
     * lost, so the title scrolls while this item holds focus.
     */
    private FocusDrawRelativeLayout.OnFocusChangedListener mFocusChangedListener = new FocusDrawRelativeLayout.OnFocusChangedListener() {
        @Override
        public void onFocusChanged(boolean isFocused, int direction, Rect previouslyFocusedRect) {
            if (isFocused) {
                mTitleView.start();
            } else {
                mTitleView.finish();
            }
        }
    };
}
