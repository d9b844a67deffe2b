/*
 * Shows the tag ad view from the play parameters inside a fresh full-size RelativeLayout, built on
 * each onCreate, as tip "tagadtip" with weight 0 and no focus view. The constructor registers the
 * presenter as a play-time listener through an ACTION_REFRESH controller message, and onDestory
 * sends the matching unregister message. That registration therefore spans the object's whole life
 * rather than each creation. Show and hide only toggle the container between visible and
 * invisible.
 */
package com.hm.playsdk.viewModule.tips.ad;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.hm.playsdk.base.IPlayerTimeListener;
import com.hm.playsdk.define.msg.ControllerStrMsg;
import com.hm.playsdk.event.PlayMsgCenter;
import com.hm.playsdk.info.PlayInfoCenter;
import com.hm.playsdk.model.base.PlayModelDefine;
import com.hm.playsdk.viewModule.base.BasePresenter;
import com.lib.ad.util.AdAccess;

public class TagAdTip extends BasePresenter <View> implements IPlayerTimeListener, IMoretvAdPresenter{

    public TagAdTip() {
        super("tips", "tagadtip");
        this.animated = true;
        //监控播放位置
        PlayMsgCenter.getInstance().sendMsg(new ControllerStrMsg(PlayModelDefine.ID.ACTION_REFRESH,
                "registTimeListener", this));
    }

    @Override
    public void onCreate(Context env, RelativeLayout parent, int order) {
        view = new RelativeLayout(env);
        view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        View tagAdView = PlayInfoCenter.getPlayParams().getTagView();
        // Detach the shared tag view from any earlier container, since a view can have only one
        // parent and the addView below would fail otherwise.
        if(tagAdView != null && tagAdView.getParent() instanceof ViewGroup){
            ((ViewGroup)tagAdView.getParent()).removeView(tagAdView);
        }
        if(tagAdView != null){
            ((RelativeLayout)view).addView(tagAdView);
        }
        super.onCreate(env, parent, order);
    }

    @Override
    public void onPlayTimeChanged(long currentPostion, long rightDuration, long totalDuration) {
        // 插播逻辑目前用不到此监听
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
        }
    }

    @Override
    protected View getFocusView() {
        return null;
    }

    @Override
    public boolean needFoucs() {
        return false;
    }

    @Override
    public void onReset(Object data) {
        super.onReset(data);
        // The tag view is fetched again from the play parameters and cleared through the ad
        // library, after the base reset.
        AdAccess.ins().actionPlayTagClear(PlayInfoCenter.getPlayParams().getTagView());
    }

    @Override
    public void onDestory() {
        super.onDestory();
        PlayMsgCenter.getInstance().sendMsg(new ControllerStrMsg(PlayModelDefine.ID.ACTION_REFRESH,
                "unRegistTimeListener", this));
        // Emptying the container frees the shared tag view so a later onCreate can attach it to a
        // new container.
        if(view != null){
            ((ViewGroup)view).removeAllViews();
        }
    }

    @Override
    public int getWeight() {
        return 0;
    }
}
