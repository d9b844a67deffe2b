/*
 * Adds a VIP tag at the top-left, an operation tag, and a bottom label for update text over the
 * poster image. addContentView builds all three through addTagViewList, but only while the
 * converter is resumed. setData builds them late if they are still missing, then for each item
 * shows or hides each one. Tag image URLs come from codes looked up in the CMS config through
 * AppShareManager. Placement depends on the first corner radius, which is read only when the views
 * are created. The operation tag switches between a corner layout and a bottom-centred layout for
 * circular posters. While the converter is not resumed, setData leaves all three as they were.
 */
package com.lib.baseView.rowview.templete.poster;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.telvino.lib.uisdk.util.ScaleUtil;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.lib.baseView.rowview.templete.poster.base.PosterView;
import com.lib.data.table.CardInfo;
import com.lib.data.table.ElementInfo;
import com.lib.external.AppShareManager;
import com.lib.service.ServiceManager;
import com.lib.util.TextWidthUtils;
import com.lib.view.widget.NetFocusImageView;

/**
 * Poster with a VIP tag at the top-left, an operation tag, and a bottom label for update text. The
 * tags are only created while the converter is resumed.
 */
public class TagPosterView extends PosterView {

    /**
     * Used as the tag for the developer log line written when a VIP tag loads.
     */
    private static final String TAG = "TagPosterView";
    private NetFocusImageView mOperationsTagImg;
    /**
     * Two layouts exist for the same operation tag: the right-corner one for rectangular posters
     * and the bottom-centre one for circular posters. setData swaps between them.
     */
    private RelativeLayout.LayoutParams mOperationTagParams;
    private RelativeLayout.LayoutParams mCircleOperationTagParams;

    private NetFocusImageView mVipTagImg;
    /**
     * A full-width strip of scale(62) at the bottom that holds mViewText. A non-null value also
     * means the label has been built.
     */
    protected FocusRelativeLayout mScoreLayout;
    private FocusTextView mViewText;

    public TagPosterView(Context context) {
        super(context);
    }

    public TagPosterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TagPosterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void addContentView(CardInfo data) {
        super.addContentView(data);
        if (getConverter().isOnResume()) {
            addTagViewList();
        }
    }

    /**
     * The first corner radius decides tag placement. Any exception from a missing or empty round
     * array falls back to scale(8).
     */
    private void addTagViewList() {
        int round;
        try {
            round = getRoundArray()[0];
        } catch (Exception e) {
            round = ScaleUtil.scale(8);
        }
        // Children added later draw on top, so the description strip covers either tag wherever
        // they overlap.
        addVipTag(round);
        addOperationTag(round);

        addDescLayout();
    }

    private void addOperationTag(int round) {
        if (mOperationsTagImg == null) {
            mOperationsTagImg = new NetFocusImageView(getContext());
            mOperationsTagImg.setScaleType(ImageView.ScaleType.FIT_XY);
            // The rectangular-poster layout is an 84 by 30 tag aligned to the right edge.
            mOperationTagParams = new RelativeLayout.LayoutParams(ScaleUtil.scale(84), ScaleUtil.scale(30));
            mOperationTagParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            // Radii above scale(10) push the tag further down so it clears the rounded corner.
            if (round > ScaleUtil.scale(10)) {
                mOperationTagParams.topMargin = ScaleUtil.scale(15);
                mOperationTagParams.rightMargin = ScaleUtil.scale(9);
            } else {
                mOperationTagParams.topMargin = ScaleUtil.scale(9);
                mOperationTagParams.rightMargin = ScaleUtil.scale(9);
            }

            addView(mOperationsTagImg, mOperationTagParams);
        }
        // Built once and swapped in by setData for circular posters: 60x30, centred at the bottom.
        if (mCircleOperationTagParams == null) {
            mCircleOperationTagParams = new RelativeLayout.LayoutParams(ScaleUtil.scale(60), ScaleUtil.scale(30));
            mCircleOperationTagParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            mCircleOperationTagParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            mCircleOperationTagParams.bottomMargin = ScaleUtil.scale(12);
        }
    }

    private void addVipTag(int round) {
        if (mVipTagImg == null) {
            mVipTagImg = new NetFocusImageView(getContext());
            mVipTagImg.setScaleType(ImageView.ScaleType.FIT_XY);
            // With no alignment rules the 81 by 66 tag sits at the top-left. Only radii above
            // scale(10) move it down scale(6).
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ScaleUtil.scale(81), ScaleUtil.scale(66));
            if (round > ScaleUtil.scale(10)) {
                layoutParams.topMargin = ScaleUtil.scale(6);
            }

            addView(mVipTagImg, layoutParams);
        }
    }

    protected void addDescLayout() {
        if (mScoreLayout == null) {
            mScoreLayout = new FocusRelativeLayout(getContext());
            RelativeLayout.LayoutParams scoreParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScaleUtil.scale(62));
            scoreParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            addView(mScoreLayout, scoreParams);
            mViewText = new FocusTextView(getContext());
            RelativeLayout.LayoutParams viewTextParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The label wraps its text, sits at the strip's bottom, and is inset scale(6) from the
            // left and the bottom.
            viewTextParams.setMargins(ScaleUtil.scale(6), 0, 0, ScaleUtil.scale(6));
            viewTextParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            mViewText.setGravity(Gravity.CENTER_VERTICAL);
            mViewText.setPadding(ScaleUtil.scale(9), ScaleUtil.scale(4), ScaleUtil.scale(9), ScaleUtil.scale(4));
            mViewText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScaleUtil.scale(22));
            mViewText.setTextColor(Color.parseColor("#999999"));
            mScoreLayout.addView(mViewText, viewTextParams);
            // A rounded, dark, translucent background so the grey text stays readable over any
            // poster image.
            GradientDrawable descDrawable = new GradientDrawable();
            descDrawable.setColor(Color.parseColor("#cc15181a"));
            descDrawable.setCornerRadius(ScaleUtil.scale(8));
            mViewText.setBackgroundDrawable(descDrawable);
            // Stays hidden until setData finds an update mark to show.
            mViewText.setVisibility(INVISIBLE);
        }
    }

    @Override
    public void setData(ElementInfo itemBean) {
        super.setData(itemBean);

        if (getConverter().isOnResume()) {
            // Creates the tags here if addContentView ran while not resumed. addTagViewList
            // creates all three views, so checking mVipTagImg covers them all. When not resumed,
            // the tags keep their previous visibility.
            if (mVipTagImg == null) {
                addTagViewList();
            }

            if (itemBean.needShowVIPMark()) {//显示 VIP标识
                mVipTagImg.setVisibility(VISIBLE);
                String code = itemBean.getData().markCode;
                // markCode is resolved to an image URL through the CMS config. The code and the
                // URL are both logged for development.
                String url = AppShareManager.getInstance().getCmsConfigValue(code);
                mVipTagImg.loadNetImg(url);
                ServiceManager.getLogService().develop(TAG, "load vip tag:" + code + ":" + url);
            } else {
                mVipTagImg.setVisibility(INVISIBLE);
            }

            if (itemBean.needShowOperating()) {//显示 运营标识
                // Params are reapplied on every bind because the same view can show circular and
                // rectangular items.
                if (isCircle()) {
                    // The new params are set before the image loads, so the tag is laid out for
                    // the current shape.
                    mOperationsTagImg.setLayoutParams(mCircleOperationTagParams);
                } else {
                    mOperationsTagImg.setLayoutParams(mOperationTagParams);
                }
                mOperationsTagImg.setVisibility(VISIBLE);
                if (isCircle()) {
                    // Circular posters pass "default_circular" as a second argument to the same
                    // config lookup by tagIconCode.
                    mOperationsTagImg.loadNetImg(AppShareManager.getInstance().getCmsConfigValue(itemBean.getData().tagIconCode, "default_circular"));
                } else {
                    mOperationsTagImg.loadNetImg(AppShareManager.getInstance().getCmsConfigValue(itemBean.getData().tagIconCode));
                }
            } else {
                mOperationsTagImg.setVisibility(INVISIBLE);
            }

            if (itemBean.needShowUpdateMark()) {
                // The label shows programInfo with its digits coloured white by
                // TextWidthUtils.colorDigits. When no update mark is needed, the label is hidden
                // so a reused view does not show the previous item's text.
                String desc = itemBean.getData().programInfo;
                mViewText.setVisibility(VISIBLE);
                mViewText.setText(TextWidthUtils.colorDigits(desc, Color.WHITE));
            } else {
                mViewText.setVisibility(INVISIBLE);
            }
        }
    }


}
