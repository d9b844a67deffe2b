/*
 * Contract for universal-menu item views: UN_FOCUS and FOCUS (0 and 1) are passed on focus loss
 * and gain, and SELECTED and UNSELECTED (2 and 3) are reached through setSelectStatus and
 * resetStatus.
 */
package com.hm.playsdk.viewModule.menu.universal.view;

import com.hm.playsdk.viewModule.menu.define.MenuItem;

public interface IUniversalMenuItemView {
	
    /** 未获取焦点状态 */
	int UN_FOCUS   = 0;
	/** 获取焦点状态 */
    int FOCUS      = 1;
    /** 被选中状态 */
    int SELECTED   = 2;
    /** 未被选中状态 */
    int UNSELECTED = 3;

    /**
     * 获取item的数据对象
     */
    MenuItem getItemInfo();

    /**
     * 设置item的数据对象
     */
    void setData(Object data, int position);

    /**
     * 设置item为选中状态
     */
    void setSelectStatus();

    /**
     * 重置item状态
     */
    void resetStatus();

    /**
     * 根据状态变换item样式
     *
     * @param status
     *            指定的状态
     */
    void changeViewForStatus(int status);

    /**
     * 对view的事件监听器赋值
     */
    void setContentListener(IUniversalMenuListener listener);
}
