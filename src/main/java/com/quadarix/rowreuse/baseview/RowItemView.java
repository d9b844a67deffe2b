/*
 * Base item view for rows: a focusable relative layout that stores its bound data and
 * image-recycle tag and returns itself as the focus view. Its listener, image recycling, position
 * and scroll callbacks are empty.
 */
package com.quadarix.rowreuse.baseview;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;

import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.quadarix.rowreuse.base.IRowItemView;
import com.quadarix.rowreuse.base.IRowView;
import com.quadarix.rowreuse.data.IRowData;
import com.quadarix.rowreuse.data.IRowItemData;
import com.quadarix.rowreuse.listener.IRowItemListener;

public class RowItemView<E extends IRowItemData> extends FocusRelativeLayout implements IRowItemView<E> {

    private String mImgRecyleTag;
    private E mData;

    public RowItemView(Context context) {
        super(context);
    }

    public RowItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RowItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setContentListener(IRowItemListener rowItemListener, int pos) {
        // empty implement
    }

    @Override
    public void setData(E data) {
        // Stores the reference only; nothing is redrawn here.
        mData = data;
    }

    @Override
    public E getData() {
        return mData;
    }

    @Override
    public IRowData getRowData() {
        // Looks only at the direct parent. An IRowView parent supplies its data, and a nested item
        // parent is asked in turn, so the lookup climbs through nested items until it reaches a
        // row. Any other parent gives null.
        ViewParent parent = getParent();
        if (parent instanceof IRowView) {
            return ((IRowView) parent).getData();
        } else if (parent instanceof IRowItemView) {
            return ((IRowItemView) parent).getRowData();
        }
        return null;
    }

    @Override
    public void recycleImg() {
        // empty implement
    }

    @Override
    public void initPosition(Rect rect) {
        // empty implement
    }


    @Override
    public String getImgRecyleTag() {
        return mImgRecyleTag;
    }

    @Override
    public void setImgRecyleTag(String tag) {
        mImgRecyleTag = tag;
    }

    @Override
    public void onScrollState(int state) {
        // empty implement
    }

    @Override
    public View getFocusView() {
        // The whole item is the focus target.
        return this;
    }
}
