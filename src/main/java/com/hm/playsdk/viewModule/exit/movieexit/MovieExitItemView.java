/*
 * One recommendation tile: a poster on top and a single-line scrolling title below it. A single
 * listener object is handed to the poster together with the item position. It reports clicks with
 * the bound play info and starts or stops title scrolling with focus. While the focus animation
 * runs, it also fades the title's white text between partial and full opacity.
 */
package com.hm.playsdk.viewModule.exit.movieexit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import com.telvino.lib.uisdk.util.ScaleUtil;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.ScrollingTextView;
import com.hm.playsdk.info.base.PlayInfo;
import com.hm.playsdk.resource.PlayResColor;
import com.hm.playsdk.viewModule.baseview.ExitPosterView;
import com.hm.playsdk.viewModule.exit.ExitProperty;

/**
 *电影退出小item
 *
 */
public class MovieExitItemView extends FocusRelativeLayout {

    private PlayInfo mPlayInfo;
    private ExitPosterView mPosterImageView;
    private ScrollingTextView mTitleTextView;
    private ExitProperty.ItemClickListener mItemClickListener;

    private ExitProperty.IExitListener mExitListener = new ExitProperty.IExitListener() {

        @Override
        public void onClick(View v) {
            // Uses whatever play info the last non-null setData bound, so a recycled tile reports
            // its current item.
            if (mItemClickListener != null) {
                mItemClickListener.itemClick(mPlayInfo);
            }
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Title scrolling starts on focus gain and stops on focus loss.
            if (hasFocus) {
                mTitleTextView.start();
            } else {
                mTitleTextView.finish();
            }
        }

        @Override
        public boolean hasChildOverlappingRendering() {
            return false;
        }

        @Override
        public void onDrawFadeOutAnimation(int animationTime, int duration) {
            // Progress from 0 to 1 maps alpha linearly from 0.6 to about 1.0 of 255: about 153 at
            // the start, about 204 halfway and about 255 at the end. Fade-out uses the same
            // formula as fade-in, so both raise the alpha as time advances.
            float gep = 1.0f * animationTime / duration;
            int txtAlpha = (int) (255 * (0.6f + gep * 0.39999998f));
            int txtColor = Color.argb(txtAlpha, 255, 255, 255);
            mTitleTextView.setTextColor(txtColor);
            mTitleTextView.invalidate();
        }

        @Override
        public void onDrawFadeInAnimation(int animationTime, int duration) {
            float gep = 1.0f * animationTime / duration;
            int txtAlpha = (int) (255 * (0.6f + gep * 0.39999998f));
            int txtColor = Color.argb(txtAlpha, 255, 255, 255);
            mTitleTextView.setTextColor(txtColor);
            mTitleTextView.invalidate();
        }

        @Override
        public void drawBeforeFocus(Canvas canvas) {

        }

        @Override
        public void drawAfterFocus(Canvas canvas) {

        }
    };

    public MovieExitItemView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        setFocusable(false);
        setClipChildren(false);

        mPosterImageView = new ExitPosterView(context);
        // The poster is 369 scaled units high and the title starts at 392, leaving a gap of 23
        // under the poster; the adapter fixes the tile width at 246.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ScaleUtil.scale(369));
        addView(mPosterImageView, lp);

        mTitleTextView = new ScrollingTextView(context);
        mTitleTextView.setTextColor(PlayResColor.white_60);
        mTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScaleUtil.scale(28));
        mTitleTextView.setIncludeFontPadding(false);
        mTitleTextView.setSingleLine(true);
        mTitleTextView.setGravity(Gravity.CENTER);
        lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.topMargin = ScaleUtil.scale(392);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        addView(mTitleTextView, lp);
    }

    public void setData(PlayInfo info, int position) {
        // A null info leaves the previous poster, title and bound play info in place.
        if (info != null) {
            mPlayInfo = info;
            // The listener and position are handed to the poster on each bind, so a recycled tile
            // gets its new position.
            mPosterImageView.setContentListener(mExitListener, position);
            mTitleTextView.setText(info.getTitle());
            mPosterImageView.setData(info);
        }
    }

    public void setItemClickListener(ExitProperty.ItemClickListener listener) {
        mItemClickListener = listener;
    }

}
