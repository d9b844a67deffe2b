/*
 * Builds a tip label at the bottom left: a text line with an OK-key icon on its left, inside a
 * focusable container at fixed scaled margins. Keys reaching the container are split by key code:
 * ENTER takes the superclass path and every other key goes to the base handlers. dispatch2Base
 * lets NoticeTipModule send keys straight to the base handlers, chosen by the key action.
 * Visibility follows the full-screen state of the current play parameters.
 */
package com.hm.playsdk.viewModule.tips.noticetip;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.telvino.lib.uisdk.focus.FocusDrawable;
import com.telvino.lib.uisdk.focus.FocusParams;
import com.telvino.lib.uisdk.util.ScaleUtil;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.hm.playsdk.R;
import com.hm.playsdk.define.PlayAdController;
import com.hm.playsdk.info.PlayInfoCenter;
import com.hm.playsdk.resource.PlayResColor;
import com.hm.playsdk.resource.PlayViewHelper;
import com.hm.playsdk.viewModule.base.IPlayView;
import com.hm.playsdk.viewModule.baseview.AbstractPlayRelativeLayout;
import com.plugin.res.ResManager;

public class NoticeTipView extends AbstractPlayRelativeLayout implements IPlayView {

    private FocusTextView mTipView;


    @Override
    public boolean onGetKeyDown(int keyCode, KeyEvent event) {
        // Only ENTER goes through the superclass handling; every other key code skips it and goes
        // to handActionDownByBase.
        if (keyCode == KeyEvent.KEYCODE_ENTER)
            return super.onGetKeyDown(keyCode, event);
        else
            return handActionDownByBase(keyCode, event);
    }

    @Override
    public boolean onGetKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_ENTER)
            return super.onGetKeyUp(keyCode, event);
        else
            return handActionUpByBase(keyCode, event);
    }

    /**
     * The handler is chosen by the event action. Any action other than ACTION_DOWN, such as
     * ACTION_UP, is treated as a key release.
     */
    public boolean dispatch2Base(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            return handActionDownByBase(keyCode, event);
        } else {
            return handActionUpByBase(keyCode, event);
        }
    }

    public NoticeTipView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        // Margins are design units scaled by ScaleUtil: 46 from the left and 990 from the top.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = ScaleUtil.scale(46);
        layoutParams.topMargin = ScaleUtil.scale(990);
        setLayoutParams(layoutParams);
        clearFocusDrable();
        setFocusable(true);

        mTipView = PlayViewHelper.createTextView(getContext(), PlayResColor.white_60, "", ScaleUtil.scale(30));
        mTipView.setGravity(Gravity.CENTER_VERTICAL);
        mTipView.setShadowLayer(ScaleUtil.scale(5), 0, ScaleUtil.scale(3), Color.BLACK);
        mTipView.setCompoundDrawablePadding(ScaleUtil.scale(14));
        Drawable drawableLeft = ResManager.getInstance().getDrawable(R.drawable.tip_icon_okkey);
        // A drawable given to setCompoundDrawables needs explicit bounds to be drawn; here the
        // icon is sized to scaled 38 by 44.
        drawableLeft.setBounds(0, 0, ScaleUtil.scale(38), ScaleUtil.scale(44));
        mTipView.setCompoundDrawables(drawableLeft, null, null, null);

        mTipView.setFocusable(true);
        FocusParams params = new FocusParams(1, 1, 0, 0);
        FocusDrawable drable = new FocusDrawable(new ColorDrawable(Color.TRANSPARENT));
        params.setFocusDrawable(drable);
        mTipView.setFocusPadding(0, 0, 0, 0);
        addView(mTipView);
    }

    @Override
    public void onShow() {
        PlayAdController playAdController = PlayInfoCenter.getPlayParams();
        // A null PlayAdController counts as full screen here, so the tip shows when no play
        // parameters exist.
        if (playAdController == null || playAdController.isFullScreen)
            setVisibility(View.VISIBLE);
    }

    @Override
    public void onHide() {
        setVisibility(View.GONE);
    }

    @Override
    public void release() {

    }

    @Override
    public View getDefaultFocueView() {
        return this;
    }

    public void setTip(String tip) {
        // Null becomes an empty string, so the label is cleared rather than given null.
        if (tip == null)
            tip = "";
        mTipView.setText(tip);
    }
}
