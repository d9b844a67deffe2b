/*
 * A navigation item view: it is bound to data and a position, sends input to one listener and
 * toggles selection.
 */
package com.lib.view.widget.navi;

/**
 * 导航项控件
 */
public interface INaviItemView {

    void setData(INaviItemInfo itemInfo, int position);

    INaviItemInfo getItemInfo();

    void setContentListener(IContentListener listener);

    /** 显示为选中状态 */
    void setSelectStatus();

    /** 恢复为未选中状态 */
    void resetStatus();

    int getPosition();
}
