/*
 * Acts as a show filter tied to inserted ads. Every path returns false, so it never blocks a
 * presenter.
 */
package com.hm.playsdk.viewModule.filter.rules;

import com.hm.playsdk.viewModule.base.IPlayPresenter;
import com.hm.playsdk.viewModule.filter.base.IPresentShowFilter;
import com.hm.playsdk.viewModule.tips.ad.IMoretvAdPresenter;

import java.util.List;

/**
 * 播放插播广告拦截器
 */
public class MoretvAdFilter implements IPresentShowFilter {

    @Override
    public boolean handPresenter(IPlayPresenter p, List<IPlayPresenter> filteList) {
        if (p == null || filteList == null) {
            return false;
        }
        // An IMoretvAdPresenter gets the same result as any other presenter, so it is let through.
        if (p instanceof IMoretvAdPresenter) {
            return false;
        }
        return false;
    }

    @Override
    public void release() {

    }
}
