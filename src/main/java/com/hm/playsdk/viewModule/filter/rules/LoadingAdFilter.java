/*
 * Acts as a show filter that stops the loading tip from appearing while an ad is playing. It also
 * blocks null presenters.
 */
package com.hm.playsdk.viewModule.filter.rules;

import com.hm.playsdk.info.PlayInfoCenter;
import com.hm.playsdk.log.PlayUtil;
import com.hm.playsdk.viewModule.base.IPlayPresenter;
import com.hm.playsdk.viewModule.filter.base.IPresentShowFilter;
import com.hm.playsdk.viewModule.tips.loading.LoadingTip;

import java.util.List;

public class LoadingAdFilter implements IPresentShowFilter {
    public boolean handPresenter(IPlayPresenter p, List<IPlayPresenter> filteList) {
        if (p == null) {
            return true;
        }

        // When no ad is playing, or the presenter is anything other than a LoadingTip, the method
        // falls through to false and the presenter is shown.
        if(PlayInfoCenter.getPlayParams().isAdPlaying() && p instanceof LoadingTip) {
            PlayUtil.logDebug("ad filter , is playing ad,ignore loading show event");
            return true;
        }

        return false;
    }

    @Override
    public void release() {

    }
}
