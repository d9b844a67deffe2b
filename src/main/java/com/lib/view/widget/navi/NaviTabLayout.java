/*
 * Base navigation tab: a focusable frame, sized as a RecyclerView item, that draws either the
 * ordinary focus highlight or a special colored bar growing in one of four directions. Each key
 * passing through dispatchKeyEvent is remembered, and on a focus change calcDrawStatus combines it
 * with the focus direction to decide whether the bar is used. checkKeyCode then hides the normal
 * focus drawable in that case. The fade callbacks set the bar length, and onDraw paints the bar,
 * blending its color from colorStart to colorEnd as it grows. Subclasses build mTabView in init
 * and restyle it for the four status codes in changeViewForStatus.
 */
package com.lib.view.widget.navi;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import com.telvino.lib.uisdk.focus.FocusDrawable;
import com.telvino.lib.uisdk.focus.FocusParams;
import com.telvino.lib.uisdk.util.KeyEventUtil;
import com.telvino.lib.uisdk.util.ScaleUtil;
import com.telvino.lib.uisdk.widget.FocusFrameLayout;
import com.telvino.lib.uisdk.widget.FocusRecyclerView;

public class NaviTabLayout<E extends View> extends FocusFrameLayout implements INaviItemView {
    private static final String TAG = "NaviTabLayout";
    protected INaviItemInfo mItemInfo;
    protected int mPosition;
    private FocusDrawable mFocusDrawable;
    private INaviTabCalcDrawer mCalcDrawer;
    /**
     * Reused on every draw to hold the bar bounds, so drawing allocates no rectangle.
     */
    private Rect mSpecialFocusRect = new Rect();
    /**
     * Minimum bar length, drawn when the tab is selected but not focused; the fade adds its offset
     * to this base.
     */
    private int mNaviTabLength = ScaleUtil.scale(10);
    /**
     * Current bar length along mNaviPath, set by the fade callbacks and setSelectStatus and read
     * in drawSpecialFocus.
     */
    private int mDrawNaviTabLength;
    /**
     * Direction the bar grows in, as used by drawSpecialFocus: L_R moves the right edge, R_L the
     * left, T_B the bottom and B_T the top.
     */
    public static final int L_R = 0;
    public static final int R_L = 1;
    public static final int T_B = 2;
    public static final int B_T = 3;
    private int mNaviPath = L_R;
    protected E mTabView;
    protected boolean mUseSpecialFocus = false;
    protected int colorEnd = Color.parseColor("#0061E9");
    protected int colorStart = Color.parseColor("#FFFFFF");
    protected int colorText = Color.WHITE;
    protected int colorTextFocus = Color.WHITE;
    protected ArgbEvaluator mEval = new ArgbEvaluator();
    protected Interpolator mIp = new DecelerateInterpolator(5.0f);
    protected float mAlpha = 0.6f;
    protected boolean mFocused;
    protected int mCurrentStatus;
    protected boolean mIgnoreDrawStatus;
    /**
     * Last key code seen by dispatchKeyEvent; used when focus leaves to tell which way the user
     * moved.
     */
    protected int mPreKeycode;

    public NaviTabLayout(Context context) {
        super(context);
        init(context);
    }

    public NaviTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public NaviTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Called from each constructor after this class's field initializers have run, so colorEnd is
     * set, but subclass fields are not yet initialized.
     */
    protected void init(Context context) {
        setDrawFocusAboveContent(false);
        // Lets children that subclasses scale to 1.1 draw outside this frame's bounds.
        setClipChildren(false);

        // The focus drawable wraps a ColorDrawable so onDraw and drawSpecialFocus can recolor it
        // in place.
        mFocusDrawable = new FocusDrawable(new ColorDrawable(colorEnd));
        mFocusParams = new FocusParams(1.0f, 1.0f, 0.0f, 1.0f, 15, 250);
        mFocusParams.setFocusDrawable(mFocusDrawable);
        setFocusPadding(0, ScaleUtil.scale(-8), 0, ScaleUtil.scale(-8));
        setFocusable(true);
        setLayoutParams(new FocusRecyclerView.LayoutParams(ScaleUtil.scale(270), ScaleUtil.scale(96)));
    }

    public E getTabView() {
        return mTabView;
    }

    public void setNaviTabLength(int naviTabLength) {
        mNaviTabLength = naviTabLength;
    }

    public void setCalcDrawer(INaviTabCalcDrawer calcDrawer) {
        mCalcDrawer = calcDrawer;
    }

    public void setNaviPath(int naviPath) {
        mNaviPath = naviPath;
    }

    @Override
    protected void onFocusChanged(boolean hasFocus, int direction, Rect previouslyFocusedRect) {
        mFocused = hasFocus;
        // Must be computed before checkKeyCode reads it below, so the focus drawable alpha matches
        // this transition before the status change redraws.
        mIgnoreDrawStatus = calcDrawStatus(hasFocus, direction, mNaviPath);
        super.onFocusChanged(hasFocus, direction, previouslyFocusedRect);
        checkKeyCode();
        changeViewForStatus(hasFocus ? FOCUS : UN_FOCUS);
    }

    // Decides whether the focus enters or leaves along the navigation path, so the special focus bar is drawn.
    private boolean calcDrawStatus(boolean hasFocus, int direction, int naviPath) {
        boolean isDraw;
        if (mCalcDrawer != null) {
            isDraw = mCalcDrawer.calcDrawStatus(hasFocus, direction, naviPath, mPreKeycode, mPosition);
        } else {
            // Default rule when no INaviTabCalcDrawer is set. For L_R the bar is used when focus
            // arrives with FOCUS_LEFT, or leaves with FOCUS_RIGHT or after a DPAD_RIGHT key. Every
            // other path, T_B and B_T included, uses the mirrored left/right values.
            int keycode = naviPath == L_R ? KeyEvent.KEYCODE_DPAD_RIGHT : KeyEvent.KEYCODE_DPAD_LEFT;
            isDraw = (hasFocus && direction == (naviPath == L_R ? View.FOCUS_LEFT : View.FOCUS_RIGHT))
                    || (!hasFocus && (direction == (naviPath == L_R ? View.FOCUS_RIGHT : View.FOCUS_LEFT) || mPreKeycode == keycode));
        }
        return isDraw;
    }

    @Override
    public void onDrawFadeInAnimation(int maxTime, int animationTime) {
        super.onDrawFadeInAnimation(maxTime, animationTime);
        if (mUseSpecialFocus) {
            // Horizontal paths use the full width, vertical paths the height less the base length.
            // With width 270, base 10 and ratio 0.5 the offset is 135 and the bar length 145; with
            // height 96 the offset is 43 and the length 53.
            int calcOffset = (mNaviPath == L_R || mNaviPath == R_L) ? getWidth() : getHeight() - mNaviTabLength;
            int offsetX = (int) (calcOffset * ((float) maxTime / animationTime));
            setDrawNaviTabLength(offsetX + mNaviTabLength);
        }
    }

    @Override
    public void onDrawFadeOutAnimation(int maxTime, int animationTime) {
        super.onDrawFadeOutAnimation(maxTime, animationTime);
        if (mUseSpecialFocus) {
            // Same length formula as the fade-in; whether the bar shrinks depends on the ratio the
            // caller passes.
            int calcOffset = (mNaviPath == L_R || mNaviPath == R_L) ? getWidth() : getHeight() - mNaviTabLength;
            int offsetX = (int) (calcOffset * ((float) maxTime / animationTime));
            setDrawNaviTabLength(offsetX + mNaviTabLength);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Recorded before the superclass dispatch, so the value is already in place if that
        // dispatch moves focus and triggers onFocusChanged.
        mPreKeycode = KeyEventUtil.getKeyCode(event);
        return super.dispatchKeyEvent(event);
    }

    private void checkKeyCode() {
        // When the special bar is used, the framework's focus drawable is made fully transparent
        // so only the bar painted in onDraw shows; otherwise the normal highlight is opaque.
        if (mIgnoreDrawStatus) {
            mFocusParams.setFocusDrawable(mFocusDrawable);
            mFocusParams.setFocusAlpha(0);
            mUseSpecialFocus = true;
        } else {
            mFocusParams.setFocusDrawable(mFocusDrawable);
            mFocusParams.setFocusAlpha(1);
            mUseSpecialFocus = false;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Painted before super.onDraw, and View draws children after onDraw, so the bar stays
        // under the text and images.
        if (mUseSpecialFocus) {
            drawSpecialFocus(canvas);
        } else {
            // Restores the end color, since drawSpecialFocus may have left the shared drawable at
            // a blended color.
            ColorDrawable drawable = ((ColorDrawable) mFocusDrawable.drawable);
            drawable.setColor(colorEnd);
        }
        super.onDraw(canvas);
    }

    private void drawSpecialFocus(Canvas canvas) {
        Rect itemRect = getItemRect();

        int left = itemRect.left;
        int top = itemRect.top;
        int right = itemRect.right;
        int bottom = itemRect.bottom;

        // Only the edge opposite the start moves: for L_R right becomes the bar length, for R_L
        // left is the width minus it, and likewise top for B_T and bottom for T_B.
        left = mNaviPath == R_L ? itemRect.width() - mDrawNaviTabLength : left;
        right = mNaviPath == L_R ? mDrawNaviTabLength : right;
        top = mNaviPath == B_T ? itemRect.height() - mDrawNaviTabLength : top;
        bottom = mNaviPath == T_B ? mDrawNaviTabLength : bottom;

        Rect mPadding = getPaddingRect();
        // The padding rect widens the bar on each side; negative values narrow it.
        mSpecialFocusRect.left = left - mPadding.left;
        mSpecialFocusRect.top = top - mPadding.top;
        mSpecialFocusRect.right = right + mPadding.right;
        mSpecialFocusRect.bottom = bottom + mPadding.bottom;

        // With equal colors no blending is needed and the drawable keeps its current color.
        if (colorStart != colorEnd) {
            float percent = 0;

            if (mNaviPath == L_R || mNaviPath == R_L) {
                // Fraction of the growable distance already covered. With item width 270, base 10
                // and bar width 140 this is 130 / 260 = 0.5; the decelerate factor 5 turns it into
                // 1 - 0.5^10 ≈ 0.999, so the color is almost colorEnd by mid-way.
                percent = (float) (mSpecialFocusRect.width() - mNaviTabLength) / (float) (itemRect.width() - mNaviTabLength);
            } else {
                percent = (float) (mSpecialFocusRect.height() - mNaviTabLength) / (float) (itemRect.height() - mNaviTabLength);
            }

            float p = mIp.getInterpolation(percent);
            int evaluate = (Integer) mEval.evaluate(p, colorStart, colorEnd);
            ColorDrawable drawable = ((ColorDrawable) mFocusDrawable.drawable);
            drawable.setColor(evaluate);
        }

        mFocusDrawable.setBounds(mSpecialFocusRect);
        mFocusDrawable.draw(canvas);
    }

    private void setDrawNaviTabLength(int offsetX) {
        mDrawNaviTabLength = offsetX;
    }

    @Override
    public void setSelectStatus() {
        // Skips repeat calls while already selected. A focused tab gets a full-width bar, an
        // unfocused one only the base-length stub.
        if (mCurrentStatus != SELECTED) {
            mUseSpecialFocus = true;
            if (hasFocus()) {
                setDrawNaviTabLength(getWidth());
            } else {
                setDrawNaviTabLength(mNaviTabLength);
            }
            changeViewForStatus(SELECTED);
        }
    }

    @Override
    public void resetStatus() {
        // Drops the bar; the next onDraw restores colorEnd on the focus drawable.
        mUseSpecialFocus = false;
        changeViewForStatus(UNSELECTED);
    }

    protected static final int UN_FOCUS = 0;
    protected static final int FOCUS = 1;
    protected static final int SELECTED = 2;
    protected static final int UNSELECTED = 3;

    /**
     * Stores the status for the repeat check in setSelectStatus. Every case schedules a redraw,
     * and SELECTED and UNSELECTED also set the view's selected state. Subclasses call super first
     * and then restyle their child.
     */
    protected void changeViewForStatus(int status) {
        mCurrentStatus = status;
        switch (status) {
            case UN_FOCUS:
                postInvalidate();
                break;
            case FOCUS:
                postInvalidate();
                break;
            case SELECTED:
                setSelected(true);
                postInvalidate();
                break;
            case UNSELECTED:
                setSelected(false);
                postInvalidate();
                break;
        }
    }

    /**
     * No-op here; NaviTextTabLayout sets the text.
     */
    public void setTabText(String text) {

    }

    public void setPosition(int pos) {
        mPosition = pos;
    }

    public void setDefaultAlpha(float alpha) {
        mAlpha = alpha;
    }

    @Override
    public void setData(INaviItemInfo itemInfo, int position) {
        mPosition = position;
        mItemInfo = itemInfo;
    }

    /**
     * The three-argument form uses the normal text color for focus too.
     */
    public void setColor(int textColor, int select_start_color, int select_end_color) {
        colorText = textColor;
        colorStart = select_start_color;
        colorEnd = select_end_color;
        colorTextFocus = colorText;
    }

    public void setColor(int textColor, int textFocusColor, int select_start_color, int select_end_color) {
        colorText = textColor;
        colorStart = select_start_color;
        colorEnd = select_end_color;
        colorTextFocus = textFocusColor;
    }

    @Override
    public void setContentListener(IContentListener listener) {
        // The same listener is registered for clicks, focus changes and keys, so IContentListener
        // must implement all three Android listener interfaces.
        setOnClickListener(listener);
        setOnFocusChangeListener(listener);
        setOnKeyListener(listener);
    }

    @Override
    public INaviItemInfo getItemInfo() {
        return mItemInfo;
    }

    @Override
    public int getPosition() {
        return mPosition;
    }
}
