/*
 * Keeps the screen bright during playback with a PowerManager wake lock built from the context
 * held in play params at construction. Acquiring creates the lock once and holds it at most once.
 * Releasing drops the instance, so the next acquire creates a new one. doAction always returns
 * true.
 */
package com.hm.playsdk.model.wakelock;

import android.content.Context;
import android.os.PowerManager;

import com.hm.playsdk.define.PlayAdController;
import com.hm.playsdk.info.PlayInfoCenter;
import com.hm.playsdk.log.PlayUtil;
import com.hm.playsdk.mid.moretv.TvbPlayer;
import com.hm.playsdk.model.base.IModel;

public class WakeLockModel implements IModel {
	public WakeLockModel() {
		// With no play params at construction the context stays null and acquire does nothing.
		PlayAdController params = PlayInfoCenter.getPlayParams();
		if (params != null)
			context = params.context;
	}

	private Context context;
	/**
	 * 防息屏管理
	 */
	private PowerManager.WakeLock wakeLock;

	@Override
	public Object doAction(TvbPlayer player, String actionName,
                           Object param) {
		if ("acquireWakeLock".equals(actionName)) {
			PlayUtil.logInfo("BasePlayWakeLockImpl acquireWakeLock!");
			if (context != null) {
				PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
				if (wakeLock == null)
					wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "DPA");
				// The isHeld check keeps at most one hold, since a wake lock is reference-counted
				// by default and each acquire would need its own release.
				if (!wakeLock.isHeld())
					wakeLock.acquire();
			}
		} else if ("releaseWakeLock".equals(actionName)) {
			releaseWakeLock();
		}
		return true;
	}

	@Override
	public void release() {
		releaseWakeLock();
		// Clearing the context makes any later acquire action do nothing.
		context = null;
	}

	/**
	 * 取消息屏操作，需要与 acquireWakeLock 动作一一对应
	 */
	private void releaseWakeLock() {
		PlayUtil.logInfo("BasePlayWakeLockImpl releaseWakeLock!");
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
			wakeLock = null;
		}
	}

}
