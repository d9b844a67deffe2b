/*
 * Provides the vertical RecyclerView for navigation entries and tracks which entry is selected.
 * setLastSelectedView moves the view-level selected flag from the old entry to the new one.
 * NavDoubleListView reads and writes this marker, and reaches item views by position through
 * getLayoutManager.
 */
package com.module.subject.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.telvino.lib.uisdk.util.ScaleUtil;
import com.telvino.lib.uisdk.widget.FocusRecyclerView;
import com.telvino.lib.uisdk.widget.LinearLayoutManager;

/**
 * Description 左侧导航列表View
 */
public class NaviListView extends FocusRecyclerView {

    /**
     * Kept in a field so getLayoutManager and the visible-position helpers return this concrete
     * type.
     */
    private LinearLayoutManager layoutManager;

    private View lastSelectedView;

    public NaviListView(Context context) {
        super(context);
        configure();
    }

    public NaviListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        configure();
    }

    public NaviListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        configure();
    }

    private void configure() {
        // The list itself never takes focus; only its items can.
        setFocusable(false);
        setClipChildren(false);
        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setRecycleChildrenOnDetach(true);
        setLayoutManager(layoutManager);
        setHasChildOverlappingRendering(true);
        ((android.support.v7.widget.SimpleItemAnimator) getItemAnimator()).setSupportsChangeAnimations(false);
        setDisableVerticalParentFocusSearch(true);

        setPreloadBottomSpace(ScaleUtil.scale(200));
        setPreloadTopSpace(ScaleUtil.scale(200));
        setPreviewTopLength(ScaleUtil.scale(200));
        setPreviewBottomLength(ScaleUtil.scale(200));
    }

    @Override
    public View getLastSelectedView() {
        return lastSelectedView;
    }

    /**
     * Null is allowed: it clears the old view's selected flag and leaves no entry selected.
     */
    @Override
    public void setLastSelectedView(View lastSelectedView) {
        if (this.lastSelectedView != null) {
            this.lastSelectedView.setSelected(false);
        }
        this.lastSelectedView = lastSelectedView;
        if (this.lastSelectedView != null) {
            this.lastSelectedView.setSelected(true);
        }
    }

    /**
     * Both position helpers read from the layout manager created in configure.
     */
    public int getFirstVisiblePosition() {
        return layoutManager.findFirstVisibleItemPosition();
    }

    public int getLastVisiblePosition() {
        return layoutManager.findLastVisibleItemPosition();
    }

    @Override
    public LinearLayoutManager getLayoutManager() {
        return layoutManager;
    }

    @Override
    public int getPreviewTopLength() {
        return super.getPreviewTopLength();
    }

    @Override
    public int getPreviewBottomLength() {
        return super.getPreviewBottomLength();
    }

    @Override
    public int getPreviewLeftLength() {
        return super.getPreviewLeftLength();
    }

    @Override
    public int getPreviewRightLength() {
        return super.getPreviewRightLength();
    }

    /**
     * Returning false reports that no child took focus, so a focus request on the list itself is
     * not handed on to its items.
     */
    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        return false;
    }
}
