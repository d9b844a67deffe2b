/*
 * Fetches recommended items for the current program and hands them to a listener. The fetch is
 * skipped when the program's sid equals the one fetched last.
 */
package com.hm.playsdk.viewModule.exit.shortexit;

import android.text.TextUtils;

import com.hm.playsdk.define.msg.ControllerStrMsg;
import com.hm.playsdk.event.PlayMsgCenter;
import com.hm.playsdk.info.PlayInfoCenter;
import com.hm.playsdk.info.base.PlayInfo;
import com.hm.playsdk.model.base.PlayModelDefine;

import java.util.List;

/**
 *		小视频退出推荐数据模型
 *
 */
public class ShortExitModel {

	public interface DoRecommmedDataListener {
		void onGetData(List<PlayInfo> list);
	}
	private List<PlayInfo> dataList;
	private DoRecommmedDataListener listener;
	private String lastSid = "";
	public ShortExitModel() {
		
	}
	
	public void loadRecommendData() {
		String sid = PlayInfoCenter.getInstance().infoRequester.getSid();
		// lastSid is updated before the request, so if no listener is set the reply is dropped and
		// the same sid is not fetched again. A null sid stores null, which isEmpty treats as
		// empty, so the next call fetches again.
		if (TextUtils.isEmpty(lastSid) || !lastSid.equals(sid)) {
			lastSid = sid;
			Object reply = PlayMsgCenter.getInstance().sendMsgForResult(new ControllerStrMsg(PlayModelDefine.ID.ACTION_RECOMMEND, "getRecommendData", sid));
			if (listener != null) {
				dataList = (List<PlayInfo>) reply;
				listener.onGetData(dataList);
			}
		}
	}
	
	public void setListener(DoRecommmedDataListener listener) {
		this.listener = listener;
	}
}
