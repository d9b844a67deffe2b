/*
 * Focus list that, on gaining focus, calls updateFocus for rows past the header views when a
 * FocusManagerLayout encloses it. It also keeps its own record of the last selected view.
 */
package com.lib.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewParent;

import com.telvino.lib.uisdk.widget.FocusListView;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;

public class CorrectFocusListView extends FocusListView {
    /**
     * Held only in this field through the overridden getter and setter; null until set or after
     * resetLastSelectView.
     */
    private View mLastSelectedView;

    public CorrectFocusListView(Context context) {
        super(context);
    }

    public CorrectFocusListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CorrectFocusListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    public void onChildFocused(boolean hasFocus, int oldSelectedPosition) {
        if (hasFocus) {
            FocusManagerLayout focusManagerLayout = this.peekFocusManagerLayout();
            int selectedPos = this.getSelectedItemPosition();
            // Header rows are skipped: with 2 headers, positions 0 and 1 do not trigger
            // updateFocus.
            if (focusManagerLayout != null && selectedPos >= this.getHeaderViewsCount()) {
                updateFocus(oldSelectedPosition);
            }
        }

        // updateFocus runs before the superclass handles the focus change.
        super.onChildFocused(hasFocus, oldSelectedPosition);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

    public void resetLastSelectView() {
        mLastSelectedView = null;
    }

    @Override
    public View getLastSelectedView() {
        return mLastSelectedView;
    }

    @Override
    public void setLastSelectedView(View view) {
        mLastSelectedView = view;

    }

    /**
     * Walks up the parent chain and returns the nearest FocusManagerLayout, or null if none
     * encloses this list; onChildFocused needs it to decide whether to update focus.
     */
    public FocusManagerLayout peekFocusManagerLayout() {
        ViewParent parent = getParent();
        while (!(parent instanceof FocusManagerLayout)) {
            if (parent == null) {
                return null;
            }
            parent = parent.getParent();
        }
        return (parent instanceof FocusManagerLayout) ? (FocusManagerLayout) parent : null;
    }

}
