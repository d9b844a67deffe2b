/*
 * Base row view for detail-page modules that blocks focus searches leaving the row sideways. It
 * lets parent focus search through while a key-up event is being dispatched: dispatchKeyEvent
 * records the action before delegating, and disParentSearch reads that flag. getPosition discounts
 * a title row when the subclass reports a non-empty module title.
 */
package com.app.basic.detail.module;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.app.basic.detail.DetailDefine;
import com.quadarix.rowreuse.baseview.RowView;
import com.quadarix.rowreuse.data.IRowData;
import com.quadarix.rowreuse.data.IRowItemData;

/**
 * TD: 详情页RowView基类
 */

public abstract class BaseDetailModuleView<T extends IRowData, E extends IRowItemData> extends RowView<T, E>
        implements DetailDefine.IFocusMemory {
    /**************************************************
     *
     *  当为ACTION_UP事件时，不禁止父View的焦点搜索
     *
     **************************************************/
    private boolean mIsActionUp = false;

    public BaseDetailModuleView(Context context) {
        super(context);
        // Keeps left and right focus moves from leaving the row through the parent.
        setDisableLeftParentFocusSearch(true);
        setDisableRightParentFocusSearch(true);
    }

    public String getModuleTitle() {
        return "";
    }

    public int getPosition() {
        // A titled module subtracts one. For example, mPosition 2 with a title gives position 1.
        return TextUtils.isEmpty(getModuleTitle()) ? mPosition : mPosition - 1;
    }

    @Override
    protected boolean disParentSearch(Rect sourceRect, int direction) {
        return mIsActionUp ? false : super.disParentSearch(sourceRect, direction);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // KeyEvent.ACTION_UP is 1. The flag is set before super so that disParentSearch, reached
        // during dispatch, sees the current event.
        mIsActionUp = (1 == event.getAction());
        return super.dispatchKeyEvent(event);
    }
}
