/*
 * Each of the four methods walks up from a view through its parents and returns the first view
 * that passes its test, starting with the view itself. The result is null when the view is null or
 * the walk reaches a parent that is not a View.
 */
package com.app.basic.detail.util;

import android.view.View;
import android.view.ViewParent;

import com.app.basic.detail.DetailDefine;
import com.quadarix.rowreuse.baseview.RowView;

public class ViewFinder {

    /**
     * Matches by exact class name, so a subclass of cls does not match; the other three methods
     * use instanceof and accept subclasses or implementers.
     */
    public static View findViewOfClass(View view, Class cls) {
        View target = null;
        if (view == null) {
            target = null;
        } else if (!view.getClass().getName().equals(cls.getName())) {
            ViewParent viewParent = view.getParent();
            if (viewParent instanceof View) {
                target = findViewOfClass((View) viewParent, cls);
            } else {
                target = null;
            }
        } else {
            target = view;
        }
        return target;
    }

    /**
     * Returns the nearest enclosing RowView, or the view itself if it is one.
     */
    public static View findRowView(View view) {
        View target = null;
        if (view == null) {
            target = null;
        } else if (!(view instanceof RowView)) {
            ViewParent viewParent = view.getParent();
            if (viewParent instanceof View) {
                target = findRowView((View) viewParent);
            } else {
                target = null;
            }
        } else {
            target = view;
        }
        return target;
    }

    public static View findFocusMemoryView(View view) {
        View target = null;
        if (view == null) {
            target = null;
        } else if (!(view instanceof DetailDefine.IFocusMemory)) {
            ViewParent viewParent = view.getParent();
            if (viewParent instanceof View) {
                target = findFocusMemoryView((View) viewParent);
            } else {
                target = null;
            }
        } else {
            target = view;
        }
        return target;
    }

    /**
     * DetailReporter uses this to find the area a focused view belongs to.
     */
    public static View findFocusMemoryTagView(View view) {
        View target = null;
        if (view == null) {
            target = null;
        } else if (!(view instanceof DetailDefine.IFocusMemoryTag)) {
            ViewParent viewParent = view.getParent();
            if (viewParent instanceof View) {
                target = findFocusMemoryTagView((View) viewParent);
            } else {
                target = null;
            }
        } else {
            target = view;
        }
        return target;
    }

}
