/*
 * Handles the "finishPlay" action by destroying the given player, first clearing its callback when
 * params is Boolean true; it returns true for that action, and false for an empty or any other
 * action.
 */
package com.hm.playsdk.model.action.finish;

import android.text.TextUtils;

import com.hm.playsdk.mid.base.IPlayerCallBack;
import com.hm.playsdk.mid.moretv.TvbPlayer;
import com.hm.playsdk.model.base.AbstractModel;

public class FinishPlayAction extends AbstractModel {
    @Override
    public Object doAction(TvbPlayer player, String action, Object params) {
        if(TextUtils.isEmpty(action))
            return false;
        else if("finishPlay".equals(action)) {
            if(player!=null){
                if(params instanceof Boolean && (Boolean) params)
                    player.setPlayerCallBack((IPlayerCallBack) null);
                player.destroyPlayer();
            }
            return true;
        }
        return false;
    }
}
