/*
 * Plays one live stream by sid in the bound layout's player view. setData looks up the PlayerView
 * in the root, makes it visible and focused, attaches an exit listener and starts webcast play.
 * bindView must run first, and the root must be a FocusManagerLayout for the focus call.
 */
package com.app.basic.play.liveChannel;

import android.view.View;

import com.app.basic.R;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.hm.playsdk.PlayerView;
import com.hm.playsdk.base.AbstractPlayerEventListener;
import com.hm.playsdk.base.IPlayerEventListener;
import com.hm.playsdk.define.PlayData;
import com.hm.playsdk.define.PlayDefine;
import com.lib.router.BackPressHandler;
import com.lib.service.ServiceManager;
import com.lib.trans.page.bus.BaseViewManager;

/**
 * 单个直播展示
 */
public class LiveChannelSingleProgramViewManager extends BaseViewManager {


	private PlayerView playerView;//播放View
	private View rootView;

	@Override
	public void bindView(View view) {
		super.bindView(view);
		rootView = view;
	}

	@Override
	public <T> void setData(T data) {
		ServiceManager.getLogService().publish("LiveChannelSingleProgramViewManager" , "singleModel : " + data);
		playerView = (PlayerView)rootView.findViewById(R.id.live_channel_playerview);
		playerView.setVisibility(View.VISIBLE);
		playerView.setFocusable(true);
		playerView.setPlayEventListener(playEventListener);
		((FocusManagerLayout)rootView).setFocusedView(playerView, 0);
		PlayData.Builder builder = new PlayData.Builder();
		// String.valueOf turns a null argument into the text "null" instead of failing.
		builder.sid(String.valueOf(data));
		builder.playMode(PlayDefine.PlayMode.MODE_WEBCAST);
		builder.contentType("webcast");
		playerView.startPlay(builder.create());
	}


	/**
	 * On player exit it only logs the exit way and triggers a back press, without calling the base
	 * exit.
	 */
	private IPlayerEventListener playEventListener = new AbstractPlayerEventListener(){
		@Override
		public void exit(String exitWay) {
			ServiceManager.getLogService().publish("LiveChannelSingleProgramViewManager" , "playExit : " + exitWay);
			BackPressHandler.handleBackPress();
		}
	};
}
