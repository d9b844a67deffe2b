/*
 * Turns a pause or resume request into a player call: it broadcasts play event 6 carrying the
 * paused flag, sets the player's pause status and stores the opposite of that flag in the shared
 * play params' isPlaying. A playing ad takes a short path that skips the live, cycle-mode, loading
 * and init checks.
 */
package com.hm.playsdk.model.pause;

import android.text.TextUtils;

import com.hm.playsdk.define.PlayAdController;
import com.hm.playsdk.define.PlayDefine;
import com.hm.playsdk.define.msg.MsgPlayEvent;
import com.hm.playsdk.event.PlayMsgCenter;
import com.hm.playsdk.info.PlayInfoCenter;
import com.hm.playsdk.info.base.IPlayInfoRequest;
import com.hm.playsdk.mid.moretv.TvbPlayer;
import com.hm.playsdk.model.base.AbstractModel;

/*
 * 暂停或恢复播放Model
 */
public class PlayPauseModel extends AbstractModel {

    @Override
    public Object doAction(TvbPlayer player, String model, Object object) {
        // The object must be a Boolean; a null throws on unboxing and any other type throws on the
        // cast.
        setPaused(player, model, (Boolean) object);
        return true;
    }

    protected void setPaused(TvbPlayer player, String model, boolean isPaused) {
        PlayAdController playParams = PlayInfoCenter.getPlayParams();
        if (playParams != null && playParams.isAdPlaying()) {
            PlayMsgCenter.getInstance().sendMsg(new MsgPlayEvent(6, isPaused));
            player.setPauseStatus(isPaused, false);
            playParams.isPlaying = !isPaused;
            return;
        }
        IPlayInfoRequest request = PlayInfoCenter.getInstance().infoRequester;
        // Live streams, play mode MODE_CYCLE and a loading player ignore pause requests.
        if ((request != null && request.isLive()) || PlayInfoCenter.getPlayData().getPlayMode() == PlayDefine.PlayMode.MODE_CYCLE || (playParams != null && playParams.isLoading)) {
            return;
        }
        if (!player.isPlayerInited()) {
            return;
        }
        PlayMsgCenter.getInstance().sendMsg(new MsgPlayEvent(6, isPaused));
        // The second argument is true only when model equals "2".
        player.setPauseStatus(isPaused, TextUtils.equals("2", model));
        if (playParams != null) {
            playParams.isPlaying = !isPaused;
        }
    }
}
