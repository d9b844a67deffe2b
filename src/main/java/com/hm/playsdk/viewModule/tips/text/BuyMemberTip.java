/*
 * Shows the pre-roll buy-member view from the play parameters inside a fresh full-size
 * RelativeLayout, as tip "buymembertip" with weight 0 and no focus view. Showing makes the
 * container visible and calls the helper's startPreAd. endPreAd runs after the base stop on every
 * onStop, whether or not a show happened. onDestory empties the container so the shared view can
 * be attached again.
 */
package com.hm.playsdk.viewModule.tips.text;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.hm.playsdk.helper.AdBuyMemberHelper;
import com.hm.playsdk.info.PlayInfoCenter;
import com.hm.playsdk.viewModule.base.BasePresenter;

public class BuyMemberTip extends BasePresenter <View>{

    public BuyMemberTip() {
        super("tips", "buymembertip");
        this.animated = true;
    }

    @Override
    public void onCreate(Context env, RelativeLayout parent, int order) {
        view = new RelativeLayout(env);
        view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        View buyMemberView = PlayInfoCenter.getPlayParams().getPreSpecView();
        // A view can have only one parent, so it is detached from any earlier container before the
        // addView below.
        if(buyMemberView != null && buyMemberView.getParent() instanceof ViewGroup){
            ((ViewGroup)buyMemberView.getParent()).removeView(buyMemberView);
        }
        if(buyMemberView != null){
            ((RelativeLayout)view).addView(buyMemberView);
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
        if(view != null){
            view.setVisibility(View.VISIBLE);
            AdBuyMemberHelper.getInstance().startPreAd();
        }
    }

    @Override
    public void onStop(Object o) {
        super.onStop(o);
        AdBuyMemberHelper.getInstance().endPreAd();
    }

    @Override
    protected View getFocusView() {
        return null;
    }
    @Override
    public void onDestory() {
        super.onDestory();
        if(view != null){
            ((ViewGroup)view).removeAllViews();
        }
    }

    @Override
    public int getWeight() {
        return 0;
    }
}
