/*
 * Models take the player, an event string and an argument through doAction.
 */
package com.hm.playsdk.model.base;

import com.hm.playsdk.base.IPlayBase;
import com.hm.playsdk.mid.moretv.TvbPlayer;

public interface IModel extends IPlayBase {
	public Object doAction(TvbPlayer mPlayer, String args,Object object);
}
