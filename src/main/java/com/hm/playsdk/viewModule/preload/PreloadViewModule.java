/*
 * Abstract presenter for preload views that registers under the group "preload" with the given
 * name and reports a weight of 80; resume and stop simply defer to PlayViewPresenter.
 */
package com.hm.playsdk.viewModule.preload;

import com.hm.playsdk.viewModule.base.IPlayView;
import com.hm.playsdk.viewModule.base.PlayViewPresenter;

public abstract class PreloadViewModule<T extends IPlayView> extends PlayViewPresenter<T> {

    public PreloadViewModule(String name) {
        super("preload", name);
    }

    @Override
    public void onResume(Object playView) {
        super.onResume(playView);
    }
    @Override
    public void onStop(Object playView) {
        super.onStop(playView);
    }

    @Override
    public int getWeight() {
        return 80;
    }

}
