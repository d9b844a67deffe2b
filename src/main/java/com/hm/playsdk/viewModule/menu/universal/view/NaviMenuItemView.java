/*
 * A focusable tab in a horizontal navigation bar that shows a MenuItem title and draws its own
 * focus bar. The focus drawable wraps a shared ColorDrawable, so changing mFocusColor recolours
 * the normal focus ring and the special bar alike. When focus enters or leaves in some directions,
 * or the tab is selected, the normal ring is made transparent and drawSpecialFocus instead paints
 * a bar that grows up from the bottom edge. The bar's height follows the fade animation progress
 * stored in mSpecialFocusOffsetY, and its colour shifts from orange toward purple as it grows.
 * dispatchKeyEvent records the last key so that focus loss caused by the D-pad can be told apart.
 */
package com.hm.playsdk.viewModule.menu.universal.view;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import com.telvino.lib.uisdk.focus.FocusDrawable;
import com.telvino.lib.uisdk.focus.FocusParams;
import com.telvino.lib.uisdk.util.KeyEventUtil;
import com.telvino.lib.uisdk.util.ScaleUtil;
import com.telvino.lib.uisdk.widget.FocusFrameLayout;
import com.telvino.lib.uisdk.widget.FocusRecyclerView;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.hm.playsdk.resource.PlayResColor;
import com.hm.playsdk.resource.PlayViewHelper;
import com.hm.playsdk.viewModule.menu.define.MenuItem;

public class NaviMenuItemView extends FocusFrameLayout implements IUniversalMenuItemView {

    private final static String     TAG                     = "NaviMenuItemView";
    /**
     * Height of the collapsed special bar; the bar always keeps at least this height above the
     * bottom edge.
     */
    private static final int        SPECIAL_FOCUS_DOWN_HINT_HEIGHT = ScaleUtil
                                                                           .scale(10);

    /**
     * List position from setData; position 0 gets extra left and right edge rules in
     * onFocusChanged.
     */
    private int                     mPosition;
    private FocusTextView           mTabView;
    private MenuItem                mItemInfo;
    private FocusDrawable           mFocusDrawable;
    private ColorDrawable           mFocusColor;
    /**
     * Shared end colour for the normal focus fill and the full-height special bar.
     */
    private int                     colorEnd = Color.parseColor("#651fff");
    /**
     * Start colour of the special bar and text colour of the selected tab.
     */
    private int                     colorStart = Color.parseColor("#ff7415");
    /**
     * Last key seen by dispatchKeyEvent; it catches D-pad up and left moves when the focus
     * direction alone does not show them.
     */
    private int                     mPreKeycode;
    private boolean                 mIgnoreDrawStatus;
    private boolean                 mUseSpecialFocus = false;
    /**
     * Extra height of the special bar above SPECIAL_FOCUS_DOWN_HINT_HEIGHT, ranging from 0 to
     * getHeight() minus that height.
     */
    private int                     mSpecialFocusOffsetY;

    public NaviMenuItemView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        setDrawFocusAboveContent(false);
        setClipChildren(false);
        mFocusColor = new ColorDrawable(colorEnd);
        mFocusDrawable = new FocusDrawable(mFocusColor);
        mFocusParams = new FocusParams(1.0f, 1.0f, 0, 1, 15, 250);
        mFocusParams.setFocusDrawable(mFocusDrawable);
        setFocusable(true);
        // Row height is 100 scaled px and the text area is 90, leaving room for the bar at the
        // bottom.
        setLayoutParams(new FocusRecyclerView.LayoutParams(LayoutParams.WRAP_CONTENT,
                ScaleUtil.scale(100)));

        mTabView = PlayViewHelper.createTextView(context, PlayResColor.white, "",
                ScaleUtil.scale(30));
        mTabView.setFocusable(false);
        mTabView.setGravity(Gravity.CENTER);
        mTabView.setAlpha(0.4f);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, ScaleUtil.scale(90));
        params.leftMargin = ScaleUtil.scale(44);
        params.rightMargin = ScaleUtil.scale(44);

        mTabView.setPadding(0, ScaleUtil.scale(12), 0,0);
        addView(mTabView, params);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction,
            Rect previouslyFocusedRect) {
        // The special bar replaces the normal ring when focus arrives from above, when the first
        // tab gains focus going right, when focus leaves upward, or when the first tab loses focus
        // going left; the last two cases also check mPreKeycode.
        mIgnoreDrawStatus = (gainFocus && direction == FOCUS_DOWN)
                || (gainFocus && mPosition == 0 && direction == FOCUS_RIGHT)
                || (!gainFocus && (direction == FOCUS_UP || (mPreKeycode == KeyEvent.KEYCODE_DPAD_UP)))
                || (!gainFocus && mPosition == 0 && (direction == FOCUS_LEFT || (mPreKeycode == KeyEvent.KEYCODE_DPAD_LEFT)));
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (mIgnoreDrawStatus) {
            mFocusParams.setFocusDrawable(mFocusDrawable);
            // The ring drawable stays set, but alpha 0 hides it so that only the special bar
            // shows.
            mFocusParams.setFocusAlpha(0f);
            mUseSpecialFocus = true;
        } else {
            mFocusParams.setFocusDrawable(mFocusDrawable);
            mFocusParams.setFocusAlpha(1f);
            mUseSpecialFocus = false;
        }
        // A tab that loses focus turns to colorStart here, but changeViewForStatus(UN_FOCUS) just
        // below sets it back to white unless the special bar is in use.
        mTabView.setTextColor(gainFocus ? PlayResColor.white : colorStart);
        changeViewForStatus(gainFocus ? FOCUS : UN_FOCUS);
    }

    @Override
    public void onDrawFadeInAnimation(int scale, int total) {
        super.onDrawFadeInAnimation(scale, total);
        if (mUseSpecialFocus) {
            // Bar growth follows animation progress; for example, with a height of 100, a hint
            // height of 10 and progress 0.5, the offset is 45, so the bar is 55 tall.
            mSpecialFocusOffsetY = (int) (scale * 1f / total * (getHeight() - SPECIAL_FOCUS_DOWN_HINT_HEIGHT));
        }
        float realPercent = scale * 1f / total;
        float alpha = 0.4f + 0.6f * realPercent;
        float s = 1f + 0.1f * realPercent;
        if (isSelected()) {
            // Selected tabs ramp from 0.8 instead of 0.4, so they never look as faint as ordinary
            // tabs.
            alpha = 0.8f + 0.2f * realPercent;
        }
        if (mUseSpecialFocus) {
            // Fade-in with the special bar fixes scale at 1.1 and alpha at 1, unlike fade-out,
            // which still ramps the scale.
            s = 1.1f;
            alpha = 1f;
        }
        mTabView.setAlpha(alpha);
        mTabView.setScaleX(s);
        mTabView.setScaleY(s);
    }

    @Override
    public void onDrawFadeOutAnimation(int scale, int total) {
        super.onDrawFadeOutAnimation(scale, total);
        if (mUseSpecialFocus) {
            mSpecialFocusOffsetY = (int) (scale * 1f / total * (getHeight() - SPECIAL_FOCUS_DOWN_HINT_HEIGHT));
        }
        float realPercent = scale * 1f / total;
        float alpha = 0.4f + 0.6f * realPercent;
        float s = 1f + 0.1f * realPercent;
        if (isSelected()) {
            alpha = 0.8f + 0.2f * realPercent;
        }
        if (mUseSpecialFocus) {
            alpha = 1f;
        }
        mTabView.setAlpha(alpha);
        mTabView.setScaleX(s);
        mTabView.setScaleY(s);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Recorded before super so it is already set if this key moves focus and onFocusChanged
        // runs.
        mPreKeycode = KeyEventUtil.getKeyCode(event);
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mUseSpecialFocus) {
            drawSpecialFocus(canvas);
        } else {
            // Without the special bar, the shared colour is reset to colorEnd so the normal ring
            // never keeps a colour left over from a bar animation.
            mFocusColor.setColor(colorEnd);
        }
        super.onDraw(canvas);
    }

    private void drawSpecialFocus(Canvas canvas) {
        Rect itemRect = getItemRect();
        Rect rect = new Rect();
        rect.left = itemRect.left;
        // The bar is anchored to the item's bottom edge and grows upward by mSpecialFocusOffsetY.
        rect.top = itemRect.bottom - SPECIAL_FOCUS_DOWN_HINT_HEIGHT
                - mSpecialFocusOffsetY;
        rect.right = itemRect.right;
        rect.bottom = itemRect.bottom;
        // Progress works out to mSpecialFocusOffsetY / getHeight(); in the 45-of-100 example it is
        // 0.45, which the decelerate curve (factor 5) pushes close to colorEnd.
        float progress = (float) (rect.height() - SPECIAL_FOCUS_DOWN_HINT_HEIGHT)
                            / getHeight();
        float realProgress = new DecelerateInterpolator(5.0f)
                .getInterpolation(progress);
        int color = (Integer) new ArgbEvaluator().evaluate(realProgress,
                colorStart, colorEnd);

        mFocusColor.setColor(color);
        mFocusDrawable.setBounds(rect);
        mFocusDrawable.draw(canvas);
    }

    @Override
    public void setSelectStatus() {
        mUseSpecialFocus = true;
        // The bar restarts collapsed at the hint height, so the selected tab shows only a thin
        // colorStart line until a fade animation grows it.
        mSpecialFocusOffsetY = 0;
        setSelected(true);
        postInvalidate();
        setBoldText(true);
        // A focused selected tab keeps the 1.1 focus scale; an unfocused one is drawn at normal
        // size.
        if (hasFocus()) {
            mTabView.setScaleX(1.1f);
            mTabView.setScaleY(1.1f);
        } else {
            mTabView.setScaleX(1f);
            mTabView.setScaleY(1f);
        }
        mTabView.setTextColor(colorStart);
        mTabView.setAlpha(1f);
    }

    @Override
    public void resetStatus() {
        // Clearing the flag before UNSELECTED lets the next onDraw return the shared colour to
        // colorEnd.
        mUseSpecialFocus = false;
        changeViewForStatus(UNSELECTED);
    }

    private void setBoldText(boolean isBold) {
        TextPaint tp = mTabView.getPaint();
        if (null == tp)
            return;
        if (isBold) {
            tp.setFakeBoldText(true);
        } else {
            tp.setFakeBoldText(false);
        }
    }

    @Override
    public void changeViewForStatus(int status) {
        switch (status) {
        case UN_FOCUS:
            // After focus leaves, a tab using the special bar keeps its selected look with bold
            // colorStart text; other tabs go back to plain white.
            if (mUseSpecialFocus) {
                setSelected(true);
                setBoldText(true);
                mTabView.setTextColor(colorStart);
            } else {
                setBoldText(false);
                mTabView.setTextColor(PlayResColor.white);
            }
            postInvalidate();
            mTabView.postInvalidate();
            break;
        case FOCUS:
            // Deselecting on focus makes the fade callbacks use the ordinary 0.4-based alpha ramp
            // instead of the selected 0.8 one.
            if (isSelected()) {
                setSelected(false);
            }
            postInvalidate();
            setBoldText(true);
            mTabView.postInvalidate();
            break;
        case SELECTED:
            setSelected(true);
            postInvalidate();
            setBoldText(false);
            mTabView.setScaleX(1f);
            mTabView.setScaleY(1f);
            mTabView.setAlpha(0.8f);
            break;
        case UNSELECTED:
            mTabView.setTextColor(PlayResColor.white);
            setSelected(false);
            postInvalidate();
            setBoldText(false);
            mTabView.setScaleX(1f);
            mTabView.setScaleY(1f);
            mTabView.setAlpha(0.4f);
            break;
        }
    }

    @Override
    public void setData(Object data, int position) {
        if (data instanceof MenuItem) {
            // The position is stored before the title so the first-tab rules in onFocusChanged
            // match this row.
            mPosition = position;
            mItemInfo = (MenuItem) data;
            mTabView.setText(mItemInfo.title);
        }
    }

    @Override
    public void setContentListener(IUniversalMenuListener listener) {
        this.setOnClickListener(listener);
        this.setOnFocusChangeListener(listener);
    }

    @Override
    public MenuItem getItemInfo() {
        return mItemInfo;
    }

}
