package com.telvino.lib.uisdk.util;

import android.view.KeyEvent;

/**
 * Reads the key of a remote control event. Remotes send the OK key as DPAD_CENTER, ENTER or
 * NUMPAD_ENTER and the back key as BACK or ESCAPE; pages compare against KEYCODE_ENTER and
 * KEYCODE_BACK only, so those codes are folded together here. Every other code is returned as is.
 */
public class KeyEventUtil {

    public static int getKeyCode(KeyEvent event) {
        int keyCode = event.getKeyCode();
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_NUMPAD_ENTER:
                return KeyEvent.KEYCODE_ENTER;
            case KeyEvent.KEYCODE_ESCAPE:
                return KeyEvent.KEYCODE_BACK;
            default:
                return keyCode;
        }
    }
}
