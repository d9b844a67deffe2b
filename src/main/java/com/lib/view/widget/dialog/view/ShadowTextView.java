/*
 * Button-like container holding one centered single-line text view, with a background drawable
 * drawn beneath the text and extended past the view's bounds by an inset rect. It is not focusable
 * itself. Instead, a separate focus flag, set through setFocusStatus and read by DialogDecorLayout
 * through getDrawFocus, swaps the text color, boldness and background.
 */
package com.lib.view.widget.dialog.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvino.lib.uisdk.util.ScaleUtil;
import com.lib.common.R;
import com.plugin.res.ResManager;

public class ShadowTextView extends RelativeLayout {

    private boolean mDrawFocus;
    private Rect mRect;
    private TextView mTextView;
    private Rect shadowRect;
    private Drawable mShadowDrawable;

    public ShadowTextView(Context context) {
        super(context);
        init();
    }

    public ShadowTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public ShadowTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Insets as left, top, right, bottom give how far the background reaches past each edge;
        // DialogRootLayout turns the same values into layout margins.
        mRect = new Rect(ScaleUtil.scale(26), ScaleUtil.scale(5), ScaleUtil.scale(26), ScaleUtil.scale(36));
        mTextView = new TextView(getContext());
        LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        addView(mTextView, params);
        mTextView.setGravity(Gravity.CENTER);
        mTextView.setSingleLine(true);
        mTextView.setIncludeFontPadding(false);
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScaleUtil.scale(36));
        mTextView.setTextColor(getResources().getColor(R.color.white_60));
        setFocusable(false);
        mShadowDrawable = ResManager.getInstance().getDrawable(R.drawable.dialog_dream_btn_normal_bg);
    }

    /**
     * Returns the field itself, so a caller's changes affect the next computed bounds.
     */
    public Rect getPaddingRect() {
        return mRect;
    }

    public void setRect(Rect rc) {
        // Copies the rect and clears the cached bounds; margins already derived from the old rect
        // are left unchanged.
        mRect = new Rect(rc);
        shadowRect = null;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        shadowRect = null;
    }

    public void setFocusStatus(boolean status) {
        // Acts only on a real change, so repeating the same status neither reloads the drawable
        // nor redraws.
        if (mDrawFocus != status) {
            mDrawFocus = status;
            if (status) {
                mTextView.setTextColor(getResources().getColor(R.color.white));
                mTextView.getPaint().setFakeBoldText(true);
                mShadowDrawable = ResManager.getInstance().getDrawable(R.drawable.def_btn_focused_bg);
            } else {
                mTextView.setTextColor(getResources().getColor(R.color.white_60));
                mTextView.getPaint().setFakeBoldText(false);
                // This unfocused drawable differs from the one init loads.
                mShadowDrawable = ResManager.getInstance().getDrawable(R.drawable.def_btn_normal_bg);
            }
            postInvalidate();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The background is drawn before children, so the text stays on top. Bounds are computed
        // at the first draw, once width and height are known, and reused until the size or rect changes.
        if (mShadowDrawable != null) {
            if (shadowRect == null) {
                shadowRect = getFocusFrameRect();
            }
            // Bounds are applied on every draw, so a drawable swapped in by setFocusStatus gets
            // them without clearing the cache.
            mShadowDrawable.setBounds(shadowRect);
            mShadowDrawable.draw(canvas);
        }
        super.dispatchDraw(canvas);
    }

    private Rect getFocusFrameRect() {
        Rect rect = new Rect(0, 0, getWidth(), getHeight());
        // Grows the view's rect outward by the insets; for example, a 200 by 100 view with insets
        // 26, 5, 26, 36 spans (-26, -5) to (226, 136).
        Rect rectBefore = new Rect(rect.left - mRect.left, rect.top - mRect.top,
                rect.right + mRect.right, rect.bottom + mRect.bottom);
        return rectBefore;
    }

    public boolean getDrawFocus() {
        return mDrawFocus;
    }

    public void setText(CharSequence text) {
        mTextView.setText(text);
    }


    public void setTextSize(int unit,float size) {
        mTextView.setTextSize(unit,size);
    }


}
