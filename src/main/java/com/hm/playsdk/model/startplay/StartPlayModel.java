/*
 * Holds one start-play handler, choosing VodStartPlay when the current play info is VOD and
 * BaseStartPlay otherwise, and forwards "doStartPlay", "onStartPlay" and "startPlayRelease" to it;
 * release() calls the handler's release hook and drops it.
 */
package com.hm.playsdk.model.startplay;

import android.text.TextUtils;

import com.hm.playsdk.define.PlayAdController;
import com.hm.playsdk.info.PlayInfoCenter;
import com.hm.playsdk.info.impl.defaults.VodPlayInfo;
import com.hm.playsdk.mid.moretv.TvbPlayer;
import com.hm.playsdk.model.base.IModel;

/**
 * 功能描述	开始播放处理模块<br>
 */
public class StartPlayModel implements IModel {

    /**
     * 开始播放处理对象
     */
    private BaseStartPlay startPlay;

    @Override
    public Object doAction(TvbPlayer player, String action, Object obj) {
        if(TextUtils.isEmpty(action)){
            return false;
        }

        // The handler is chosen on every action; VOD info replaces any handler that is not a
        // VodStartPlay, while for other info an existing handler is kept and only a null field
        // gets a new BaseStartPlay.
        if(PlayInfoCenter.getPlayInfo() instanceof VodPlayInfo){
            if(!(startPlay instanceof VodStartPlay)){
                startPlay = new VodStartPlay();
            }
        }else{
            if(!(startPlay instanceof BaseStartPlay)){
                startPlay = new BaseStartPlay();
            }
        }

        if("doStartPlay".equals(action)){
            if(startPlay != null){
                // Any Boolean object, true or false, with a non-null player marks a restart: flags
                // are reset and the current player is destroyed before starting again.
                if(obj instanceof Boolean && player != null){
                    PlayAdController playParams = PlayInfoCenter.getPlayParams();
                    if(playParams!=null){
                        playParams.preAdPending = false;
                        playParams.needRefresh = true;
                        playParams.isPlaying = false;
                    }
                    player.destroyPlayer();
                }
                startPlay.doStartPlay(player);
            }
            return true;
        }else if("onStartPlay".equals(action)){
            if(startPlay != null){
                startPlay.onStartPlay(player);
            }
            return true;
        }else if("startPlayRelease".equals(action)){
            if(startPlay != null){
                startPlay.releaseStartPlay();
            }
            return true;
        }else {
            // Unknown actions return false without touching the handler's state.
            return false;
        }
    }

    @Override
    public void release() {
        if(this.startPlay != null){
            this.startPlay.releaseStartPlay();
            this.startPlay = null;
        }
    }
}
