package com.hm.playsdk.viewModule.base;

import android.view.KeyEvent;

/**
 * Keys that a player view leaves unhandled, handed on to its base listener.
 */
public interface IPlayViewKeyEventListener {

    boolean onGetKeyDown(int keyCode, KeyEvent event);

    boolean onGetKeyUp(int keyCode, KeyEvent event);
}
