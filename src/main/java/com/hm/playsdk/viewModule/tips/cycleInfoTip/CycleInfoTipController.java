/*
 * Drives the cycle-playback info tip: it owns a data provider, fills the view from it, and shows
 * the tip for four seconds. onResume refreshes the data and schedules MSG_HIDE_TIP. handleMessage
 * turns that message into a hide request through ViewMessages. Leaving full screen also hides the
 * tip.
 */
package com.hm.playsdk.viewModule.tips.cycleInfoTip;

import android.content.Context;
import android.graphics.Rect;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

import com.hm.playsdk.define.PlayAdController;
import com.hm.playsdk.info.PlayInfoCenter;
import com.hm.playsdk.viewModule.ViewMessages;
import com.hm.playsdk.viewModule.tips.PlayTipView;

public class CycleInfoTipController extends PlayTipView<CycleInfoTipView> {
	private static final int MSG_HIDE_TIP = 10;
	private CycleInfoTipDataProvider dataProvider;
	
	public CycleInfoTipController() {
		super("cycleinfotip");
	}
	
	@Override
	public void onCreate(Context context , RelativeLayout rootView,int index){
		//生成数据提供者
		dataProvider = new CycleInfoTipDataProvider();	
		
		//创建视图
		view = new CycleInfoTipView(context);
		super.onCreate(context,rootView,index);
		
		// Data is set after the base onCreate, once the view exists.
		view.setData(dataProvider.fetchTipInfo());
	}
	
	@Override
	public void onResume(Object param) {
		// A tip that is already showing is left alone, so repeated resumes neither refresh it nor
		// push back its hide time.
		if(view != null && view.getVisibility() == View.VISIBLE){
			return ;
		}
		if(dataProvider == null){
			dataProvider = new CycleInfoTipDataProvider();
		}
		
		// Without a view, one is built from the play params' context; if that context is missing,
		// the tip is not shown.
		if(view == null){
			PlayAdController params = PlayInfoCenter.getPlayParams();
			if(params == null || params.context == null){
				return ;
			}
			view = new CycleInfoTipView(params.context);
		}
		
		view.setData(dataProvider.fetchTipInfo());
		super.onResume(param);
		// Four seconds later the delayed MSG_HIDE_TIP reaches handleMessage, which hides the tip.
		scheduleHide(4000);
	}
	
	private void scheduleHide(int time){
		sendMessageDelayed2(MSG_HIDE_TIP, time);
	}

	@Override
	public boolean handleMessage(Message msg) {
		if(msg.what == MSG_HIDE_TIP){
			ViewMessages.showCycleInfoTip(false);
			return true;
		}
		return super.handleMessage(msg);
	}

	@Override
	public int getWeight() {
		return 70;
	}

	@Override
	public void onFullScreen(boolean isFullScreen, Rect clipRect) {
		// Only leaving full screen hides the tip; entering full screen does nothing.
		if(!isFullScreen){
			ViewMessages.showCycleInfoTip(false);
		}
	}

}
