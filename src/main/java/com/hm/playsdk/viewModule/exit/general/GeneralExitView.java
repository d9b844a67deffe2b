/*
 * Plain exit overlay: the base layout plus a single centered exit button, with extra key handling
 * for remote volume mode.
 */
package com.hm.playsdk.viewModule.exit.general;

import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.RelativeLayout;

import com.telvino.lib.uisdk.util.KeyEventUtil;
import com.telvino.lib.uisdk.util.ScaleUtil;
import com.hm.playsdk.info.PlayInfoCenter;
import com.hm.playsdk.info.base.PlayInfo;
import com.hm.playsdk.info.impl.webcast.WebCastPlayInfo;
import com.hm.playsdk.log.PlayUtil;
import com.hm.playsdk.viewModule.baseview.PlayFocusButton;
import com.hm.playsdk.viewModule.exit.AbstractExitView;

/**
 *退出界面泛化类
 *
 */
public class GeneralExitView extends AbstractExitView {

    public GeneralExitView(Context context) {
        super(context);
    }

    @Override
    protected void init(Context context) {
        // super.init adds the exit ad view first, so the button, added after it, is drawn above
        // it.
        super.init(context);
        setGravity(Gravity.CENTER);

        mExitButton = new PlayFocusButton(context);
        mExitButton.setOnClickListener(this);
        mExitButton.setText("退出");
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ScaleUtil.scale(360), ScaleUtil.scale(90));
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(mExitButton, lp);
    }

    @Override
    public void release() {
        super.release();
    }
    
    @Override
    public boolean onGetKeyUp(int viewId, KeyEvent event) {
        final PlayInfo playInfo = PlayInfoCenter.getPlayInfo();
        // In remote volume mode, UP and DOWN key-ups are consumed here while a webcast is playing;
        // for example, UP during a WebCastPlayInfo returns true without reaching the base. For any
        // other play info these keys fall through to the base handler like every other key.
        if (PlayUtil.isRemoteVolumeModel()
                && (KeyEventUtil.getKeyCode(event) == KeyEvent.KEYCODE_DPAD_UP || KeyEventUtil.getKeyCode(event) == KeyEvent.KEYCODE_DPAD_DOWN)) {
            boolean isVolumeKeyWorking = false;
            if (playInfo instanceof WebCastPlayInfo) { // 网络电台只处理上下键
                isVolumeKeyWorking = true;
            }
            return isVolumeKeyWorking ? true : super.onGetKeyUp(viewId, event);
        } else {
            return super.onGetKeyUp(viewId, event);
        }
    }
}
