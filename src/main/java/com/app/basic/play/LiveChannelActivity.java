/*
 * Sets up the in-app live channel page. Both view managers bind to the same inflated root and are
 * registered with the LiveChannelPageManager made in initPageManager. The page manager builds its
 * views before initData reads the router URI.
 */
package com.app.basic.play;

import android.os.Bundle;
import android.view.View;

import com.app.basic.R;
import com.app.basic.play.liveChannel.LiveChannelPageManager;
import com.app.basic.play.liveChannel.LiveChannelSingleProgramViewManager;
import com.app.basic.play.liveChannel.LiveChannelViewManager;
import com.plugin.res.ResManager;

/**
 * 应用里面播放的
 */
public class LiveChannelActivity extends ScreenPlayActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = ResManager.getInstance().inflate(R.layout.activity_live_channel, null, false);
		setContentView(view);
		LiveChannelViewManager viewWorks = new LiveChannelViewManager();
		viewWorks.bindView(view);

		LiveChannelSingleProgramViewManager singleViews = new LiveChannelSingleProgramViewManager();
		singleViews.bindView(view);

		pageManager.bindActivity(getSingleActivity());
		pageManager.addViewManager(viewWorks, singleViews);
		pageManager.initViews();
		((LiveChannelPageManager)pageManager).initData(getRouterUri());
	}

	@Override
	public void initPageManager() {
		pageManager = new LiveChannelPageManager();
	}

}
