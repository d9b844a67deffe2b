/*
 * Applies an Integer scale to the player for any action name, saves it in play params only for
 * "changeScaleSave", and then asks the watermark action to rebuild its view.
 */
package com.hm.playsdk.model.scale;

import com.hm.playsdk.define.PlayAdController;
import com.hm.playsdk.define.msg.ControllerStrMsg;
import com.hm.playsdk.event.PlayMsgCenter;
import com.hm.playsdk.info.PlayInfoCenter;
import com.hm.playsdk.mid.moretv.TvbPlayer;
import com.hm.playsdk.model.base.IModel;
import com.hm.playsdk.model.base.PlayModelDefine;

public class ScaleModel implements IModel {

	@Override
	public Object doAction(TvbPlayer player, String actionName,
			Object param) {
		// Without an Integer param and a player nothing happens and false is returned.
		if (null != param && param instanceof Integer && player != null) {
			player.setChangeScale((int) param, true);
			PlayAdController params = PlayInfoCenter.getPlayParams();
			if ("changeScaleSave".equals(actionName) && params != null) {
				params.playScale = (Integer) param;
			}
			PlayMsgCenter.getInstance().sendMsg(
					new ControllerStrMsg(PlayModelDefine.ID.ACTION_WATERMASK, "makeWaterMaskView",
							Boolean.valueOf(true)));
			return true;
		}
		return false;
	}

	@Override
	public void release() {

	}

}
