/*
 * Shows the pre-roll ad view taken from the play parameters as tip "preadtip", with weight 100 and
 * no need for focus. Creation detaches that shared view from any old parent before the base
 * creation runs. Hiding makes it invisible rather than removing it. Reset stops the presenter
 * before the base reset. Destroy unhooks this presenter's layout listener and passes the view to
 * the ad library's pre-roll clear before the base teardown.
 */
package com.hm.playsdk.viewModule.tips.ad;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.hm.playsdk.info.PlayInfoCenter;
import com.hm.playsdk.viewModule.base.BasePresenter;
import com.lib.ad.util.AdAccess;

public class PreAdTip extends BasePresenter <View> implements IMoretvAdPresenter{

    public PreAdTip() {
        super("tips", "preadtip");
        this.animated = true;
    }

    @Override
    public void onCreate(Context env, RelativeLayout parent, int order) {
        view = PlayInfoCenter.getPlayParams().getPreView();
        // A view can have only one parent, so it is pulled out of its previous container before
        // this presenter uses it.
        if(view != null && view.getParent() instanceof ViewGroup){
            ((ViewGroup)view.getParent()).removeView(view);
        }
        super.onCreate(env, parent, order);
    }

    @Override
    protected void onHide2() {
        if(view != null){
            view.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onShow2() {
    }

    @Override
    public void onReset(Object o) {
        onStop(o);
        super.onReset(o);
    }

    @Override
    public void onDestory() {
        if(view != null){
            view.removeOnLayoutChangeListener(this);
            AdAccess.ins().actionPlayPreClear(view);
        }
        super.onDestory();
    }

    @Override
    protected View getFocusView() {
        return view;
    }
    @Override
    public boolean needFoucs() {
        return false;
    }

    @Override
    public int getWeight() {
        return 100;
    }
}
