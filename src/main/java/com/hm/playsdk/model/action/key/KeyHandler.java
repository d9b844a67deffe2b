/*
 * Base handler for player key events: handle lets the player consume the key first, records in
 * keyAction whether the event is a key down or key up, and dispatch maps the key code to a key
 * type and calls one hook per key. Subclasses override the hooks and read keyAction to choose
 * whether to act on press or on release; the defaults show the info view on LEFT and RIGHT key
 * down, and act on OK, BACK and MENU only on key up.
 */
package com.hm.playsdk.model.action.key;

import android.view.KeyEvent;

import com.telvino.lib.uisdk.util.KeyEventUtil;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.hm.playsdk.define.PlayDefine;
import com.hm.playsdk.define.msg.ControllerExtraMsg;
import com.hm.playsdk.define.msg.ControllerStrMsg;
import com.hm.playsdk.event.PlayMsgCenter;
import com.hm.playsdk.info.PlayInfoCenter;
import com.hm.playsdk.info.impl.defaults.VodPlayInfo;
import com.hm.playsdk.mid.moretv.TvbPlayer;
import com.hm.playsdk.model.base.PlayModelDefine;
import com.hm.playsdk.player.PlayBIHelper;
import com.hm.playsdk.viewModule.ViewMessages;

public class KeyHandler {
    /**
     * Filled by subclasses; ShortListKeyHandler stores KeyMapper key types here and passes key
     * types to handlesKey.
     */
    protected int[] keyCodes;
    protected TvbPlayer player;
    protected int lastKeyCode = -1;
    protected String keyAction = "onKeyDown";

    protected void setup() {
    }

    protected void setKeyCodes(int[] codes) {
        keyCodes = codes;
    }

    /**
     * Returns false while keyCodes is null; with duplicate entries the first match returns true.
     */
    protected boolean handlesKey(int keyCode) {
        if (keyCodes == null) {
            return false;
        }
        for (int k : keyCodes) {
            if (k == keyCode) {
                return true;
            }
        }
        return false;
    }

    /**
     * args must be a KeyEvent and player non-null, or the cast or call throws. Events the player
     * consumes, and non-OK keys while play params have keyLocked set, skip the hooks but still
     * return true, as does any action other than "onKeyDown" or "onKeyUp".
     */
    protected boolean handle(TvbPlayer player, String action, Object args) {
        this.player = player;
        KeyEvent keyEvent = (KeyEvent) args;
        boolean handled = true;
        // The player's onKeyEvent runs first even for locked keys. Example with keyLocked true:
        // LEFT returns true without a hook, while DPAD_CENTER still reaches onOkKey; with no play
        // params nothing is locked.
        if (!this.player.onKeyEvent(keyEvent.getKeyCode(), keyEvent)
                && (KeyMapper.toKeyType(KeyEventUtil.getKeyCode(keyEvent)) == KeyMapper.keyOk
                || PlayInfoCenter.getPlayParams() == null
                || !PlayInfoCenter.getPlayParams().keyLocked)) {
            if ("onKeyDown".equals(action)) {
                keyAction = "onKeyDown";
                handled = onKeyDown(keyEvent);
            } else if ("onKeyUp".equals(action)) {
                keyAction = "onKeyUp";
                handled = onKeyUp(keyEvent);
            }
        }
        return handled;
    }

    protected boolean onKeyDown(KeyEvent event) {
        return dispatch(event, KeyMapper.toKeyType(event.getKeyCode()));
    }

    protected boolean onKeyUp(KeyEvent event) {
        lastKeyCode = event.getKeyCode();
        return dispatch(event, KeyMapper.toKeyType(event.getKeyCode()));
    }

    /**
     * UP, DOWN and both double-press hooks do nothing by default and report the key as unhandled.
     */
    protected boolean onUpKey(KeyEvent event) {
        return false;
    }

    protected boolean onDownKey(KeyEvent event) {
        return false;
    }

    /**
     * LEFT and RIGHT act on key down and return false on key up, so the release is left unhandled.
     */
    protected boolean onLeftKey(KeyEvent event) {
        if ("onKeyDown".equals(keyAction)) {
            ViewMessages.showInfo(true, 4);
            return true;
        }
        return false;
    }

    protected boolean onRightKey(KeyEvent event) {
        if ("onKeyDown".equals(keyAction)) {
            ViewMessages.showInfo(true, 3);
            return true;
        }
        return false;
    }

    /**
     * OK acts on key up and does nothing in play mode MODE_WEBCAST.
     */
    protected boolean onOkKey(KeyEvent event) {
        if ("onKeyUp".equals(keyAction)) {
            if (PlayDefine.PlayMode.MODE_WEBCAST != PlayInfoCenter.getPlayData().getPlayMode()) {
                ViewMessages.showInfo(true, 1);
                return true;
            }
        }
        return false;

    }

    protected boolean onBackKey(KeyEvent event) {
        if ("onKeyUp".equals(keyAction)) {
            // With a play rect, back sends ACTION_FULLSCREEN and makes the manager layout the
            // focus-search root again. Without one, it asks to show the exit view.
            if (player.hasPlayRect()) {
                PlayMsgCenter.getInstance().sendMsg(
                        new ControllerStrMsg(PlayModelDefine.ID.ACTION_FULLSCREEN, false));
                FocusManagerLayout f = PlayInfoCenter.getInstance().managerLayout;
                if (f != null) {
                    f.setRootViewOfFocusSearch(f);
                }
            } else {
                ViewMessages.showExit(true);
            }
            return true;
        }
        return false;
    }

    protected boolean onMenuKey(KeyEvent event) {
        if ("onKeyUp".equals(keyAction)) {
            // The query result decides the menu: Boolean true leaves the key unhandled so no menu
            // opens, and any other result opens the universal menu.
            Object hideTitle = PlayMsgCenter.getInstance().sendMsgForResult(
                    new ControllerExtraMsg(6, "tips", "exceptiontip"));
            if (hideTitle instanceof Boolean && (boolean) (Boolean) hideTitle) {
                return false;
            }

            ViewMessages.showUniversalMenu(true, 3);
            // The menu click is reported for every play info type except VodPlayInfo.
            if (!(PlayInfoCenter.getPlayInfo() instanceof VodPlayInfo)) {
                PlayBIHelper.reportMenuClick();
            }
            return true;
        }
        return false;
    }

    protected boolean onUpDoubleKey(KeyEvent event) {
        return false;
    }

    protected boolean onDownDoubleKey(KeyEvent event) {
        return false;
    }

    /**
     * Key types with no case, such as -1 from an unmapped key, leave handled false.
     */
    protected boolean dispatch(KeyEvent event, int keyType) {
        boolean handled = false;
        switch (keyType) {
            case KeyMapper.keyUp:
                handled = onUpKey(event);
                break;
            case KeyMapper.keyUpDouble:
                handled = onUpDoubleKey(event);
                break;
            case KeyMapper.keyDown:
                handled = onDownKey(event);
                break;
            case KeyMapper.keyDownDouble:
                handled = onDownDoubleKey(event);
                break;
            case KeyMapper.keyLeft:
                handled = onLeftKey(event);
                break;
            case KeyMapper.keyRight:
                handled = onRightKey(event);
                break;
            case KeyMapper.keyOk:
                handled = onOkKey(event);
                break;
            case KeyMapper.keyBack:
                handled = onBackKey(event);
                break;
            case KeyMapper.keyMenu:
                handled = onMenuKey(event);
                break;
        }
        return handled;
    }
}
