package com.telvino.lib.uisdk.util;

import static org.junit.Assert.assertEquals;

import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Remote keys read through KeyEventUtil: the OK and back keys of every remote come as one code.
 */
@RunWith(RobolectricTestRunner.class)
public class KeyEventUtilTest {

    private static int read(int keyCode) {
        return KeyEventUtil.getKeyCode(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
    }

    @Test
    public void okAndBackKeysOfRemotesFoldIntoEnterAndBack() {
        assertEquals(KeyEvent.KEYCODE_ENTER, read(KeyEvent.KEYCODE_DPAD_CENTER));
        assertEquals(KeyEvent.KEYCODE_ENTER, read(KeyEvent.KEYCODE_NUMPAD_ENTER));
        assertEquals(KeyEvent.KEYCODE_BACK, read(KeyEvent.KEYCODE_ESCAPE));
        assertEquals(KeyEvent.KEYCODE_DPAD_LEFT, read(KeyEvent.KEYCODE_DPAD_LEFT));
    }
}
