/*
 * Builds a horizontal poster card on top of BaseRecView's focus child. initView must be called
 * once before use. It registers the focus-change and fade listeners, places the poster image, its
 * corner badges and the time label in an inner layout, and puts the title and a hidden two-line
 * subtitle directly on the focus child. useRealTitleSize sizes the subtitle for the current title
 * and sets mIsNeedMove, which the focus listener reads to decide whether to lift the time label.
 * The fade callbacks drive the subtitle's alpha, so it appears through the focus fade.
 */
package com.lib.baseView.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.telvino.lib.uisdk.focus.FocusDrawable;
import com.telvino.lib.uisdk.focus.FocusParams;
import com.telvino.lib.uisdk.util.ScaleUtil;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.lib.common.R;
import com.lib.data.table.ElementInfo;
import com.lib.util.UiHelper;
import com.lib.view.widget.NetFocusImageView;
import com.plugin.res.ResManager;

public class BaseSmallHorizontalView extends BaseRowRecView<ElementInfo> {
    protected FocusRelativeLayout mPosterRootView;
    protected NetFocusImageView mImgView;
    protected NetFocusImageView mFlagView;
    protected NetFocusImageView mMarkView;
    protected NetFocusImageView mVipView;
    protected FocusTextView mTimeView;
    protected FocusTextView mTitleView;
    protected FocusTextView mTitleSubView;
    /**
     * How far the time label is lifted on focus when mIsNeedMove is set.
     */
    int moveOffset = ScaleUtil.scale(40);
    /**
     * Starts true, so without a useRealTitleSize call the time label is lifted on every focus
     * gain.
     */
    private boolean mIsNeedMove = true;
    /**
     * This private field hides BaseRecView's protected mIsInited; the two flags are separate.
     */
    private boolean mIsInited = false;

    public BaseSmallHorizontalView(Context context) {
        super(context);
    }

    public BaseSmallHorizontalView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseSmallHorizontalView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    protected void initView(final Context context) {
        if (mIsInited) {
            return;
        }
        mIsInited = true;
        mFocusLayoutView.setOnFocusChangedListener(mFocusChangedListener);
        mFocusLayoutView.setOnDrawFocusListener(mDrawListener);
        mPosterRootView = new FocusRelativeLayout(context);
        mPosterRootView.setClipChildren(false);
        LayoutParams root = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The poster layers live in their own layout inside the focus child. The title views below
        // are added to the focus child itself, beside this layout.
        mFocusLayoutView.addView(mPosterRootView, root);

        mImgView = new NetFocusImageView(context);
        mImgView.setScaleType(ImageView.ScaleType.FIT_XY);
        LayoutParams img = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mPosterRootView.addView(mImgView, img);

        mFlagView = new NetFocusImageView(context);
        mFlagView.setScaleType(ImageView.ScaleType.FIT_XY);
        LayoutParams pay = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The flag and the mark share the top-right corner. The mark is added later, so it draws
        // above the flag, 9 scaled px in from the top and right.
        pay.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        pay.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        mPosterRootView.addView(mFlagView, pay);

        mMarkView = new NetFocusImageView(context);
        LayoutParams mark = new LayoutParams(ScaleUtil.scale(84), ScaleUtil.scale(30));
        mark.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mark.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        mark.setMargins(0, ScaleUtil.scale(9), ScaleUtil.scale(9), 0);
        mPosterRootView.addView(mMarkView, mark);

        mVipView = new NetFocusImageView(context);
        LayoutParams tag = new LayoutParams(ScaleUtil.scale(81), ScaleUtil.scale(66));
        tag.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        tag.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        mPosterRootView.addView(mVipView, tag);

        mTimeView = new FocusTextView(context);
        mTimeView.setTextColor(Color.parseColor("#ffffff"));
        mTimeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScaleUtil.scale(28));
        mTimeView.setMaxLines(1);
        LayoutParams time = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        time.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        time.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        time.setMargins(0, 0, ScaleUtil.scale(12), ScaleUtil.scale(10));
        // Sits at the bottom-right of the poster; the focus listener lifts it from here.
        mPosterRootView.addView(mTimeView, time);

        mTitleView = new FocusTextView(context);
        mTitleView.setSingleLine();
        mTitleView.setEllipsize(TextUtils.TruncateAt.END);
        mTitleView.setGravity(Gravity.CENTER_VERTICAL);
        mTitleView.setTextColor(Color.parseColor("#99ffffff"));
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScaleUtil.scale(30));
        mTitleView.setPadding(ScaleUtil.scale(18), 0, ScaleUtil.scale(18), 0);
        LayoutParams title = new LayoutParams(
                LayoutParams.MATCH_PARENT, ScaleUtil.scale(60));
        title.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        title.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        title.setMargins(0, ScaleUtil.scale(203), 0, 0);
        mFocusLayoutView.addView(mTitleView, title);

        mTitleSubView = new FocusTextView(context);
        mTitleSubView.setMaxLines(2);
        mTitleSubView.setEllipsize(TextUtils.TruncateAt.END);
        mTitleSubView.setGravity(Gravity.CENTER_VERTICAL);
        mTitleSubView.setTextColor(Color.parseColor("#cc000000"));
        mTitleSubView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScaleUtil.scale(30));
        // Starts invisible, and doAnimation sets its alpha from the fade rate. It is added after
        // mTitleView and is 100 tall against 60, so when shown it covers the title from below.
        mTitleSubView.setAlpha(0f);
        mTitleSubView.setPadding(ScaleUtil.scale(18), 0, ScaleUtil.scale(18), 0);
        LayoutParams titlesub = new LayoutParams(LayoutParams.MATCH_PARENT,
                ScaleUtil.scale(100));
        titlesub.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        titlesub.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        titlesub.setMargins(0, ScaleUtil.scale(163), 0, 0);
        mFocusLayoutView.addView(mTitleSubView, titlesub);

        // Corner radii go in pairs for top-left, top-right, bottom-right and bottom-left, so only
        // the two bottom corners use pix and the top corners stay square.
        int pix = ScaleUtil.scale(0);
        float[] outerR = new float[]{0, 0, 0, 0, pix, pix, pix, pix};
        RectF inset = new RectF(0, 0, 0, 0);
        float[] innerR = new float[]{0, 0, 0, 0, pix, pix, pix, pix};
        RoundRectShape rr = new RoundRectShape(outerR, inset, innerR);
        ShapeDrawable shapeDrawable = new ShapeDrawable(rr);
        shapeDrawable.getPaint().setColor(Color.parseColor("#16ffffff"));
        shapeDrawable.getPaint().setAntiAlias(true);
        shapeDrawable.getPaint().setStyle(Paint.Style.FILL);
        mTitleView.setBackgroundDrawable(shapeDrawable);
        // The subtitle gets its own ShapeDrawable with an opaque white fill, reusing the same
        // radii arrays.
        RoundRectShape rrSub = new RoundRectShape(outerR, inset, innerR);
        ShapeDrawable shapeDrawableSub = new ShapeDrawable(rrSub);
        shapeDrawableSub.getPaint().setColor(Color.parseColor("#ffffff"));
        shapeDrawableSub.getPaint().setAntiAlias(true);
        shapeDrawableSub.getPaint().setStyle(Paint.Style.FILL);
        mTitleSubView.setBackgroundDrawable(shapeDrawableSub);

    }

    /**
     * Needs initView first, because it reads mTitleSubView's layout params. Measures the title at
     * the size both title views use and compares it with titleWidth minus 18 scaled px of padding
     * on each side. If the title fits, the subtitle is 60 tall with a top margin of titleHeight
     * minus 60, and the label stays put; otherwise it is 100 tall and the label is lifted. If
     * scale returned its input, titleWidth 300 would leave 264, and a 250 px title would take the
     * first branch.
     */
    public void useRealTitleSize(String title, int titleWidth, int titleHeight) {
        float width = UiHelper.measureTextWidth(title, ScaleUtil.scale(30));
        if (width < titleWidth - ScaleUtil.scale(18) * 2) {
            LayoutParams titlesub = (LayoutParams) mTitleSubView.getLayoutParams();
            titlesub.height = ScaleUtil.scale(60);
            titlesub.setMargins(0, titleHeight - ScaleUtil.scale(60), 0, 0);
            mTitleSubView.setLayoutParams(titlesub);
            mIsNeedMove = false;
        } else {
            LayoutParams titlesub = (LayoutParams) mTitleSubView.getLayoutParams();
            titlesub.height = ScaleUtil.scale(100);
            titlesub.setMargins(0, titleHeight - ScaleUtil.scale(100), 0, 0);
            mTitleSubView.setLayoutParams(titlesub);
            mIsNeedMove = true;
        }
    }


    @Override
    public FocusParams getRecFocusParams() {
        FocusDrawable focusDrawable = new FocusDrawable(ResManager.getInstance().getDrawable(R.drawable.common_normal_focused));
        FocusParams fp = new FocusParams(1.1f, 1.1f, 0, 1.0f, 0, 0, 12, 200);
        fp.setFocusDrawable(focusDrawable);
        return fp;
    }

    private FocusDrawRelativeLayout.OnFocusChangedListener mFocusChangedListener = new FocusDrawRelativeLayout
            .OnFocusChangedListener() {
        @Override
        public void onFocusChanged(boolean hasFocus, int direction, Rect previouslyFocusedRect) {
            if (hasFocus) {
                if (mIsNeedMove) {
                    // A duration of 0 makes the animator jump straight to -moveOffset.
                    // translationY moves only the drawing, so the layout is untouched.
                    ObjectAnimator.ofFloat(mTimeView, "translationY", 0, -moveOffset).setDuration(0).start();
                }
            } else {
                // The reset runs whenever the label is shifted, even if useRealTitleSize cleared
                // the flag before focus left.
                if (mIsNeedMove || mTimeView.getTranslationY() != 0) {
                    ObjectAnimator.ofFloat(mTimeView, "translationY", 0, 0).setDuration(0).start();
                }
            }
        }
    };

    private FocusDrawRelativeLayout.OnDrawFocusListener mDrawListener = new FocusDrawRelativeLayout.OnDrawFocusListener() {
        @Override
        public void onFadeInAnimation(float rate) {
            doAnimation(true, rate);
        }

        @Override
        public void onFadeOutAnimation(float rate) {
            doAnimation(false, rate);
        }

    };

    /**
     * Both fades set the subtitle's alpha to the rate they receive, so the fade callbacks alone
     * decide how visible it is.
     */
    private void doAnimation(boolean isFadeIn, float rate) {
        if (isFadeIn) {
            mTitleSubView.setAlpha(rate);
        } else {
            mTitleSubView.setAlpha(rate);
        }
    }
}
