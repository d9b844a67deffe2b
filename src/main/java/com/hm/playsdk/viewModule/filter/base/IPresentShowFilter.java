package com.hm.playsdk.viewModule.filter.base;

import com.hm.playsdk.base.IPlayBase;
import com.hm.playsdk.viewModule.base.IPlayPresenter;

import java.util.List;

/**
 * 面板显示过滤器
 */
public interface IPresentShowFilter extends IPlayBase {

    /**
     * @param presenter  the presenter about to be shown
     * @param filteList  every presenter the manager holds
     * @return true to keep the presenter from showing
     */
    boolean handPresenter(IPlayPresenter presenter, List<IPlayPresenter> filteList);
}
