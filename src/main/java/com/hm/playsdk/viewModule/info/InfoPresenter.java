/*
 * Serves as the base for presenters in the "info" group. All of them report a weight of 20 and
 * hide the pause view through the ad library when they stop.
 */
package com.hm.playsdk.viewModule.info;

import com.hm.playsdk.info.PlayInfoCenter;
import com.hm.playsdk.viewModule.base.IPlayView;
import com.hm.playsdk.viewModule.base.PlayViewPresenter;
import com.lib.ad.util.AdAccess;

public abstract class InfoPresenter<T extends IPlayView> extends PlayViewPresenter<T> {

    public InfoPresenter(String id) {
        // Subclasses pass only their own id, and the group is always "info".
        super("info", id);
    }

    @Override
    public int getWeight() {
        return 20;
    }


    @Override
    public void onResume(Object params) {
        super.onResume(params);
    }

    @Override
    public void onStop(Object params) {
        super.onStop(params);

        // The pause view is hidden after the base stop logic has run.
        AdAccess.ins().actionPlayPauseHide(PlayInfoCenter.getPlayParams().getPauseView());
    }
}
