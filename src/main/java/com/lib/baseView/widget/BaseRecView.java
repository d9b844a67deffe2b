/*
 * Builds a focusable relative layout whose constructor adds one full-size FocusDrawRelativeLayout
 * child, mFocusLayoutView. It configures that child's focus padding, focus parameters and shadow
 * from four public getters. Subclasses change the look by overriding those getters, and they add
 * their content to mFocusLayoutView.
 */
package com.lib.baseView.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.telvino.lib.uisdk.focus.FocusDrawable;
import com.telvino.lib.uisdk.focus.FocusParams;
import com.telvino.lib.uisdk.focus.IItemFocusPositionListener;
import com.telvino.lib.uisdk.util.ScaleUtil;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.lib.common.R;
import com.plugin.res.ResManager;

/**
 * 各业务view基类
 */
public class BaseRecView extends FocusRelativeLayout implements IItemFocusPositionListener {

    protected int focusPaddingLeft = 48;
    protected int focusPaddingTop = 16;
    protected int focusPaddingRight = 48;
    protected int focusPaddingBottom = 90;

    protected int shadowLeft = ScaleUtil.scale(12);
    protected int shadowTop = ScaleUtil.scale(4);
    protected int shadowRight = ScaleUtil.scale(12);
    protected int shadowBottom = ScaleUtil.scale(20);

    protected FocusDrawRelativeLayout mFocusLayoutView;
    protected boolean mIsFocused;
    protected boolean mIsInited = false;

    public BaseRecView(Context context) {
        super(context);
        init(context);
    }

    public BaseRecView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BaseRecView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Runs inside the constructor. Any subclass override of a getter called here executes before
     * the subclass's own field initializers, so it can rely only on fields of this class, which
     * are already set.
     */
    private void init(Context context) {
        setClipChildren(false);
        setClipToPadding(false);
        mFocusLayoutView = new FocusDrawRelativeLayout(context);
        mFocusLayoutView.setShakable(true);
        mFocusLayoutView.setFocusable(true);
        mFocusLayoutView.setClipChildren(false);
        mFocusLayoutView.setId(ViewHelper.generateViewId());
        mFocusLayoutView.setFocusPadding(getRecPaddingRect());
        mFocusLayoutView.setFocusParams(getRecFocusParams());
        mFocusLayoutView.setShadow(getShadowDrawable(), getShadowPaddingRect());
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // MATCH_PARENT makes the focus child cover this layout entirely.
        addView(mFocusLayoutView, params);
    }

    public Drawable getShadowDrawable() {
        return ResManager.getInstance().getDrawable(R.drawable.common_normal_shadow);
    }

    /**
     * Returns a new Rect on every call, built from the protected fields, so callers may change it
     * without touching those fields.
     */
    public Rect getShadowPaddingRect() {
        return new Rect(shadowLeft, shadowTop, shadowRight, shadowBottom);
    }

    public Rect getRecPaddingRect() {
        return new Rect(focusPaddingLeft, focusPaddingTop, focusPaddingRight, focusPaddingBottom);
    }

    public FocusParams getRecFocusParams() {
        // Builds a new FocusDrawable and FocusParams on each call; the focused drawable is
        // attached to the params, not to the view.
        FocusDrawable focusDrawable = new FocusDrawable(ResManager.getInstance().getDrawable(R.drawable.common_normal_focused));
        FocusParams focusParams = new FocusParams(1.1f, 1.1f, 0, 1.0f, 0, -10, 12, 200);
        focusParams.setFocusDrawable(focusDrawable);
        return focusParams;
    }


    @Override
    public int getPreviewTopLength() {
        return Integer.MAX_VALUE;
    }

    @Override
    public int getPreviewBottomLength() {
        return Integer.MAX_VALUE;
    }

    @Override
    public int getPreviewLeftLength() {
        return Integer.MAX_VALUE;
    }

    @Override
    public int getPreviewRightLength() {
        return Integer.MAX_VALUE;
    }
}
