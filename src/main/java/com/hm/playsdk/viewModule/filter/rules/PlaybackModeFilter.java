/*
 * Decides, for each presenter about to show, whether playback mode allows it, with true meaning
 * blocked. When the current play params are missing or not in playback mode, every non-null
 * presenter passes. Otherwise only a fixed whitelist of presenter types passes, checked by
 * instanceof, so subclasses of a listed type pass too. The universal menu also depends on the
 * current play info type.
 */
package com.hm.playsdk.viewModule.filter.rules;

import com.hm.playsdk.define.PlayAdController;
import com.hm.playsdk.info.PlayInfoCenter;
import com.hm.playsdk.info.impl.defaults.VodPlayInfo;
import com.hm.playsdk.viewModule.base.IPlayPresenter;
import com.hm.playsdk.viewModule.exit.AbstractExitModule;
import com.hm.playsdk.viewModule.filter.base.IPresentShowFilter;
import com.hm.playsdk.viewModule.list.ListViewModule;
import com.hm.playsdk.viewModule.menu.universal.UniversalMenuModule;
import com.hm.playsdk.viewModule.preload.PreloadViewModule;
import com.hm.playsdk.viewModule.tips.ad.PreAdTip;
import com.hm.playsdk.viewModule.tips.ad.TvbPreAdTip;
import com.hm.playsdk.viewModule.tips.ad.YoukuPreAdTip;
import com.hm.playsdk.viewModule.tips.cycleGuide.CycleGuideTip;
import com.hm.playsdk.viewModule.tips.cycleInfoTip.CycleInfoTipController;
import com.hm.playsdk.viewModule.tips.exception.ExceptionTip;
import com.hm.playsdk.viewModule.tips.logo.BrandLogoTip;
import com.hm.playsdk.viewModule.tips.loading.LoadingTip;
import com.hm.playsdk.viewModule.tips.pluginloadtip.PluginLoadingModule;
import com.hm.playsdk.viewModule.tips.programInfo.VodProgramTip;
import com.hm.playsdk.viewModule.tips.text.BuyMemberTip;
import com.hm.playsdk.viewModule.tips.watermask.WaterMaskFactory;

import java.util.List;

/**
 * 回看模式,拦截器
 */
public class PlaybackModeFilter implements IPresentShowFilter {

    /**
     * 回看模式下,只放行下列Presenter,其余拦截
     */
    public boolean handPresenter(IPlayPresenter p, List<IPlayPresenter> filteList) {
        // A null presenter is always blocked.
        if (p == null) {
            return true;
        }
        // Params are read again on every call, so a change of playback mode takes effect for the
        // next presenter checked.
        PlayAdController adPlayParams = PlayInfoCenter.getPlayParams();
        // Outside playback mode, or with no params, every presenter passes.
        if (adPlayParams == null || !adPlayParams.playbackMode) {
            return false;
        }

        // This is a whitelist. A new presenter type is blocked in playback mode unless it is added
        // to one of these branches.
        if (p instanceof PreloadViewModule
                || p instanceof LoadingTip
                || p instanceof ExceptionTip
                || p instanceof WaterMaskFactory
                || p instanceof ListViewModule
                || p instanceof PreAdTip
                || p instanceof CycleGuideTip
                || p instanceof CycleInfoTipController
                || p instanceof TvbPreAdTip
                || p instanceof YoukuPreAdTip
                || p instanceof PluginLoadingModule
                ) {
            // Loading, error, preload, list, watermark, cycle and pre-ad presenters pass with no
            // further condition.
            return false;
        } else if (p instanceof AbstractExitModule
                || p instanceof VodProgramTip
                || p instanceof BuyMemberTip
                || p instanceof BrandLogoTip) {
            // Exit, program info, member purchase and brand logo presenters also pass
            // unconditionally, with the same result as the branch above.
            return false;
        } else if (p instanceof UniversalMenuModule) {
            /*
             * 通用菜单只在点播信息下放行
             */
            if (PlayInfoCenter.getPlayInfo() instanceof VodPlayInfo) {
                // Example: during playback mode, a menu passes when the play info is a
                // VodPlayInfo. Any other play info type, or null, fails instanceof and is blocked.
                return false;
            } else {
                return true;
            }
        }
        // Anything not listed above is blocked.
        return true;
    }

    /**
     * The filter keeps no state, so release has nothing to free.
     */
    @Override
    public void release() {

    }
}
