/*
 * Base exit overlay that fills its parent, hosts the exit ad view taken from the play parameters,
 * and turns showing, hiding, clicking and the BACK key into player messages. Subclasses create
 * mExitButton in their init override, and the base returns it as the default focus view. After a
 * button click, hiding sends an exit controller message; otherwise it sends a play/pause
 * controller message unless the play mode is cycle. BACK closes the overlay through
 * ViewMessages.showExit(false).
 */
package com.hm.playsdk.viewModule.exit;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.telvino.lib.uisdk.focus.FocusDrawable;
import com.telvino.lib.uisdk.focus.FocusParams;
import com.telvino.lib.uisdk.util.KeyEventUtil;
import com.telvino.lib.uisdk.widget.FocusImageView;
import com.hm.playsdk.R;
import com.hm.playsdk.define.PlayAdController;
import com.hm.playsdk.define.PlayData;
import com.hm.playsdk.define.PlayDefine;
import com.hm.playsdk.event.PlayMsgCenter;
import com.hm.playsdk.define.msg.ControllerMsg;
import com.hm.playsdk.define.msg.ControllerStrMsg;
import com.hm.playsdk.info.PlayInfoCenter;
import com.hm.playsdk.info.base.PlayInfo;
import com.hm.playsdk.info.impl.defaults.VodPlayInfo;
import com.hm.playsdk.model.base.PlayModelDefine;
import com.hm.playsdk.resource.PlayResColor;
import com.hm.playsdk.viewModule.ViewMessages;
import com.hm.playsdk.viewModule.base.IPlayView;
import com.hm.playsdk.viewModule.baseview.AbstractPlayRelativeLayout;
import com.hm.playsdk.viewModule.baseview.PlayFocusButton;
import com.plugin.res.ResManager;

/**
 * 播放页视图模块 - 退出视图基类.
 */

public class AbstractExitView extends AbstractPlayRelativeLayout implements View.OnClickListener, IPlayView {

    private View exitAdView;

    /**
     * Set by onClick; onHide reads it to choose between sending the exit message and the
     * play/pause message.
     */
    protected boolean mIsClickExitButton = false;
    
    protected PlayFocusButton mExitButton;

    public AbstractExitView(Context context) {
        super(context);
        init(context);
    }

    /**
     * Called from the constructor before any subclass field initializers have run, so overrides
     * must not rely on their own initialized fields here.
     */
    protected void init(Context context) {
        setClipChildren(false);
        setBackgroundColor(PlayResColor.playing_exit_bg);
        setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        // The ad view may be absent. When present, it is made focusable, and if it is a
        // FocusImageView it also gets a 1.15x focus scale and a focus frame.
        exitAdView = PlayInfoCenter.getPlayParams().getExitView();
        if (exitAdView != null) {
            addView(exitAdView);
            exitAdView.setFocusable(true);
            if (exitAdView instanceof FocusImageView) {
                mFocusParams = new FocusParams(1.15F, 1.15F, 0F, 1F);
                mFocusParams.setFocusDrawable(new FocusDrawable(ResManager.getInstance().getDrawable(R.drawable.common_normal_focused)));
                ((FocusImageView) exitAdView).setFocusParams(mFocusParams);
                ((FocusImageView) exitAdView).setFocusPadding(47, 16, 47, 89);
            }
        }
    }

    @Override
    public void onShow() {
        setVisibility(View.VISIBLE);
        // The button's focus animation duration is restored to 250 ms a quarter second after
        // showing; onHide sets it to 0 when the overlay closes without an exit click.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mExitButton != null) {
                    mExitButton.getFocusParams().setAnimDuration(250);
                }
            }
        }, 250L);
        ViewMessages.showWaitingLoading(false);
        //云点播执行onShow的时候发送消息。
        final PlayInfo playInfo = PlayInfoCenter.getPlayInfo();
        final PlayAdController playParams = PlayInfoCenter.getPlayParams();
        // Only VOD play info with ads disabled gets this play/pause message on show.
        if (playInfo instanceof VodPlayInfo && playParams != null && !playParams.adEnabled) {
            PlayMsgCenter.getInstance().sendMsg(new ControllerStrMsg(PlayModelDefine.ID.ACTION_PLAYPAUSE, "2", false));
        }
    }

    @Override
    public void onHide() {
        setVisibility(View.GONE);
        // A click on the exit button goes through onClick, which sets the flag and closes the
        // overlay, so this branch sends the exit controller message instead of the play/pause one.
        if(mIsClickExitButton) {
            PlayMsgCenter.getInstance().sendMsg(new ControllerMsg(ControllerMsg.exit, "backexit"));
        } else {
            if (mExitButton != null) {
                mExitButton.getFocusParams().setAnimDuration(0);
            }
            PlayData playData = PlayInfoCenter.getPlayData();
            // Null play data is treated as not MODE_CYCLE, so the message is still sent.
            if (playData == null || PlayDefine.PlayMode.MODE_CYCLE != playData.getPlayMode()) {
                PlayMsgCenter.getInstance().sendMsg(new ControllerStrMsg(PlayModelDefine.ID.ACTION_PLAYPAUSE, "2", true));
            }
        }
    }

    @Override
    public View getDefaultFocueView() {
        return mExitButton;
    }

    @Override
    public void release() {
        clearAnimation();
        exitAdView = null;
        removeAllViews();
    }

    @Override
    public void onClick(View v) {
        mIsClickExitButton = true;
        ViewMessages.showExit(false);
    }
    
    @Override
    public boolean onGetKeyDown(int viewId, KeyEvent event) {
        int keyCode = KeyEventUtil.getKeyCode(event);
        // BACK is consumed on key down so the base class never acts on it; the overlay is closed
        // on key up instead.
        if(KeyEvent.KEYCODE_BACK == keyCode) {
            return true;
        }
        return super.onGetKeyDown(viewId, event);
    }
    
    @Override
    public boolean onGetKeyUp(int viewId, KeyEvent event) {
        boolean result = false;
        int keyCode = KeyEventUtil.getKeyCode(event);
        if(KeyEvent.KEYCODE_BACK == keyCode) {
            ViewMessages.showExit(false);
            result = true;
        } else {
            result = super.onGetKeyUp(viewId, event);
        }
        return result;
    }

}
