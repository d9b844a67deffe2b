/*
 * Draws a focusable button made of an inflated title text view, a faint translucent background, a
 * focus drawable supplied through the focus framework, and a normal-state shadow. onFocusChanged
 * records the focus state in mIsFocused and switches the title between opaque and translucent
 * white. dispatchDraw reads that flag on each draw to decide whether to paint the shadow beneath
 * the children. The shadow's bounds reach past the view edges by the scaled padding rect.
 */
package com.app.basic.vod.menu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.app.basic.R;
import com.telvino.lib.uisdk.focus.FocusDrawable;
import com.telvino.lib.uisdk.focus.FocusParams;
import com.telvino.lib.uisdk.util.ScaleUtil;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.plugin.res.ResManager;

public class FocusButtonView extends FocusRelativeLayout {

    /**
     * Insets in left, top, right, bottom order, passed to setFocusPadding in initView.
     */
    private Rect mFocusPaddingRect = new Rect(16, 6, 16, 36);
    private FocusTextView mTitleView;

    private Rect mBackgroundRect = new Rect();
    private Drawable mShadowDrawable;
    /**
     * Written only in onFocusChanged and read in dispatchDraw, so the shadow follows the last
     * focus change.
     */
    private boolean mIsFocused;

    public FocusButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public FocusButtonView(Context context) {
        super(context);
        initView();
    }

    public FocusButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        setFocusable(true);
        // Clipping is turned off here because the shadow is drawn with bounds outside the view's
        // own area.
        setClipChildren(false);
        setClipToPadding(false);

        setBackgroundColor(Color.parseColor("#16ffffff"));

        // The layout is inflated straight into this view (attach set to true), and only after that
        // can the title view be found.
        ResManager.getInstance().inflate(R.layout.vod_focus_button_view, this, true);
        mTitleView = (FocusTextView) findViewById(R.id.vod_focus_button_title);

        FocusDrawable focusDrawable = new FocusDrawable(
                ResManager.getInstance().getDrawable(com.lib.common.R.drawable.def_btn_focused_bg));

        setFocusable(true);
        setDrawFocusAboveContent(false);
        mFocusParams = new FocusParams(1.1f, 1.1f, 0.0F, 1.0F);
        mFocusParams.setFocusDrawable(focusDrawable);
        setFocusParams(mFocusParams);
        setFocusPadding(mFocusPaddingRect);
        mShadowDrawable = ResManager.getInstance().getDrawable(com.lib.common.R.drawable.def_btn_normal_bg);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The normal-state shadow is drawn only while the button has no focus
        if (!mIsFocused) {
            // Each side of the padding rect is scaled and pushed outward past the matching edge;
            // for example, a scaled left value of 16 puts the left bound at -16.
            mBackgroundRect.left = 0 - ScaleUtil.scale(getPaddingRect().left);
            mBackgroundRect.right = getWidth() + ScaleUtil.scale(getPaddingRect().right);
            mBackgroundRect.top = 0 - ScaleUtil.scale(getPaddingRect().top);
            mBackgroundRect.bottom = getHeight() + ScaleUtil.scale(getPaddingRect().bottom);
            mShadowDrawable.setBounds(mBackgroundRect);
            mShadowDrawable.draw(canvas);
        }
        // Children are drawn after the shadow, so the title sits on top of it.
        super.dispatchDraw(canvas);
    }

    public void setTitle(String title) {
        mTitleView.setText(title);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // Stored so the next dispatchDraw skips or paints the shadow for this focus state.
        mIsFocused = gainFocus;
        if (gainFocus) {
            mTitleView.setTextColor(Color.parseColor("#ffffff"));
        } else {
            mTitleView.setTextColor(Color.parseColor("#99ffffff"));
        }
    }

}
