/*
 * Builds a full-size layer holding a pill at the top-right with two texts in a row: a tip label
 * and an ad countdown. The label has two modes. In full screen it shows the "tipTxt" string from
 * the member tip map in the tip color with an icon; otherwise it shows the fixed 广告 label in
 * white. setMemberTips picks the mode from the play parameters, onFullScreenChange switches it
 * later, and release clears the label, icon and stored map.
 */
package com.hm.playsdk.viewModule.tips.ad;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.telvino.lib.uisdk.util.ScaleUtil;
import com.telvino.lib.uisdk.widget.FocusLinearLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.hm.playsdk.R;
import com.hm.playsdk.define.PlayAdController;
import com.hm.playsdk.info.PlayInfoCenter;
import com.hm.playsdk.resource.PlayResColor;
import com.hm.playsdk.resource.PlayViewHelper;
import com.hm.playsdk.resource.drawable.TipBackgroundDrawable;
import com.hm.playsdk.viewModule.base.IPlayView;
import com.hm.playsdk.viewModule.baseview.AbstractPlayRelativeLayout;
import com.plugin.res.ResManager;

import java.util.HashMap;

/**
 * 专门用于优酷会员前置广告提示的View
 */
public class YoukuPreAdTipView extends AbstractPlayRelativeLayout implements IPlayView {
    /**
     * Countdown text; release leaves it untouched, so the last value stays until the next
     * setAdTime.
     */
    private FocusTextView mAdTimeView;
    private FocusTextView mTipsView;
    private static final String AD_TIPS_TEXT = "广告";
    /**
     * Last tip map passed in, kept so full-screen switches can rebuild the label; release sets it
     * to null.
     */
    private HashMap<String, Object> mMemberTipMap;

    public YoukuPreAdTipView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        setFocusable(false);
        clearFocusDrable();
        LayoutParams paramsMain = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        setLayoutParams(paramsMain);
        FocusLinearLayout mContainer = new FocusLinearLayout(context);
        mContainer.setOrientation(LinearLayout.HORIZONTAL);
        // Pill 80 scaled pixels high, pinned to the top-right corner with 42 scaled pixels of top
        // and right margin.
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, ScaleUtil.scale(80));
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.setMargins(0, ScaleUtil.scale(42), ScaleUtil.scale(42), 0);
        mContainer.setBackgroundDrawable(new TipBackgroundDrawable());
        mContainer.setPadding(ScaleUtil.scale(30), 0, ScaleUtil.scale(28), 0);
        this.addView(mContainer, params);

        mTipsView = PlayViewHelper.createTextView(context, PlayResColor.playing_youkuad_tip_color, "", ScaleUtil.scale(36));
        LinearLayout.LayoutParams tipsParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        tipsParams.gravity = Gravity.CENTER_VERTICAL;
        tipsParams.weight = 1;
        mContainer.addView(mTipsView, tipsParams);

        mAdTimeView = PlayViewHelper.createTextView(context, PlayResColor.white, "", ScaleUtil.scale(36));
        LinearLayout.LayoutParams adTimeParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        adTimeParams.gravity = Gravity.CENTER_VERTICAL;
        adTimeParams.leftMargin = ScaleUtil.scale(10);
        mContainer.addView(mAdTimeView, adTimeParams);
    }

    @Override
    public void onShow() {
        this.setVisibility(VISIBLE);
    }

    @Override
    public void onHide() {
        this.setVisibility(GONE);
        // Hiding also releases, so the member tip must be set again after the next show.
        release();
    }

    @Override
    public void release() {
        mTipsView.setText("");
        mTipsView.setCompoundDrawablePadding(0);
        mTipsView.setCompoundDrawables(null, null, null, null);
        mMemberTipMap = null;
    }

    @Override
    public View getDefaultFocueView() {
        return null;
    }

    public void setAdTime(int time) {
        mAdTimeView.setText(time + "秒");
    }

    public void setMemberTips(HashMap<String, Object> memberTipMap) {
        this.mMemberTipMap = memberTipMap;
        PlayAdController playParams = PlayInfoCenter.getPlayParams();
        // Mode follows the current play parameters: full screen tries the member text, while null
        // parameters or windowed mode give the plain label.
        if(playParams != null && playParams.isFullScreen){
            setHasMemberTipsText();
        }else{
            setNoMemberTipsText();
        }
    }


    /**
     * 全屏切换
     * @param isFull
     */
    public void onFullScreenChange(boolean isFull) {
        if(isFull){
            if(mTipsView != null){
                setHasMemberTipsText();
            }
        }else{
            if(mTipsView != null){
                setNoMemberTipsText();
            }
        }
    }

    private void setHasMemberTipsText(){
        // Falls back to the plain label when the map is null, lacks "tipTxt", or holds a
        // non-String or empty value; for example, {"tipTxt": ""} shows 广告 in white.
        if (mMemberTipMap != null && mMemberTipMap.containsKey("tipTxt")) {
            Object tipTxt = mMemberTipMap.get("tipTxt");
            if (tipTxt instanceof String && !TextUtils.isEmpty((String) tipTxt)) {
                mTipsView.setText((String) tipTxt);
                mTipsView.setTextColor(PlayResColor.playing_youkuad_tip_color);
                mTipsView.setCompoundDrawablePadding(ScaleUtil.scale(13));
                Drawable rightIcon = ResManager.getInstance().getDrawable(R.drawable.playing_ad_right_icon);
                // setCompoundDrawables draws with the drawable's own bounds, so they are set to a
                // 36-pixel scaled square first; the icon goes in the left slot.
                rightIcon.setBounds(0, 0, ScaleUtil.scale(36), ScaleUtil.scale(36));
                mTipsView.setCompoundDrawables(rightIcon, null, null, null);
                return;
            }
        }
        setNoMemberTipsText();
    }

    private void setNoMemberTipsText(){
        // Clearing padding and icon keeps an icon from member mode from staying next to the plain
        // label.
        mTipsView.setText(AD_TIPS_TEXT);
        mTipsView.setTextColor(PlayResColor.white);
        mTipsView.setCompoundDrawablePadding(0);
        mTipsView.setCompoundDrawables(null, null, null, null);
    }
}
