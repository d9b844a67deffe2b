/*
 * Handles key events during ad playback. A "playAd" action passes its KeyEvent first to the player
 * and, if the player does not consume it, handles back and enter key-ups here. Back either leaves
 * the ad through the full-screen action or exits the ad. Enter or center shows the list in cycle
 * play.
 */
package com.hm.playsdk.model.playad;

import android.text.TextUtils;
import android.view.KeyEvent;

import com.telvino.lib.uisdk.util.KeyEventUtil;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.hm.playsdk.define.msg.ControllerMsg;
import com.hm.playsdk.define.msg.ControllerStrMsg;
import com.hm.playsdk.event.PlayMsgCenter;
import com.hm.playsdk.info.PlayInfoCenter;
import com.hm.playsdk.info.impl.cycle.model.CyclePlayInfo;
import com.hm.playsdk.log.PlayUtil;
import com.hm.playsdk.model.base.AbstractModel;
import com.hm.playsdk.mid.moretv.TvbPlayer;
import com.hm.playsdk.model.base.PlayModelDefine;
import com.hm.playsdk.viewModule.ViewMessages;

/**
 * PlayAdAction
 * <p>
 * 播放广告事件
 */

public class PlayAdAction extends AbstractModel {

    @Override
    public Object doAction(TvbPlayer tvbPlayer, String action, Object data) {
        // An empty action, or any action other than "playAd" or one with null data, returns false,
        // so the event is reported as unhandled.
        if (TextUtils.isEmpty(action)) {
            return false;
        }

        boolean result = false;
        if ("playAd".equals(action) && data != null) {
            // For "playAd", data must be a KeyEvent.
            result = handlePlayAdKeyEvent(tvbPlayer, (KeyEvent) data);
        }

        return result;
    }

    private boolean handlePlayAdKeyEvent(TvbPlayer tvbPlayer, KeyEvent event) {
        if (tvbPlayer == null || event == null) {
            return false;
        }

        //先交给播放器处理
        boolean handle = tvbPlayer.onKeyEvent(event.getKeyCode(), event);
        PlayUtil.logInfo("playAdKeyEvent handle:" + handle);
        // Only key-up events that the player did not consume are acted on. Key-down events end
        // here.
        if (!handle) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                if (KeyEventUtil.getKeyCode(event) == KeyEvent.KEYCODE_BACK) {
                    // With a play rect, back sends ControllerStrMsg ACTION_FULLSCREEN and resets
                    // the focus-search root. Without one, back ends with "adexit".
                    if (tvbPlayer.hasPlayRect()) {
                        PlayMsgCenter.getInstance().sendMsg(new ControllerStrMsg(PlayModelDefine.ID.ACTION_FULLSCREEN, false));

                        final FocusManagerLayout managerLayout = PlayInfoCenter.getInstance().managerLayout;
                        if (managerLayout != null) {
                            managerLayout.setRootViewOfFocusSearch(managerLayout);
                        }
                    } else {
                        PlayMsgCenter.getInstance().sendMsg(new ControllerMsg(ControllerMsg.exit, "adexit"));
                    }
                } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER || event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    // Enter or center shows the list only when the current play info is cycle
                    // play.
                    if (PlayInfoCenter.getPlayInfo() instanceof CyclePlayInfo) {
                        ViewMessages.showList(true);
                    }
                } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
                } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                }
            }
        }
        // Returns true whenever a player and an event are present, even when no branch acted, so
        // the event counts as consumed.
        return true;
    }
}
