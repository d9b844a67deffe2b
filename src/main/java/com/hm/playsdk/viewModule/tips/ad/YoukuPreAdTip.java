/*
 * Presents the Youku pre-roll ad tip view and feeds it three things: the buy-member tip map taken
 * at creation, the remaining seconds from onUpdate, and full-screen changes. A tipsShown flag
 * makes the first onShow2 after creation, hide or reset only arm the tip. Once the tip is armed,
 * onFullScreen forces the view visible.
 */
package com.hm.playsdk.viewModule.tips.ad;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.widget.RelativeLayout;

import com.hm.playsdk.helper.AdBuyMemberHelper;
import com.hm.playsdk.viewModule.tips.PlayTipView;

import java.util.HashMap;

public class YoukuPreAdTip extends PlayTipView<YoukuPreAdTipView>{

    private HashMap<String, Object> memberTipMap;
    private boolean tipsShown = false;

    public YoukuPreAdTip() {
        super("youkupreadtip");
        this.animated = true;
    }

    @Override
    public void onCreate(Context env, RelativeLayout parent, int order) {
        view = new YoukuPreAdTipView(env);
        memberTipMap = AdBuyMemberHelper.getInstance().getMemberTipMap();
        super.onCreate(env, parent, order);
    }

    @Override
    public void onResume(Object data) {
        super.onResume(data);
        if (memberTipMap != null && memberTipMap.containsKey("tipTxt")
                && memberTipMap.get("tipTxt") instanceof String && view != null) {
            view.setMemberTips(memberTipMap);
        }
    }

    @Override
    protected void onShow2() {
        // Example: with tipsShown false, the first call only sets it to true; a second call
        // without an onHide2 in between runs the base show.
        if(tipsShown)
            super.onShow2();
        tipsShown = true;
    }

    @Override
    protected void onHide2() {
        super.onHide2();
        tipsShown = false;
    }

    @Override
    public void onUpdate(Object data) {
        super.onUpdate(data);
        // An Integer update such as 5 becomes "5秒" in the view; other data types are ignored.
        if(data instanceof Integer && view != null){
            view.setAdTime((Integer)data);
        }
    }

    /**
     * 全屏切换
     *
     * @param isFull
     * @param fullPlayRect
     */
    @Override
    public void onFullScreen(boolean isFull, Rect fullPlayRect) {
        if(view != null){
            if(tipsShown && (view.getVisibility() != View.VISIBLE)){
                view.onShow();
            }
            super.onFullScreen(isFull, fullPlayRect);
            view.onFullScreenChange(isFull);
        }
    }

    @Override
    public void onReset(Object data) {
        super.onReset(data);
        tipsShown = false;
        if (view != null) {
            view.release();
        }
    }
}
