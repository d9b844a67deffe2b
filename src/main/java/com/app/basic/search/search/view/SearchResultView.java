/*
 * Hosts the search result list and, when asked, moves focus to the list's first child once layout
 * has produced one. setListNeedFocus sets a one-shot flag. Each onLayout reschedules a check that,
 * while the flag is set and a first child exists, asks the nearest FocusManagerLayout ancestor to
 * focus that child, then clears the flag.
 */
package com.app.basic.search.search.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewParent;

import com.app.basic.R;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.telvino.lib.uisdk.widget.FocusRecyclerView;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.plugin.res.ResManager;

/**
 * 最外部结果廊
 */
public class SearchResultView extends FocusRelativeLayout {
    private FocusRecyclerView mResultList;

    private boolean mIsListNeedFocus = false;
    /**
     * If the list has no children yet, the flag stays set, so the next layout tries again.
     */
    private Runnable mFocusedRunnable = new Runnable() {
        @Override
        public void run() {
            if (mIsListNeedFocus && mResultList.getChildAt(0) != null) {
                peekFocusManagerLayout().setFocusedView(mResultList.getChildAt(0), 130);
                mIsListNeedFocus = false;
            }
        }
    };

    public SearchResultView(Context context) {
        super(context);
        initView(context);
    }

    public SearchResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        setClipChildren(false);
        ResManager.getInstance().inflate(R.layout.search_result_view, this, true);
        mResultList = (FocusRecyclerView) findViewById(R.id.search_result_recycler_view);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Removing before posting means several layout passes in a row lead to a single check.
        // Posting runs the check after the current layout has finished.
        removeCallbacks(mFocusedRunnable);
        postDelayed(mFocusedRunnable, 1);
    }

    public void setListNeedFocus(boolean needFocus) {
        mIsListNeedFocus = needFocus;
    }

    /**
     * Walks up the parent chain and returns the first FocusManagerLayout found, or null if the
     * chain ends without one.
     */
    public FocusManagerLayout peekFocusManagerLayout() {
        FocusManagerLayout focusManagerLayout = null;
        ViewParent v = getParent();
        do {
            if (v instanceof FocusManagerLayout) {
                focusManagerLayout = (FocusManagerLayout) v;
                break;
            }
            if (v == null) {
                break;
            }
            v = v.getParent();
            if (v instanceof FocusManagerLayout) {
                focusManagerLayout = (FocusManagerLayout) v;
                break;
            }
        } while (true);
        return focusManagerLayout;
    }
}
