/*
 * Translates Android key codes into the small key types used by KeyHandler.dispatch: D-pad
 * directions, OK, back and menu, plus separate double-press types for UP and DOWN.
 */
package com.hm.playsdk.model.action.key;

import android.view.KeyEvent;

public class KeyMapper {

    public static final int keyUp = 0;
    public static final int keyDown = 1;
    public static final int keyLeft = 2;
    public static final int keyRight = 3;
    public static final int keyOk = 4;
    public static final int keyBack = 5;
    public static final int keyMenu = 6;
    /**
     * The double-press types lie apart from the single types 0 to 6, so dispatch can tell a double
     * UP from a single one.
     */
    public static final int keyUpDouble = 20;
    public static final int keyDownDouble = 21;


    public static int toKeyType(int keyCode) {
        // Any key not listed, such as a number key, maps to -1, which no dispatch case matches.
        int keyType = -1;
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
                keyType = keyUp;
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                keyType = keyDown;
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                keyType = keyLeft;
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                keyType = keyRight;
                break;
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                keyType = keyOk;
                break;
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_ESCAPE:
                keyType = keyBack;
                break;
            case KeyEvent.KEYCODE_MENU:
                keyType = keyMenu;
                break;
        }
        return keyType;
    }

    /**
     * Only D-pad UP and DOWN have double-press types; every other code returns -1.
     */
    public static int toDoubleKeyType(int keyCode) {
        int keyType = -1;
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
                keyType = keyUpDouble;
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                keyType = keyDownDouble;
                break;
        }
        return keyType;
    }
}
