/*
 * Logout button for the member center: a focusable text view that reports fixed preview lengths
 * through IItemFocusPositionListener. The top is a scaled 400 and the other three sides are
 * Integer.MAX_VALUE.
 */
package com.app.ucenter.memberCenter.view.item;

import android.content.Context;
import android.util.AttributeSet;

import com.telvino.lib.uisdk.focus.IItemFocusPositionListener;
import com.telvino.lib.uisdk.util.ScaleUtil;
import com.telvino.lib.uisdk.widget.FocusTextView;

/**
 * 登出按钮 会员中心
 */
public class MemberLoginOutButton extends FocusTextView implements IItemFocusPositionListener {
    public MemberLoginOutButton(Context context) {
        super(context);
    }

    public MemberLoginOutButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MemberLoginOutButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The only bounded side, in scaled pixels.
     */
    @Override
    public int getPreviewTopLength() {
        return ScaleUtil.scale(400);
    }

    /**
     * Integer.MAX_VALUE is returned here and for left and right, leaving those sides unbounded.
     */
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
