/*
 * Couples a tab row with a scrolling page list inside one focus-aware linear layout. The subclass
 * builds both views in initView. Each is then registered as the other's page-change listener, so a
 * page change on either side is mirrored, and both report focus changes to this group. When focus
 * comes back into one of them after leaving, the group sends it to that view's selected item
 * instead of the child the focus search picked.
 */
package com.lib.view.widget.recommend;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import com.telvino.lib.uisdk.widget.FocusLinearLayout;

public abstract class BaseTabPagesViewGroup extends FocusLinearLayout implements View.OnFocusChangeListener {

    /**
     * Focused child of this group, recorded when one of the two views last lost focus; it stays
     * null until the first loss, and while it is null no redirection happens.
     */
    private View mSelectedView;

    protected HorizontalTabView mHorizontalTabView;
    protected HorizontalScrollListView mHorizontalScrollListView;

    public BaseTabPagesViewGroup(Context context) {
        super(context);
        init();
    }

    public BaseTabPagesViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BaseTabPagesViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * initView runs from the constructor, so the two fields must be assigned there; if either one
     * stays null, none of the listener wiring is done.
     */
    private void init() {
        initView();
        if (mHorizontalScrollListView != null && mHorizontalTabView != null) {
            mHorizontalTabView.setOnPageChangeListener(mHorizontalScrollListView);
            mHorizontalScrollListView.setOnPageChangeListener(mHorizontalTabView);

            mHorizontalTabView.setOnFocusChangeListener(this);
            mHorizontalScrollListView.setOnFocusChangeListener(this);

        }
    }

    public HorizontalTabView getHorizontalTabView() {
        return mHorizontalTabView;
    }

    public HorizontalScrollListView getHorizontalScrollListView() {
        return mHorizontalScrollListView;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {

        if (hasFocus) {
            View focusedView = getFocusedChild();
            // Redirects only when focus lands in a different child from the one that held it
            // before; coming back to the same child keeps focus where it landed.
            if (mSelectedView != null && focusedView != mSelectedView) {
                if (focusedView == mHorizontalTabView) {
                    mHorizontalTabView.focusSelectedView();
                } else {
                    mHorizontalScrollListView.requestSelectedFocus();
                }
            }
        } else {
            mSelectedView = getFocusedChild();
        }

    }

    protected abstract void initView();

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Swallow DOWN while the page list is still scrolling
        if (mHorizontalScrollListView.isScrolling()) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                return true;
            }
        }

        return super.dispatchKeyEvent(event);
    }

}
