/*
 * Presenter base for the exit screen. It registers in the "exit" group under a subclass tag.
 * Around the shared presenter lifecycle, it raises or lowers the loading indicator and tells the
 * ad layer when the exit ad view is shown, hidden or cleared.
 */
package com.hm.playsdk.viewModule.exit;

import com.hm.playsdk.info.PlayInfoCenter;
import com.hm.playsdk.log.PlayUtil;
import com.hm.playsdk.viewModule.ViewMessages;
import com.hm.playsdk.viewModule.base.PlayViewPresenter;
import com.lib.ad.util.AdAccess;

/**
 * 播放页视图模块 - 退出模块.
 */

public abstract class AbstractExitModule<T extends AbstractExitView> extends PlayViewPresenter<T> {

    public AbstractExitModule(String tag) {
        super("exit", tag);
    }

    @Override
    public void onResume(Object obj) {
        // When PlayUtil.queryMessageByKey reports true for "list", resume is skipped entirely, so
        // the view, the loading call and the ad show event all stay untouched.
        if(!PlayUtil.queryMessageByKey("list")) {
            super.onResume(obj);
            ViewMessages.showLoading(Integer.valueOf(4));
            AdAccess.ins().actionPlayExitShow(PlayInfoCenter.getPlayParams().getExitView());
        }
    }
    
    @Override
    public void onStop(Object obj) {
        super.onStop(obj);
        ViewMessages.showLoading(Integer.valueOf(-4));
        AdAccess.ins().actionPlayExitHide(PlayInfoCenter.getPlayParams().getExitView());
    }

    @Override
    public void onReset(Object obj) {
        super.onReset(obj);
        AdAccess.ins().actionPlayExitClear(PlayInfoCenter.getPlayParams().getExitView());
    }

    @Override
    public int getWeight() {
        return 75;
    }

    @Override
    protected long getResumeDelay() {
        return 1L;
    }
    
}
