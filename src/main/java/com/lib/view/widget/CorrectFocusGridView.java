/*
 * Focus grid that keeps right-arrow presses on the last item from leaving the grid. When focus
 * enters at the top of the unscrolled grid, it puts the selection on item 0. It finds the
 * enclosing FocusManagerLayout by walking up the view parents and tells it which view to focus.
 */
package com.lib.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewParent;

import com.telvino.lib.uisdk.widget.FocusGridView;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;

public class CorrectFocusGridView extends FocusGridView {

    public CorrectFocusGridView(Context context) {
        super(context);
    }

    public CorrectFocusGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CorrectFocusGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    public boolean preOnKeyDown(int keyCode, KeyEvent event) {
        // Consumes right on the last item regardless of column count; with 7 items and position 6
        // the key stops here.
        if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && (getCount() - 1) == getSelectedItemPosition()) {
            return true;
        }
        return super.preOnKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Here the key is consumed only when there are at least as many items as columns; with 3
        // items in 4 columns it goes to super.
        return (getCount() >= getNumColumns() && keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && (getCount() - 1) == getSelectedItemPosition()) ? true : super.onKeyDown(keyCode, event);
    }

    @Override
    public void onChildFocused(boolean hasFocus, int oldSelectedPosition) {
        super.onChildFocused(hasFocus, oldSelectedPosition);
        if (getFirstVisiblePosition() == 0 && hasFocus && oldSelectedPosition == KeyEvent.KEYCODE_DPAD_RIGHT) {
            View firstVisibleView = getChildAt(0);
            // A first child whose top equals the top padding means the grid is not scrolled.
            if (firstVisibleView != null && firstVisibleView.getTop() == getPaddingTop()) {
                setSelectedPositionInt(0);
                setNextSelectedPositionInt(0);
                peekFocusManagerLayout().setFocusedView(getSelectedViewFocusChild(firstVisibleView), View.FOCUS_DOWN);
            }
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

    public FocusManagerLayout peekFocusManagerLayout() {
        ViewParent parent = getParent();
        // Returns the nearest FocusManagerLayout ancestor, or null once the chain of parents ends.
        while (!(parent instanceof FocusManagerLayout)) {
            if (parent == null) {
                return null;
            }
            parent = parent.getParent();
        }
        return (parent instanceof FocusManagerLayout) ? (FocusManagerLayout) parent : null;
    }
}
