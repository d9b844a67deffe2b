package com.app.basic.detail.data;

import android.graphics.Rect;

import com.lib.data.model.GlobalModel;
import com.quadarix.rowreuse.data.IRowItemData;

/**
 * A program poster of a detail layout or recommendation module. Its place in the row is the
 * layout position (padding: left, top, right, bottom) and its view type the layout's titleType.
 */
public class DetailItem extends GlobalModel.ProgramInfo implements IRowItemData {
    public String title;
    public String verticalIcon;
    public String tagIconCode;
    public String tagUrl;
    public String recommendInfo;
    public String recommendType;
    public String score;
    public String markUrl;
    public String productName;
    public String dataSource;

    /** Recommendation algorithm and behaviour codes of the module. */
    public String alg;
    public String biz;
    /** Position in the module, from 0. */
    public int index;
    /** The module code, reported as table_code. */
    public String tableCode;
    /** "1": poster with title, else a plain image. */
    public String titleType;
    public DetailItemData.DetailPadding padding;

    @Override
    public String getViewType() {
        return titleType;
    }

    @Override
    public Rect getRect() {
        if (padding == null) {
            return new Rect();
        }
        return new Rect(padding.left, padding.top, padding.right, padding.bottom);
    }
}
