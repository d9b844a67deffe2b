/*
 * Handles keys during sport-live playback: on key down in remote volume mode, UP raises and DOWN
 * lowers the volume and the key counts as handled; otherwise both fall to the base hooks, which
 * leave them unhandled.
 */
package com.hm.playsdk.model.action.key;

import android.view.KeyEvent;

import com.hm.playsdk.log.PlayUtil;

public class SportLiveKeyHandler extends KeyHandler {
    @Override
    protected boolean onUpKey(KeyEvent event) {
        if ("onKeyDown".equals(keyAction)) {
            if (PlayUtil.isRemoteVolumeModel()) {
                PlayUtil.adjustVolume(true);
                return true;
            }
        }
        return super.onUpKey(event);
    }

    @Override
    protected boolean onDownKey(KeyEvent event) {
        if ("onKeyDown".equals(keyAction)) {
            if (PlayUtil.isRemoteVolumeModel()) {
                PlayUtil.adjustVolume(false);
                return true;
            }
        }
        return super.onDownKey(event);
    }
}
