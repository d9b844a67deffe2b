/*
 * Acts as a show filter that hides the single-video loop tip while a vod info panel in the checked
 * list has status 1.
 */
package com.hm.playsdk.viewModule.filter.rules;

import com.hm.playsdk.viewModule.base.IPlayPresenter;
import com.hm.playsdk.viewModule.filter.base.IPresentShowFilter;
import com.hm.playsdk.viewModule.info.vod.VodPlayInfoModule;
import com.hm.playsdk.viewModule.tips.singcycle.SingCycleTip;

import java.util.List;

/**
 * 单片轮播提示拦截器
 */
public class SingleCycleTipFilter implements IPresentShowFilter {
    @Override
    public boolean handPresenter(IPlayPresenter p, List<IPlayPresenter> filteList) {
        if (p == null || filteList == null) {
            // Unlike some other filters, a null presenter or null list lets the presenter through
            // instead of blocking it.
            return false;
        }
        if (p instanceof SingCycleTip) {
            // One matching VodPlayInfoModule anywhere in the list is enough to block the tip.
            for (IPlayPresenter pp : filteList) {
                if (pp != null
                        && pp instanceof VodPlayInfoModule
                        && pp.getStatus() == 1) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void release() {

    }
}
