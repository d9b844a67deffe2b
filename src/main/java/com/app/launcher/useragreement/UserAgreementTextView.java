/*
 * A single-line centred text label used as a link in the agreement dialog. setFocusStatus switches
 * between a focused style, black bold text over a focus-frame drawable, and a normal style, themed
 * colour over a transparent drawable. dispatchDraw paints that drawable behind the text in a frame
 * that extends past the view edges by mRect.
 */
package com.app.launcher.useragreement;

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
import com.lib.entry.R;
import com.plugin.res.ResManager;

public class UserAgreementTextView extends RelativeLayout {

    private TextView mTextView;
    private Drawable mShadowDrawable;
    private Rect shadowRect;

    private Rect mRect;
    private boolean mDrawFocus;

    public UserAgreementTextView(Context context) {
        super(context);
        init(context);
    }

    public UserAgreementTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public UserAgreementTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // A margin of one scaled pixel on every side, so the frame reaches slightly outside the
        // view.
        mRect = new Rect(ScaleUtil.scale(1), ScaleUtil.scale(1), ScaleUtil.scale(1), ScaleUtil.scale(1));
        mTextView = new TextView(context);
        mTextView.setSingleLine(true);
        mTextView.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
        mTextView.setIncludeFontPadding(false);
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScaleUtil.scale(30));
        mTextView.setTextColor(getResources().getColor(R.color.user_agreement_color));
        // Negative left padding shifts the text 7 scaled pixels left, and the top padding moves it
        // down by 4.
        mTextView.setPadding(ScaleUtil.scale(-7), ScaleUtil.scale(4), 0, 0);
        addView(mTextView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Starts transparent, so an unfocused label draws no visible frame.
        mShadowDrawable = ResManager.getInstance().getDrawable(R.color.transparent);
    }

    /**
     * 焦点框rect
     */
    private Rect getFocusFrameRect() {
        Rect tmp = new Rect(0, 0, getWidth(), getHeight());
        // With margin m on each side and a view of width w and height h, the frame is (-m, -m,
        // w+m, h+m).
        return new Rect(tmp.left - mRect.left, tmp.top - mRect.top, tmp.right + mRect.right, tmp.bottom + mRect.bottom);
    }

    public Rect getPaddingRect() {
        return mRect;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (mShadowDrawable != null) {
            // Frame bounds are computed on the first draw and reused, so they follow the size the
            // view had at that time.
            if (shadowRect == null) {
                shadowRect = getFocusFrameRect();
            }
            mShadowDrawable.setBounds(shadowRect);
            mShadowDrawable.draw(canvas);
        }
        // The frame is drawn before the children, so the text stays on top.
        super.dispatchDraw(canvas);
    }

    /**
     * 设置文字背景(显示或卸载焦点框)
     */
    public void setFocusStatus(boolean draw) {
        // Repeated calls with the same state do nothing.
        if (mDrawFocus != draw) {
            mDrawFocus = draw;
            if (draw) {
                mTextView.setTextColor(getResources().getColor(R.color.black));
                mTextView.getPaint().setFakeBoldText(true);
                mShadowDrawable = ResManager.getInstance().getDrawable(R.drawable.filtrate_tag_focused);
            } else {
                mTextView.setTextColor(getResources().getColor(R.color.user_agreement_color));
                mTextView.getPaint().setFakeBoldText(false);
                mShadowDrawable = ResManager.getInstance().getDrawable(R.color.transparent);
            }
            // postInvalidate redraws with the new drawable and can be called from any thread.
            postInvalidate();
        }
    }

    public void setText(CharSequence text) {
        mTextView.setText(text);
    }

    public void setTextSize(int unit, float size) {
        mTextView.setTextSize(unit, size);
    }

}
