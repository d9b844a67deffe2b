/*
 * Routes key actions to a KeyHandler chosen by the type of the current play info: VOD, carousel
 * and sport-live each get their own subclass, and anything else gets the base handler.
 */
package com.hm.playsdk.model.action.key;

import android.text.TextUtils;

import com.hm.playsdk.info.PlayInfoCenter;
import com.hm.playsdk.info.base.PlayInfo;
import com.hm.playsdk.info.impl.cycle.model.CyclePlayInfo;
import com.hm.playsdk.info.impl.defaults.VodPlayInfo;
import com.hm.playsdk.info.impl.sportlive.SportLiveInfo;
import com.hm.playsdk.mid.moretv.TvbPlayer;
import com.hm.playsdk.model.base.AbstractModel;

public class KeyActionDispatcher extends AbstractModel {
    /**
     * Kept across calls and replaced only when the play info type changes, so state such as
     * keyAction and press timing persists between events of the same type.
     */
    private KeyHandler handler;

    @Override
    public Object doAction(TvbPlayer player, String action, Object params) {
        PlayInfo playInfo = PlayInfoCenter.getPlayInfo();
        if (playInfo instanceof VodPlayInfo) {
            if (!(handler instanceof ShortListKeyHandler)) {
                handler = new ShortListKeyHandler();
            }
        } else if (playInfo instanceof CyclePlayInfo) {
            if (!(handler instanceof CarouselKeyHandler)) {
                handler = new CarouselKeyHandler();
            }
        } else if (playInfo instanceof SportLiveInfo) {
            if (!(handler instanceof SportLiveKeyHandler)) {
                handler = new SportLiveKeyHandler();
            }
        } else {
            // Only a plain KeyHandler is kept; a specialised subclass is replaced.
            if (handler == null || handler.getClass() != KeyHandler.class) {
                handler = new KeyHandler();
            }
        }
        // The handler is chosen before this check; an empty action or null params then returns
        // false without reaching it.
        return TextUtils.isEmpty(action) || params == null ? false : handler.handle(player, action, params);
    }
}
