/*
 * Builds a row of tabs from an adapter, tracks the selected tab and keeps it in step with a paired
 * page listener. Focus moving onto a tab makes that tab the selected page and notifies both
 * listeners. A page change reported from the paired view updates the selection without moving
 * focus. focusSelectedView lets the parent send focus back to the remembered tab, and a one-shot
 * flag stops that focus move from counting as a new selection.
 */
package com.lib.view.widget.recommend;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.telvino.lib.uisdk.widget.FocusScrollLinearLayout;

public class HorizontalTabView extends FocusScrollLinearLayout implements View.OnFocusChangeListener, OnPageChangeListener {

    private static final String TAG = HorizontalTabView.class.getName();

    /**
     * Horizontal space put before every tab except the first; it is read only while setAdapter
     * builds the children, so it must be set before that call.
     */
    private int mGap;

    /**
     * Index of the selected tab; -1 until a page is chosen, so the first tab to gain focus always
     * counts as a change.
     */
    private int mCurrentPage = -1;

    private OnPageChangeListener mListener;
    private OnItemSelectedListener mItemSelectedListener;

    private View mSelectedView;

    /**
     * Set by focusSelectedView; the next focus gain on a tab only clears it, so moving focus back
     * to the saved tab fires no page change.
     */
    private boolean mFocusSelectedView = false;

    public HorizontalTabView(Context context) {
        super(context);
        init();
    }

    public HorizontalTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HorizontalTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOrientation(LinearLayout.HORIZONTAL);
    }

    /**
     * Rebuilds every child from the adapter on each call, with no view reuse; a null adapter
     * leaves the current tabs in place. Layout params of any other type are rebuilt keeping only
     * width and height. For example, a gap of 20 gives every tab from index 1 on a left margin of
     * 20.
     */
    public void setAdapter(BaseAdapter adapter) {
        if (adapter != null) {
            removeAllViews();
            int count = adapter.getCount();
            for (int i = 0; i < count; ++i) {
                View child = adapter.getView(i, null, this);
                ViewGroup.LayoutParams lp = child.getLayoutParams();
                if (lp == null) {
                    lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                } else if (!(lp instanceof LinearLayout.LayoutParams)) {
                    lp = new LinearLayout.LayoutParams(lp.width, lp.height);
                }
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) lp;

                if (i != 0 && mGap != 0) {
                    params.setMargins(mGap, params.topMargin, params.rightMargin, params.bottomMargin);
                }
                addView(child, params);
                child.setOnFocusChangeListener(this);
            }
        }
    }

    public void setGap(int gap) {
        mGap = gap;
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        mListener = listener;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mItemSelectedListener = listener;
    }

    @Override
    public void onPageChanged(int lastPage, int currentPage) {
        mCurrentPage = currentPage;
        mSelectedView = getChildAt(mCurrentPage);
        if (mItemSelectedListener != null) {
            mItemSelectedListener.onItemSelected(mSelectedView, mCurrentPage);
        }
    }

    @Override
    public void onFocusChange(View view, boolean b) {
        // Each tab reports its focus changes to this row, so every tab focus event is passed on to
        // the listener set on the row itself.
        if (getOnFocusChangeListener() != null) {
            getOnFocusChangeListener().onFocusChange(view, b);
        }

        if (b) {

            if (!mFocusSelectedView) {
                if (mSelectedView != view) {
                    mSelectedView = view;

                    int currentPage = indexOfChild(mSelectedView);

                    // The paired listener is told first, then onPageChanged stores the new page
                    // and notifies the item-selected listener; without a paired listener only the
                    // index is stored.
                    if (mListener != null && mCurrentPage != currentPage) {
                        mListener.onPageChanged(mCurrentPage, currentPage);
                        onPageChanged(mCurrentPage, currentPage);
                    }
                    mCurrentPage = currentPage;
                }
            } else {
                mFocusSelectedView = false;
            }

        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        if (canHandleEvent(event)) {
            return true;
        }

        return super.dispatchKeyEvent(event);
    }

    /**
     * Returns true to consume the key. With 5 tabs, LEFT on index 0 or RIGHT on index 4 is
     * swallowed, while any other key or position goes on to normal dispatch.
     */
    private boolean canHandleEvent(KeyEvent event) {

        boolean canHandle = true;

        View childView = getFocusedChild();
        if (childView != null) {
            int index = indexOfChild(childView);
            int count = getChildCount() - 1;
            if ((index == 0 && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT)
                    || (index == count && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT)) {
                return canHandle;
            }
        }

        return false;
    }

    public void focusSelectedView() {
        FocusManagerLayout focusManagerLayout = peekFocusManagerLayout();
        if (focusManagerLayout != null && mSelectedView != null) {
            focusManagerLayout.setFocusedView(mSelectedView, 0);
            mFocusSelectedView = true;
        }
    }


    private FocusManagerLayout peekFocusManagerLayout() {
        ViewParent parent = getParent();
        while (!(parent instanceof FocusManagerLayout)) {
            if (parent == null) {
                return null;
            }
            parent = parent.getParent();
        }

        if (parent instanceof FocusManagerLayout) {
            return (FocusManagerLayout) parent;
        } else {
            return null;
        }
    }
}
