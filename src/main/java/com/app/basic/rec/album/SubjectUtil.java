/*
 * Loads subject detail data and turns it into player data. loadSubject answers from the in-memory
 * subject map when it already holds the code. Otherwise it requests the subject and lets
 * SubjectParser parse and cache it, and either way the result reaches the caller's Handler as a
 * message. buildPlayData uses hasPlayableItems and toPlayItems to turn the first item group of a
 * parsed detail into a combination play list.
 */
package com.app.basic.rec.album;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.app.basic.R;
import com.hm.playsdk.define.PlayData;
import com.hm.playsdk.define.PlayDefine;
import com.hm.playsdk.define.VideoItem;
import com.hm.playsdk.helper.vodPlayList.SinglePagePlayListHelper;
import com.hm.playsdk.info.base.PlayInfo;
import com.lib.data.model.GlobalModel;
import com.lib.external.AppShareManager;
import com.lib.https.HttpRequest;
import com.lib.trans.event.EventParams;
import com.lib.trans.event.task.InputOutputTask;
import com.lib.util.CommonUtil;
import com.lib.util.DomainUtil;
import com.lib.util.UrlBuilder;
import com.plugin.res.ResManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 专题详情页数据加载及播放数据构建
 */
public class SubjectUtil {
	
	/**
	 * 加载专题详情页数据
	 * @param subjectCode 专题编码
	 * @param handler 接收数据的Handler
	 * @param setid 回传到消息arg1中的标识
	 */
	public static void loadSubject(String subjectCode, final Handler handler, final int setid) {
		// An empty code returns without sending any message, so the handler never hears back.
		if (TextUtils.isEmpty(subjectCode))
			return;
		Object co = getSubjectCache();
		// A cache hit sends what 1 at once, with the cached detail as obj and setid as arg1, and
		// makes no request.
		if (co != null && ((Map<String, GlobalModel.VideoDetail>) co).get(subjectCode) != null) {
			GlobalModel.VideoDetail vo = ((Map<String, GlobalModel.VideoDetail>) co).get(subjectCode);
			if (vo != null) {
				Message msg = handler.obtainMessage();
				msg.what = 1;
				msg.arg1 = setid;
				msg.obj = vo;
				handler.sendMessage(msg);
				return;
			}
		}
		// The query carries the subject code, the risk area code as desc, and the app version.
		String url = UrlBuilder.joinUrl(DomainUtil.httpHost("vod"), ResManager.getInstance().getString(R.string.vod_subject),
				new UrlBuilder().addParam("code", subjectCode)
				.addParam("desc", AppShareManager.getInstance().getRiskAreaCode())
				.addParam("appVersion", CommonUtil.getAppVersion(CommonUtil.getAppContext())));
		SubjectParser parser = new SubjectParser();
		parser.setSubjectCode(subjectCode);
		EventParams.IFeedback feedback = new EventParams.IFeedback() {

			@Override
			public <T> void processFeedback(int feedId, String msg, boolean success, T result) {
				// Success sends what 1 with the parsed VideoDetail, and failure sends what 2 with
				// no obj; both carry setid in arg1 so callers can tell separate loads apart.
				if (handler != null) {
					if (success) {
						GlobalModel.VideoDetail resultVo = (GlobalModel.VideoDetail) result;
						Message msg1 = handler.obtainMessage();
						msg1.what = 1;
						msg1.arg1 = setid;
						msg1.obj = resultVo;
						handler.sendMessage(msg1);
					} else {
						Message msg2 = handler.obtainMessage();
						msg2.what = 2;
						msg2.arg1 = setid;
						handler.sendMessage(msg2);
					}
				}
			}
		};
		HttpRequest.getRequest(url, feedback, new InputOutputTask[]{parser});// 解析的任务
	}

	/**
	 * After removal, the next loadSubject for this code requests it again.
	 */
	public static void removeCachedSubject(String subjectCode) {
		if (getSubjectCache() != null) {
			Map<String, GlobalModel.VideoDetail> subjectCaches = (Map<String, GlobalModel.VideoDetail>) getSubjectCache();
			if (subjectCaches != null && !TextUtils.isEmpty(subjectCode)) {
				subjectCaches.remove(subjectCode);
			}
		}
	}
	
	/**
	 * 获取已加载专题缓存
	 * @return
	 */
	public static Object getSubjectCache() {
		return CommonUtil.getMemoryValue("com.app.sub.subjectinfo");
	}

	/**
	 * 判断栏目包内是否有数据
	 * @param data 专题详情数据
	 * @return
	 */
	public static boolean hasPlayableItems(GlobalModel.VideoDetail data) {
		// Only the group at key 0 is checked, which SubjectParser fills from the first
		// subjectItems entry.
		if (data != null && data.iconCache != null && data.iconCache.size() > 0
				&& data.iconCache.get(0).items != null
				&& data.iconCache.get(0).items.size() > 0)
			return true;
		return false;
	}
	
	/**
	 * 构建专题播放数据
	 * 将专题数据转化为播放器PlayData
	 * @param subData 专题详情数据
	 * @param rect 播放窗口位置
	 * @return
	 */
	public static PlayData buildPlayData(Object subData, Rect rect) {
		PlayData playData = null;
		if (subData != null) {
			GlobalModel.VideoDetail data = (GlobalModel.VideoDetail) subData;
			// hasPlayableItems guarantees a non-empty first group, so playList.get(0) below always
			// has an element.
			if (hasPlayableItems(data)) {
				List<GlobalModel.NavigationInfo> subItems = data.iconCache.get(0).items;
				List<PlayInfo> playList = toPlayItems(subItems);
				// The first item supplies the start ids and content type, and playback starts at
				// index 0 with the whole list in the play list helper; listContentType comes from
				// albumSid, which the parser fills from the subject's contentType.
				PlayInfo playInfo = playList.get(0);
				PlayData.Builder builder = new PlayData.Builder();
				builder.listContentType(data.albumSid);
				builder.contentType(playInfo.getContentType());
				builder.rect(rect);
				builder.pid(playInfo.getPid());
				builder.sid(playInfo.getSid());
				builder.vid(playInfo.getVid());
				builder.playMode(PlayDefine.PlayMode.MODE_COMBINATION)
				.playIndex(0);
				builder.playListHelper(SinglePagePlayListHelper.create(playList));
				playData = builder.create();
			}
		}
		return playData;
    }

	public static List<PlayInfo> toPlayItems(List<GlobalModel.NavigationInfo> data) {
		List<PlayInfo> items = null;
		if (data == null)
			return null;
		items = new ArrayList<PlayInfo>();
		for (GlobalModel.NavigationInfo vo : data) {
			PlayInfo info = new PlayInfo();
			// The item's contentType is kept unless the link type overrides it, so type 7 becomes
			// "live" even though the parser stored "vodlive". Types 95 and 96 set only ids, and
			// any other type leaves sid unset.
			String contentType = vo.contentType;
			if (27 == vo.linkType) {// 专题活动中的微直播
				contentType = "webcast";
				info.sid = vo.linkValue;
			} else if (7 == vo.linkType) {// 专题活动中的直播
				contentType = "live";
				info.sid = vo.linkValue;
			} else if (95 == vo.linkType) {// 专题活动中的单个点播
				info.sid = vo.linkValue;
			} else if (96 == vo.linkType) {// 专题活动中的单个视频
				info.sid = vo.linkValue;
				info.pid = vo.parentSid;
			}
			info.contentType = contentType;
			info.title = vo.title;
			info.imgUrl = vo.imgUrl;
			// An ad item gets a play URL entry only when extra6 is non-empty, and extra7 becomes
			// its source.
			if ("ad_video".equals(contentType)) {// 类型是广告
				if (!TextUtils.isEmpty(vo.extra6)) {
					VideoItem vi = new VideoItem();
					vi.source = vo.extra7;
					vi.playUrl = vo.extra6;
					info.getPlayList().add(vi);
				}
			}
			// extraData is wrapped under the key "subject.sequence.ad.key"; without it, expandData
			// is null.
			if (vo.extraData != null) {
				Map<String, Object> exData = new HashMap<String, Object>();
				exData.put("subject.sequence.ad.key", vo.extraData);
				info.expandData = exData;
			} else {
				info.expandData = null;
			}
			items.add(info);
		}
		return items;
	}

}
