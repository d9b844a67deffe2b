/*
 * Holds one row of ClipPlayInfo clips with a title and selection and visibility flags, offered
 * through IRowItemData with an empty view type and an all-zero Rect.
 */
package com.hm.playsdk.info.impl.defaults;

import android.graphics.Rect;

import com.quadarix.rowreuse.data.IRowItemData;

import java.util.List;

public class RowItem implements IRowItemData {

    public String title;
    public boolean isSelected = false;
    public boolean visible;

    public List<ClipPlayInfo> items;

    @Override
    public String getViewType() {
        return "";
    }

    @Override
    public Rect getRect() {
        return new Rect(0, 0, 0, 0);
    }



}
