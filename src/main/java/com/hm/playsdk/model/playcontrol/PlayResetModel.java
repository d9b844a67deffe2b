/*
 * Marks the shared play parameters as being reset with the watermark hidden, then stops the given
 * player; each step is skipped when its target is null, and the result is always true.
 */
package com.hm.playsdk.model.playcontrol;

import com.hm.playsdk.define.PlayAdController;
import com.hm.playsdk.info.PlayInfoCenter;
import com.hm.playsdk.mid.moretv.TvbPlayer;
import com.hm.playsdk.model.base.AbstractModel;

public class PlayResetModel extends AbstractModel {
    @Override
    public Object doAction(TvbPlayer player, String action, Object object) {
        PlayAdController params = PlayInfoCenter.getPlayParams();
        if (params != null) {
            params.resetPlay = true;
            params.waterMaskVisible = false;
        }
        if (player != null) {
            player.stopPlay();
        }
        return true;
    }
}
