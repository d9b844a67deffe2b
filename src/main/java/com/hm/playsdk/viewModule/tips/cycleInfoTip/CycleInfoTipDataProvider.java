/*
 * Supplies the info tip's text and progress from the current cycle requester. When the play info
 * requester is a dispatcher wrapping a CyclePlayInfoRequester, fetchTipInfo asks it to fill a
 * TipInfo. For any other requester it returns null, and the view clears itself.
 */
package com.hm.playsdk.viewModule.tips.cycleInfoTip;

import com.hm.playsdk.base.IPlayBase;
import com.hm.playsdk.info.PlayInfoCenter;
import com.hm.playsdk.info.base.IPlayInfoRequest;
import com.hm.playsdk.info.impl.PlayInfoRequestDispatcher;
import com.hm.playsdk.info.impl.cycle.CyclePlayInfoRequester;

public class CycleInfoTipDataProvider implements IPlayBase {
	private TipInfo tipInfo;
	
	public static class TipInfo{
		public String stationEpisode;
		public String stationTitle;
		public String currentTitle;
		public String nextTitle;
		public String channelName;
		public String startTime;
		public float progress;
	}
	
	public TipInfo fetchTipInfo(){
		TipInfo info = null;
		IPlayInfoRequest requester = PlayInfoCenter.getInstance().infoRequester;
		if(requester instanceof PlayInfoRequestDispatcher &&
			 (((PlayInfoRequestDispatcher)requester).getRequester() instanceof CyclePlayInfoRequester)){
			CyclePlayInfoRequester cycleRequester = (CyclePlayInfoRequester)((PlayInfoRequestDispatcher)requester).getRequester();
			// A single TipInfo is reused across calls, so every caller holds the same object, and
			// each fetch overwrites it in place.
			if(tipInfo == null){
				tipInfo = new TipInfo();
			}
			cycleRequester.fillTipInfo(tipInfo);
			info = tipInfo;
		}
		return info;
	}
	
	@Override
	public void release() {

	}

}
