/*
 * Contract for one item inside a row: data binding, lookup of the row's data, listener and
 * position, image recycling and its tag, placement from a Rect, scroll state and the view that
 * takes focus. RowItemView gives default implementations, and RowItemViewFactory calls
 * initPosition and setImgRecyleTag on each item it hands out.
 */
package com.quadarix.rowreuse.base;

import android.graphics.Rect;
import android.view.View;

import com.quadarix.rowreuse.data.IRowData;
import com.quadarix.rowreuse.data.IRowItemData;
import com.quadarix.rowreuse.listener.IRowItemListener;

public interface IRowItemView<E extends IRowItemData> {

    /**
     * 数据绑定
     *
     * @param data
     */
    void setData(E data);

    /**
     * 获取绑定的数据
     *
     * @return
     */
    E getData();

    /**
     * 获取RowItemView对应的RowData
     *
     * @return
     */
    IRowData getRowData();

    /**
     * 设置监听回调及位置
     *
     * @param rowItemListener
     */
    void setContentListener(IRowItemListener rowItemListener, int pos);

    /**
     * 回收图片资源
     */
    void recycleImg();

    /**
     * 初始化坐标
     *
     * @param rect
     */
    void initPosition(Rect rect);

    String getImgRecyleTag();

    void setImgRecyleTag(String tag);


    void onScrollState(int scrollState);

    /**
     * 获取具有焦点的View对象
     *
     * @return
     */
    View getFocusView();
}
