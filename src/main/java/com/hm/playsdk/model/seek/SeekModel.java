/*
 * Seeks the player to the "progress" entry of a map param, returning true, or false when the param
 * is not a Map or the player is null.
 */
package com.hm.playsdk.model.seek;

import com.hm.playsdk.log.PlayUtil;
import com.hm.playsdk.mid.moretv.TvbPlayer;
import com.hm.playsdk.model.base.AbstractModel;

import java.util.Map;

public class SeekModel extends AbstractModel{
	@SuppressWarnings("unchecked")
	@Override
	public Object doAction(TvbPlayer player, String actionName,
			Object param) {
		if (null != param && param instanceof Map && player != null) {
			Map<String, Integer> map = (Map<String, Integer>) param;
			// "progress" must be present, since unboxing a missing value throws.
			int seek = map.get("progress");
			int seekToX = map.get("distance");
			PlayUtil.logInfo("seek time:" + seek);
			player.seekTo(seek);
			return true;
		}
		return false;
	}

}
