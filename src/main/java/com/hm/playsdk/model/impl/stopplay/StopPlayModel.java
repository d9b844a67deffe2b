package com.hm.playsdk.model.impl.stopplay;

import com.hm.playsdk.mid.moretv.TvbPlayer;
import com.hm.playsdk.model.base.AbstractModel;

/**
 * 停止播放: stops the player whatever the action name. Boolean true (a live stream that ended
 * or failed, a refused auth) also tears the player down, so nothing keeps loading behind the
 * tips that follow; the next doStartPlay builds it again.
 */
public class StopPlayModel extends AbstractModel {

    @Override
    public Object doAction(TvbPlayer player, String action, Object param) {
        if (player == null) {
            return false;
        }
        player.stopPlay();
        if (Boolean.TRUE.equals(param)) {
            player.destroyPlayer();
        }
        return true;
    }
}
