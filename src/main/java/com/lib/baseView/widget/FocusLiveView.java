/*
 * Shows a live-stream card with a poster, a scrolling title, a host avatar and name and an
 * update-time label. As in the other cards, the inner FocusDrawRelativeLayout is the focus target.
 * This view forwards click and focus-change listeners to it. initFocusParams installs a default
 * focus listener on mFocusView that swaps the avatar drawable and the name colour and starts or
 * stops the title. It also toggles the update time once setUpdateTimeVisible(true) has been
 * called. Because a View holds one OnFocusChangeListener, a later setOnFocusChangeListener call on
 * this view replaces that default behaviour.
 */
package com.lib.baseView.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.telvino.lib.uisdk.focus.FocusDrawable;
import com.telvino.lib.uisdk.focus.FocusParams;
import com.telvino.lib.uisdk.util.ScaleUtil;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.telvino.lib.uisdk.widget.ScrollingTextView;
import com.lib.common.R;
import com.lib.view.widget.NetFocusImageView;
import com.plugin.res.ResManager;

public class FocusLiveView extends FocusRelativeLayout {

    /**
     * Title alpha endpoints used by drawTitleWithAlpha: 0.6 when the fade value is 0 and 1 when it
     * is 1.
     */
    private float mStartAlphaWeight = 0.6f;

    private float mEndAlphaWeight = 1f;

    private FocusDrawRelativeLayout mFocusView;

    private NetFocusImageView mPosterView;

    private NetFocusImageView mHeadView;

    private ScrollingTextView mTitleView;

    private FocusTextView mUpdateTimeTV;

    /**
     * Set only by setUpdateTimeVisible. When it is false, focus changes leave mUpdateTimeTV's
     * visibility untouched.
     */
    private boolean isVisible;

    //主播名称
    private FocusTextView mHeadName;

    public FocusLiveView(Context context) {
        super(context);
        initView(context);
    }

    public FocusLiveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FocusLiveView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * Shared setup run by every constructor; the outer view is not focusable, so focus goes to
     * mFocusView.
     */
    private void initView(Context context) {
        setFocusable(false);
        setClipChildren(false);
        LayoutInflater.from(context).inflate(R.layout.focus_live_view, this, true);
        mFocusView = (FocusDrawRelativeLayout) findViewById(R.id.focus_live_item_focus_view);
        mPosterView = (NetFocusImageView) findViewById(R.id.focus_live_item_view_poster);
        mTitleView = (ScrollingTextView) findViewById(R.id.focus_live_item_view_title);
        mUpdateTimeTV = (FocusTextView) findViewById(R.id.focus_live_item_view_update_time_view);
        mHeadView = (NetFocusImageView) findViewById(R.id.focus_live_item_head_view);
        mHeadName = (FocusTextView) findViewById(R.id.focus_live_item_head_name_view);
        mFocusView.setShadow(ResManager.getInstance().getDrawable(R.drawable.common_normal_shadow), new Rect(ScaleUtil.scale(12), ScaleUtil.scale(4), ScaleUtil.scale(12), ScaleUtil.scale(20)));
        mFocusView.setFocusable(true);
        initFocusParams();
    }

    @Override
    public boolean canInside() {
        return true;
    }

    /**
     * Registers the listener on this view and on mFocusView, so clicks on the focusable inner
     * container reach the same handler.
     */
    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        super.setOnClickListener(l);
        mFocusView.setOnClickListener(l);
    }

    /**
     * Installing a listener on mFocusView replaces the default one from initFocusParams, so the
     * avatar, name colour, title scrolling and update-time toggling stop unless the caller repeats
     * them.
     */
    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener l) {
        super.setOnFocusChangeListener(l);
        mFocusView.setOnFocusChangeListener(l);
    }

    private void initFocusParams() {
        FocusParams params = new FocusParams(1.1f, 1.1f, 0, 1, 0,
                -10.0f, 12, 200);
        params.setFocusDrawable(new FocusDrawable(ResManager.getInstance().getDrawable(R.drawable.common_normal_focused)));
        // Lets the inner container also take focus in touch mode.
        mFocusView.setFocusableInTouchMode(true);
        mFocusView.setFocusParams(params);
        mFocusView.setFocusPadding(new Rect(48, 16, 48, 90));
        mFocusView.setOnDrawFocusListener(mOnDrawFocusListener);
        // On focus the avatar switches to the focused drawable, the host name turns opaque white
        // and the title scrolls. On blur the title stops, the name turns semi-transparent white
        // and the normal avatar returns.
        mFocusView.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    Drawable drawable = ResManager.getInstance().getDrawable(R.drawable.live_host_focused);
                    mHeadView.setImageDrawable(drawable);
                    mHeadName.setTextColor(Color.parseColor("#ffffff"));
                    mTitleView.start();
                } else {
                    mTitleView.finish();
                    mHeadName.setTextColor(Color.parseColor("#99ffffff"));
                    Drawable drawable = ResManager.getInstance().getDrawable(R.drawable.live_host_normal);
                    mHeadView.setImageDrawable(drawable);
                }
                // The update time is shown only while focused, and only if the caller enabled it.
                if (isVisible) {
                    if (hasFocus) {
                        mUpdateTimeTV.setVisibility(VISIBLE);
                    } else {
                        mUpdateTimeTV.setVisibility(INVISIBLE);
                    }
                }
            }
        });
    }

    private FocusDrawRelativeLayout.OnDrawFocusListener mOnDrawFocusListener = new FocusDrawRelativeLayout.OnDrawFocusListener() {
        @Override
        public void onFadeInAnimation(float scale) {
            drawTitleWithAlpha(scale);
        }

        @Override
        public void onFadeOutAnimation(float scale) {
            drawTitleWithAlpha(scale);
        }
    };

    private void drawTitleWithAlpha(float scale) {
        float alpha = mStartAlphaWeight + (mEndAlphaWeight - mStartAlphaWeight) * scale;
        int color = Color.argb((int) (255 * alpha), 255, 255, 255);
        mTitleView.setTextColor(color);
        // Forces a redraw after each colour step of the fade animation.
        mTitleView.invalidate();
    }

    /**
     * Resizes only the inner container; the cast requires its layout params to be
     * RelativeLayout.LayoutParams.
     */
    public void setWidthHeight(int width, int height) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mFocusView.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        mFocusView.setLayoutParams(layoutParams);
    }

    /**
     * Only stores the flag; visibility changes on the next focus change, not immediately.
     */
    public void setUpdateTimeVisible(boolean visible) {
        isVisible = visible;
    }

}
