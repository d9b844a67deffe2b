/*
 * Ad slot item carrying ad position info, with a zero rect and an empty view type, which
 * DetailRowAdapter maps to an image item.
 */
package com.app.basic.detail.data;

import android.graphics.Rect;

import com.lib.ad.define.AdDefine;
import com.quadarix.rowreuse.data.IRowItemData;

public class DetailAdItemData implements IRowItemData{

    public AdDefine.AdTypePositionInfo adInfo;

    @Override
    public Rect getRect() {
        return new Rect(0,0,0,0);
    }

    @Override
    public String getViewType() {
        return "";
    }
}
