package com.telvino.lib.uisdk.util;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewParent;

import com.telvino.lib.uisdk.widget.FocusManagerLayout;

/**
 * Converts between D-pad key codes and View focus directions, and finds the FocusManagerLayout
 * that manages a view.
 */
public class DirectionUtils {

    /**
     * D-pad codes map to View.FOCUS_LEFT/RIGHT/UP/DOWN; any other code gives -1.
     */
    public static int keyCodeToDirection(int keyCode) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                return View.FOCUS_LEFT;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                return View.FOCUS_RIGHT;
            case KeyEvent.KEYCODE_DPAD_UP:
                return View.FOCUS_UP;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                return View.FOCUS_DOWN;
            default:
                return -1;
        }
    }

    /**
     * The reverse of keyCodeToDirection; any other direction gives 0 (no key).
     */
    public static int directionToKeyCode(int direction) {
        switch (direction) {
            case View.FOCUS_LEFT:
                return KeyEvent.KEYCODE_DPAD_LEFT;
            case View.FOCUS_RIGHT:
                return KeyEvent.KEYCODE_DPAD_RIGHT;
            case View.FOCUS_UP:
                return KeyEvent.KEYCODE_DPAD_UP;
            case View.FOCUS_DOWN:
                return KeyEvent.KEYCODE_DPAD_DOWN;
            default:
                return 0;
        }
    }

    public static boolean isDirectionKey(KeyEvent event) {
        return event != null && keyCodeToDirection(event.getKeyCode()) != -1;
    }

    /**
     * The view itself when it is a FocusManagerLayout, else its nearest FocusManagerLayout
     * ancestor; null when there is none.
     */
    public static FocusManagerLayout findFocusManagerLayout(View view) {
        if (view instanceof FocusManagerLayout) {
            return (FocusManagerLayout) view;
        }
        ViewParent parent = view == null ? null : view.getParent();
        while (parent != null && !(parent instanceof FocusManagerLayout)) {
            parent = parent.getParent();
        }
        return (FocusManagerLayout) parent;
    }

    /**
     * The view that the enclosing FocusManagerLayout tracks as focused, or null.
     */
    public static View findFocusedView(View view) {
        FocusManagerLayout layout = findFocusManagerLayout(view);
        return layout == null ? null : layout.getFocusedView();
    }
}
