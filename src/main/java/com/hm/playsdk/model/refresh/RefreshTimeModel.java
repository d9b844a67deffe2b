/*
 * Updates the player's time display and passes playback positions to registered listeners.
 * "refreshTime" sends a controller refresh message, and while an ad plays it reposts itself
 * through the handler every second. "stopRefreshTime" cancels that repost. "updateTime" copies a
 * time map into the shared PlayAdController and notifies each IPlayerTimeListener. Every fifth
 * refresh in VOD mode without an ad asks the manager to save an exception record.
 */
package com.hm.playsdk.model.refresh;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.hm.playsdk.base.IPlayerTimeListener;
import com.hm.playsdk.define.PlayAdController;
import com.hm.playsdk.define.PlayData;
import com.hm.playsdk.define.PlayDefine;
import com.hm.playsdk.define.msg.ControllerMsg;
import com.hm.playsdk.define.msg.MsgDefine;
import com.hm.playsdk.define.msg.PlayMsg;
import com.hm.playsdk.event.MsgDispatcher;
import com.hm.playsdk.event.PlayMsgCenter;
import com.hm.playsdk.info.PlayInfoCenter;
import com.hm.playsdk.info.base.IPlayInfoRequest;
import com.hm.playsdk.mid.moretv.TvbPlayer;
import com.hm.playsdk.model.base.IModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RefreshTimeModel implements IModel {
	private static final int MSG_REFRESH = 0;
	private static final String TAG = "RefreshImpl";

	/**
	 * Counts refreshes that pass the guard; it wraps to 0 at 50000 so the modulo schedule keeps
	 * cycling.
	 */
	private int refreshCount = 0;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MSG_REFRESH:
					refreshTime();
					break;
			}
		}
	};
	private List<IPlayerTimeListener> timeListeners = new ArrayList<>();

	@SuppressWarnings("unchecked")
	@Override
	public Object doAction(TvbPlayer player, String actionName,
			Object param) {
		if ("refreshTime".equals(actionName)) {
			refreshTime();
		} else if ("stopRefreshTime".equals(actionName)) {
			handler.removeMessages(MSG_REFRESH);
		} else if ("updateTime".equals(actionName)) {
			updateTime(player, (Map<String, Long>) param);
		} else if ("registTimeListener".equals(actionName)) {
			// Each listener is kept once; registering the same one again is ignored.
			if (!timeListeners.contains((IPlayerTimeListener) param)) {
				timeListeners.add((IPlayerTimeListener) param);
			}
		} else if ("unRegistTimeListener".equals(actionName)) {
			if (timeListeners.contains((IPlayerTimeListener) param)) {
				timeListeners.remove((IPlayerTimeListener) param);
			}
		}
		return null;
	}

	/**
	 * 刷新当前时间，广告播放时每秒刷新一次
	 */
	private void refreshTime() {
		IPlayInfoRequest infoRequest = PlayInfoCenter.getInstance().infoRequester;
		// Returning before the repost ends the per-second loop once play is live or released, or
		// has no info requester.
		if (PlayInfoCenter.getInstance().isRelease || infoRequest == null || infoRequest.isLive())
			return;
		// Clearing first keeps at most one pending refresh even when doAction and the handler both
		// call this.
		handler.removeMessages(MSG_REFRESH);
		if (PlayInfoCenter.getPlayParams().isAdPlaying()) {
			// 广告播放时需要修改显示为广告样式
			PlayMsgCenter.getInstance().sendMsg(new ControllerMsg(ControllerMsg.refreshSpeed));
			// Only ad playback reschedules; normal play refreshes once per call.
			handler.sendEmptyMessageDelayed(MSG_REFRESH, 1000);
		} else {
			// 正常播放时需要修改显示为普通播放样式
			PlayMsgCenter.getInstance().sendMsg(new ControllerMsg(ControllerMsg.refreshTime));
		}
		refreshCount++;
		if (refreshCount >= 50000) {
			refreshCount = 0;
		}
		PlayData playData = PlayInfoCenter.getPlayData();
		PlayAdController params = PlayInfoCenter.getPlayParams();
		// In play mode MODE_VOD without an ad, this fires on counts 3, 8, 13 and so on.
		if (refreshCount % (5) == 3 && playData != null
				&& playData.getPlayMode() == PlayDefine.PlayMode.MODE_VOD && params != null
				&& !params.isAdPlaying()) {
			PlayInfoCenter.getManager().runSaveExceptionRecord(false);
		}

	}

	/**
	 * 更新当前播放的时间和总的时间
	 * 
	 * @param map
	 *            包含 speed、current、currentRint、total 的时间数据
	 */
	private void updateTime(TvbPlayer player, Map<String, Long> map) {
		if (null != map) {
			// "speed" must be in the map, since unboxing a missing value throws; the other keys
			// default to 0.
			long speed = map.get("speed");
			long currentPosition = 0;
			if (map.containsKey("current")) {
				currentPosition = map.get("current");
			}
			long currentPositionRounded = 0;
			if (map.containsKey("currentRint")) {
				currentPositionRounded = map.get("currentRint");
			}
			long duration = 0;
			if (map.containsKey("total")) {
				duration = map.get("total");
			}
			// Positions are stored only for a positive total and a non-negative position, e.g.
			// total 0 at startup updates speed alone.
			if (duration > 0 && currentPosition >= 0) {
				PlayAdController params = PlayInfoCenter.getPlayParams();
				// Positions are stored only while params report playing.
				if (params != null && params.isPlaying) {
					params.positionFloor = currentPosition;
					params.positionRounded = currentPositionRounded;
					params.totalTime = duration;
					params.speed = speed;
					if (timeListeners != null && timeListeners.size() > 0) {
						for (IPlayerTimeListener listener : timeListeners) {
							if (listener != null) {
								listener.onPlayTimeChanged(currentPosition, currentPositionRounded,
										duration);
							}
						}
						// The out-clock message is sent only when at least one listener is
						// registered.
						MsgDispatcher.getInstance().sendMsg(
								new PlayMsg(MsgDefine.MsgType.msgOutClock, 0, Long.valueOf(currentPosition)));
					}
				}

			} else {
				PlayAdController params = PlayInfoCenter.getPlayParams();
				if (params != null) {
					params.speed = speed;
				}
			}
		}
	}

	@Override
	public void release() {
		// Stops the refresh loop and drops all listeners; the model can still be used afterwards.
		handler.removeMessages(MSG_REFRESH);
		timeListeners.clear();
	}

}
