/*
 * Receives an event code and Bundle from a TvbPlayer, returning a boolean.
 */
package com.hm.playsdk.mid.base;

import android.os.Bundle;

import com.hm.playsdk.mid.moretv.TvbPlayer;

public interface IPlayerCallBack {
    public boolean onPlayEvent(TvbPlayer player, int event, Bundle bundle);
}
