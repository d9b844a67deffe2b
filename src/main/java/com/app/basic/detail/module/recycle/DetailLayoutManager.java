/*
 * Supplies per-item preview lengths to the focus-scrolling linear layout manager. For a child
 * view, it climbs the parent chain until it reaches a BaseDetailModuleItemView or AdModuleView and
 * returns that view's top or bottom preview length. If the chain ends without such a view, the
 * base manager's value is used.
 */
package com.app.basic.detail.module.recycle;

import android.content.Context;
import android.view.View;
import android.view.ViewParent;

import com.app.basic.detail.module.BaseDetailModuleItemView;
import com.app.basic.detail.module.ad.AdModuleView;
import com.telvino.lib.uisdk.focus.IItemFocusPositionListener;
import com.telvino.lib.uisdk.widget.LinearLayoutManager;

public class DetailLayoutManager extends LinearLayoutManager {
    public DetailLayoutManager(Context context) {
        super(context);
    }

    public DetailLayoutManager(Context context, int orientationIn, boolean reverseDirection) {
        super(context, orientationIn, reverseDirection);
    }

    @Override
    public int getItemPreviewTopLength(View temp) {
        IItemFocusPositionListener positionListener = findFocusListener(temp);
        if (null != positionListener) {
            return positionListener.getPreviewTopLength();
        }
        return super.getItemPreviewTopLength(temp);
    }

    @Override
    public int getItemPreviewBottomLength(View temp) {
        IItemFocusPositionListener positionListener = findFocusListener(temp);
        if (null != positionListener) {
            return positionListener.getPreviewBottomLength();
        }
        return super.getItemPreviewBottomLength(temp);

    }

    // Walks up the view tree to the enclosing module view.
    private IItemFocusPositionListener findFocusListener(View temp) {
        if (null == temp) {
            return null;
        }
        // A match is returned before its parents are checked, so the nearest enclosing module view
        // wins; both types are cast to IItemFocusPositionListener.
        if (temp instanceof BaseDetailModuleItemView || temp instanceof AdModuleView) {
            return (IItemFocusPositionListener) temp;
        }
        ViewParent parent = temp.getParent();

        // Recursion stops at a parent that is not a View, such as the view root, and returns null
        // so the caller falls back to the base length.
        return parent instanceof View ? findFocusListener((View) parent) : null;

    }

}
