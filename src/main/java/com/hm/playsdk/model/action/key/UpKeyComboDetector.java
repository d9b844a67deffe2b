/*
 * Detects a run of quick UP presses followed by MENU and then shows the VOD program tip.
 */
package com.hm.playsdk.model.action.key;

import android.view.KeyEvent;

import com.hm.playsdk.viewModule.ViewMessages;

public class UpKeyComboDetector {

    private static final int REQUIRED_PRESSES = 3;
    private static final long PRESS_WINDOW_MS = 500L;

    private long lastDownTime;
    private boolean enabled = true;
    private boolean armed = false;
    private boolean pressing = false;
    private int pressCount = 0;

    // Compare timing and key state to detect repeated UP presses.
    public boolean handleKey(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            pressing = false;
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    if (!enabled || event.getRepeatCount() > 0) {
                        break;
                    }
                    pressing = true;
                    // Each UP within PRESS_WINDOW_MS of the previous key down adds one, and a
                    // slower UP resets the count. Example: UP at 1000, 1300, 1600 and 1900 ms
                    // gives counts 0, 1, 2 and 3, arming on the fourth press; a fifth quick UP
                    // makes 4 and disarms.
                    if (event.getDownTime() - lastDownTime < PRESS_WINDOW_MS) {
                        pressCount++;
                        if (pressCount == REQUIRED_PRESSES) {
                            armed = true;
                        } else {
                            armed = false;
                        }
                    } else {
                        pressCount = 0;
                        armed = false;
                    }
                    break;
                case KeyEvent.KEYCODE_MENU:
                    if (armed) {
                        armed = false;
                        ViewMessages.showVodProgramTip(true);
                    }
                    reset();
                    break;
                default:
                    reset();
                    break;
            }
            // lastDownTime is updated for every key down, including auto-repeats and ignored UP
            // presses, so the window is measured from the latest key.
            lastDownTime = event.getDownTime();
        }
        // Returns true whenever a count is running, for key up events as well as key down.
        if (pressCount != 0) {
            return true;
        }
        return false;
    }

    private void reset() {
        // Another key after exactly three counted presses keeps armed set, so a later MENU still
        // shows the tip.
        if (pressCount != REQUIRED_PRESSES) {
            armed = false;
        }
        pressCount = 0;
    }
}
