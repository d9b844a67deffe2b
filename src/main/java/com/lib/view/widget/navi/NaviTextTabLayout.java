/*
 * Adds a single-line text label as the tab view and restyles it for each status the base class
 * reports. On focus it turns bold with the focus color; when selected it is enlarged and fully
 * opaque; otherwise it returns to normal size and the default alpha. The label also follows the
 * fade callbacks, growing to 1.1 times and brightening from mAlpha toward 1. setData fills the
 * title from the item, and subclasses can layer more views over the label.
 */
package com.lib.view.widget.navi;

import android.content.Context;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.telvino.lib.uisdk.util.ScaleUtil;
import com.telvino.lib.uisdk.widget.FocusTextView;

public class NaviTextTabLayout extends NaviTabLayout<FocusTextView> {

    public NaviTextTabLayout(Context context) {
        super(context);
    }

    public NaviTextTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public NaviTextTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        mTabView = new FocusTextView(getContext());
        mTabView.setSingleLine();
        // Not focusable, so focus stays on the tab layout that draws the focus bar and handles
        // keys.
        mTabView.setFocusable(false);
        mTabView.setShadowLayer(2, 0, 2, Color.parseColor("#4c000000"));
        mTabView.setGravity(Gravity.CENTER_VERTICAL);
        FrameLayout.LayoutParams textParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // The label starts 70 scaled pixels in; pivot x 0 is its left edge and pivot y 48 is half
        // the 96 item height, so scaling grows it rightward from the margin.
        textParams.leftMargin = ScaleUtil.scale(70);
        mTabView.setPivotX(0);
        mTabView.setPivotY(ScaleUtil.scale(48));
        addView(mTabView, textParams);
        // The size is already in scaled pixels, hence COMPLEX_UNIT_PX in setTextSize.
        setTextSize(ScaleUtil.scale(30));
        // Starts dimmed at the default alpha 0.6; a later setDefaultAlpha reaches the label only
        // at the next UNSELECTED status or fade.
        mTabView.setAlpha(mAlpha);
    }

    public void setBoldText(boolean bold) {
        TextPaint paint = mTabView.getPaint();
        if (paint != null) {
            if (bold) {
                paint.setFakeBoldText(true);
            } else {
                paint.setFakeBoldText(false);
            }
        }
    }

    @Override
    protected void changeViewForStatus(int status) {
        super.changeViewForStatus(status);
        switch (status) {
            case UN_FOCUS:
                // Losing focus keeps the text bold while the special bar is used, so a selected
                // tab stays bold.
                if (mUseSpecialFocus) {
                    setBoldText(true);
                } else {
                    setBoldText(false);
                }
                mTabView.setTextColor(colorText);
                mTabView.postInvalidate();
                break;
            case FOCUS:
                setBoldText(true);
                mTabView.setTextColor(colorTextFocus);
                mTabView.postInvalidate();
                break;
            case SELECTED:
                setBoldText(true);
                // Matches the 1.1 image scale the image tab uses while focused.
                mTabView.setScaleX(hasFocus() ? 1.1f : 1.0f);
                mTabView.setScaleY(hasFocus() ? 1.1f : 1.0f);
                mTabView.setAlpha(1);
                break;
            case UNSELECTED:
                setBoldText(false);
                mTabView.setScaleX(1);
                mTabView.setScaleY(1);
                mTabView.setAlpha(mAlpha);
                break;
        }
    }

    @Override
    public void setTabText(String text) {
        // Null or empty text is ignored and the previous text is kept.
        if (mTabView == null || text == null || TextUtils.isEmpty(text)) {
            return;
        }
        mTabView.setText(text);
    }

    public void setTextSize(float size) {
        mTabView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    @Override
    public void setData(INaviItemInfo itemInfo, int position) {
        super.setData(itemInfo, position);
        mTabView.setTextColor(colorText);
        // A null item clears the title.
        mTabView.setText(itemInfo == null ? "" : itemInfo.getTitle());
    }

    @Override
    public void onDrawFadeInAnimation(int maxTime, int animationTime) {
        super.onDrawFadeInAnimation(maxTime, animationTime);
        updateTextView(true, (float) maxTime / animationTime);
    }

    @Override
    public void onDrawFadeOutAnimation(int maxTime, int animationTime) {
        super.onDrawFadeOutAnimation(maxTime, animationTime);
        updateTextView(false, (float) maxTime / animationTime);
    }

    private void updateTextView(boolean isIn, float n) {
        float scale = 1 + 0.1f * n;
        float alpha = 0;
        // Linear fade from mAlpha to 1: with mAlpha 0.6 and n 0.5 the alpha is 0.8 and the scale
        // 1.05. With the special bar the label stays fully opaque.
        alpha = mAlpha + (1 - mAlpha) * n;
        alpha = mUseSpecialFocus ? 1 : alpha;
        mTabView.setScaleX(scale);
        mTabView.setScaleY(scale);
        mTabView.setAlpha(alpha);
    }
}
