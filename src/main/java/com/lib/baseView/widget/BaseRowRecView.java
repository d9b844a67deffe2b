/*
 * Adapts BaseRecView to the row-reuse item interface. It stores the bound item data and gives
 * every other row and animation callback an empty body or a null result.
 */
package com.lib.baseView.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;

import com.quadarix.rowreuse.base.IRowItemView;
import com.quadarix.rowreuse.data.IRowData;
import com.quadarix.rowreuse.data.IRowItemData;
import com.quadarix.rowreuse.listener.IRowItemListener;

public class BaseRowRecView<E extends IRowItemData> extends BaseRecView
        implements Animation.AnimationListener, IRowItemView<E> {
    /**
     * Item last passed to setData; null until the first call.
     */
    private E mData;

    public BaseRowRecView(Context context) {
        super(context);
    }

    public BaseRowRecView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseRowRecView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Both the listener and the row index are ignored.
     */
    @Override
    public void setContentListener(IRowItemListener l, int rowIndex) {

    }

    @Override
    public void setData(E data) {
        this.mData = data;
    }

    @Override
    public E getData() {
        return mData;
    }

    /**
     * No row data is kept, so this always returns null.
     */
    @Override
    public IRowData getRowData() {
        return null;
    }

    @Override
    public void initPosition(Rect paddingRect) {

    }

    @Override
    public void recycleImg() {

    }

    @Override
    public String getImgRecyleTag() {
        return null;
    }

    @Override
    public void setImgRecyleTag(String tag) {

    }

    @Override
    public void onScrollState(int scrollMode) {

    }

    /**
     * Returns null, whereas BaseNestView's getFocusView returns the view itself.
     */
    @Override
    public View getFocusView() {
        return null;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
