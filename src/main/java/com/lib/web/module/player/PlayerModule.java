/*
 * Drives a single embedded video player from numeric actions and queries sent by the web layer.
 * executeAction always calls ensurePlayer first, so the player is created lazily on the first
 * action and attached to the nearest FocusManagerLayout above the web layout; queryValue returns
 * "" until that happens. A location action stores a rectangle that every later start reuses,
 * shifted by adjustRect into the parent layout's coordinates. The listener keeps the play-time
 * fields and the ad/program timer up to date and sends full-screen and exit reports back through
 * the web layout.
 */
package com.lib.web.module.player;

import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.telvino.lib.uisdk.util.DirectionUtils;
import com.telvino.lib.uisdk.util.ScaleUtil;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.hm.playsdk.PlayerView;
import com.hm.playsdk.base.AbstractPlayerEventListener;
import com.hm.playsdk.base.IPlayerEventListener;
import com.hm.playsdk.define.PlayData;
import com.hm.playsdk.define.msg.MsgPlayEvent;
import com.hm.playsdk.info.PlayInfoCenter;
import com.hm.playsdk.log.PlayUtil;
import com.lib.service.ServiceManager;
import com.lib.web.define.PlayTimer;
import com.lib.web.module.WebModule;
import com.lib.web.view.FocusWebManagerLayout;

import org.json.JSONException;
import org.json.JSONObject;
import com.hm.playsdk.define.PlayDefine;

public class PlayerModule extends WebModule {
	private static final String TAG = "ScalePlayModule";
	public static final String KEY_PLAY_CONTENTTYPE = "contentType";
	public static final String KEY_PLAY_SID = "sid";
	public static final String KEY_PLAY_TITLE = "title";
	public static final String KEY_PLAY_SHOWQR = "qrcode";
	public static final String KEY_PLAY_LINKTYPE = "linkType";

	public static final String KEY_TRAILLER_RECT_LEFT = "left";
	public static final String KEY_TRAILLER_RECT_TOP = "top";
	public static final String KEY_TRAILLER_RECT_WIDTH = "width";
	public static final String KEY_TRAILLER_RECT_HEIGHT = "height";

	private PlayerView playerView;
	private FocusWebManagerLayout webLayout;
	private PlayData playData;
	/**
	 * 0 = normal, 1 = stored via playerView.store(), 2 = shifted off screen while still playing;
	 * set only by setScreenMode and startPlayUrl.
	 */
	private int screenMode;//当前播放的大小模式
	/**
	 * 0 means the player was brought to the front, 1 means the web view was; reported as-is by
	 * query 100005.
	 */
	private int zOrder; // 层级

	private long curPlayTime;
	private long totalPlayTime;
	
	private PlayTimer playTimer;//广告和长视频播放计时，用于广告，长视频时长统计
	/**
	 * Sent as the hasPlayed flag in every full-screen report, so the page can tell whether
	 * playback had actually begun.
	 */
	private boolean hasPlayed;//标识是否已有播放行为，切换节目前重置为false

	/**
	 * Empty until a location action arrives; every start path reads it, so the location should be
	 * sent before starting.
	 */
	private Rect rect = new Rect();
	private boolean started = false;

	public PlayerModule(FocusWebManagerLayout layout) {
		webLayout = layout;
		playTimer = new PlayTimer();//创建播放计时类
	}

	@Override
	public void executeAction(int type, String jsonParams) {
		// Runs before the switch, so every case can use playerView without a null check.
		ensurePlayer();

		JSONObject data;
		switch (type) {
		case 100001: {
			// 设置位置信息
			ServiceManager.getLogService().publish(TAG, "location:" + jsonParams);
			try {//缩放比例常量1.5
				data = new JSONObject(jsonParams);
				// Page units are multiplied by 1.5 and then scaled, e.g. left 100, top 50, width
				// 200, height 100 gives 150, 75, 450, 225 before ScaleUtil.scale.
				rect.left = (int) ScaleUtil.scale(data.getInt("left") * 1.5f);
				rect.top = (int) ScaleUtil.scale(data.getInt("top") * 1.5f);
				rect.right = (int) ScaleUtil.scale((data.getInt("width") + data.getInt("left")) * 1.5f);
				rect.bottom = (int) ScaleUtil.scale((data.getInt("height") + data.getInt("top")) * 1.5f);

				// While the player is not alive, the rect is only stored and is applied by the
				// next start.
				if (playerView.isAlive()) {
					playerView.changeRect(adjustRect(rect));
				}
			} catch (JSONException e) {
				ServiceManager.getLogService().publish(TAG, "location JSONException:" + e);
			}
			break;
		}
		case 100002: {
			// 开始播放
			ServiceManager.getLogService().publish(TAG, "startPlay:" + jsonParams);

			try {
				data = new JSONObject(jsonParams);

				PlayData.Builder builder = new PlayData.Builder();
				builder.contentType(data.getString(KEY_PLAY_CONTENTTYPE));

				String sid = data.getString(KEY_PLAY_SID);
				if (!TextUtils.isEmpty(sid)) {
					// "a|b" yields pid a, sid b and an empty vid; a single value "v" yields vid v
					// with empty pid and sid; three or more parts leave all three ids unset.
					String[] sids = sid.split("\\|");
					if (sids != null) {
						if (sids.length == 1) {
							builder.pid("");
							builder.sid("");
							builder.vid(sids[0]);
						} else if (sids.length == 2) {
							builder.pid(sids[0]);
							builder.sid(sids[1]);
							builder.vid("");
						}
					}
				}

				builder.title(data.getString(KEY_PLAY_TITLE));

				String qrcode = "";
				if (data.has(KEY_PLAY_SHOWQR)) {
					qrcode = data.getString(KEY_PLAY_SHOWQR);
				}

				// The stored rect is shifted into parent-layout coordinates, so it must have been
				// set by 100001 beforehand.
				builder.rect(adjustRect(rect));

				playerView.startPlay(builder.create());
				playerView.setVisibility(View.VISIBLE);
				started = true;
			} catch (JSONException e) {
				ServiceManager.getLogService().publish(TAG, "startPlay JSONException:" + e);
			}
			break;
		}
		case 100003:
			// 暂停播放
			ServiceManager.getLogService().publish(TAG, "pause");
			playerView.setPlayStatus(PlayDefine.PLAY_STATUS.SET_PLAYPAUSE, false);
			break;
		case 100004:
			// 继续播放
			ServiceManager.getLogService().publish(TAG, "resume");
			playerView.setPlayStatus(PlayDefine.PLAY_STATUS.SET_PLAYPAUSE, true);
			break;
		case 100005: {
			// seek
			ServiceManager.getLogService().publish(TAG, "seek:" + jsonParams);
			try {
				// jsonParams must be a bare integer string; anything else is logged and no seek is
				// made.
				int time = Integer.valueOf(jsonParams);
				playerView.setPlayStatus(PlayDefine.PLAY_STATUS.SET_PLAYTIME, time);
			} catch (NumberFormatException e) {
				ServiceManager.getLogService().publish(TAG, "seek NumberFormatException:" + e);
			}
			break;
		}
		case 100006:
			// 切大模式
			ServiceManager.getLogService().publish(TAG, "large");
			playerView.setPlayStatus(PlayDefine.PLAY_STATUS.SET_SCALEMODE, true);
			break;
		case 100007:
			// 切小模式
			ServiceManager.getLogService().publish(TAG, "small");
			playerView.setPlayStatus(PlayDefine.PLAY_STATUS.SET_SCALEMODE, false);
			break;
		case 100008:
			// 停止播放
			ServiceManager.getLogService().publish(TAG, "stopPlay");
			playerView.setPlayStatus(PlayDefine.PLAY_STATUS.SET_STOPPLAY, true);
			break;
		// 100100 and 100200 take the same URL-based start path.
		case 100100:
			startPlayUrl(jsonParams);
		    break;

		case 100200:
			startPlayUrl(jsonParams);
			break;
		case 100201:
			// Parsed without a catch, so a non-numeric value throws out of executeAction.
			int screenIndex = Integer.parseInt(jsonParams);
			setScreenMode(screenIndex);
			break;
		case 100202:
			int zorder = Integer.parseInt(jsonParams);
			setLayer(zorder);
			break;
		}
	}

	private void setLayer(int zorder) {
		// Values other than 0 and 1 are ignored and leave zOrder unchanged.
		switch (zorder) {
		case 0:
			zOrder = 0;
			playerView.bringToFront();
			break;
		case 1:
			zOrder = 1;
			webLayout.getWebView().bringToFront();
			break;
		}
	}

	private void setScreenMode(int screenIndex) {
		if(playerView != null){
			switch (screenIndex) {
            case 0:
                screenMode = 0;
                playerView.setTranslationY(0);
                playerView.resume();
                break;
			case 1:
				screenMode = 1;
                playerView.store();
                break;
            case 2:
            	//视频缩小模式，保持画面继续播
                screenMode = 2;
                // Moves the view down by its own height plus 100 px, so it leaves the visible area
                // but keeps playing.
                playerView.setTranslationY(playerView.getHeight()+100);
                break;
			}
		}

	}

	private void startPlayUrl(String jsonParams) {
		try {
			//stop previous playlist playing
			if (null != playData && null != PlayInfoCenter.getInstance().playListHelper) {
				playData.setPlayListHelper(null);
				PlayInfoCenter.registPlayListHelper(null, false);
			}
			
			// A null result (unparseable input) skips both the rect change and the start.
			playData = PlayData.UrlParser.parse(jsonParams);
			if (playData != null && rect != null) {
				playData.changeRect(adjustRect(rect));
			}

			if (playData != null) {
				playerView.startPlay(playData);
			}
			// A mode of 2 survives a new start; 0 or 1 is reset to 0.
			if (screenMode == 2){
                screenMode = 2;
            } else {
                screenMode = 0;
            }

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public String queryValue(int type) {
		String value;
		// True before the first executeAction, since only ensurePlayer creates the view.
		if (playerView == null) {//未创建播放器时返回空
			return "";
		}
		switch (type) {
		case 100003: {
			//大小窗
			Object isSmallObject = playerView.getPlayStatus(PlayDefine.PLAY_STATUS.GET_SCALEMODE);
			PlayUtil.logTaggedDebug(TAG, "get scaleMode:" + isSmallObject);
			// "1" means small, "0" large; if the player gives back no Boolean, the stored
			// screenMode number is returned instead.
			if (isSmallObject instanceof Boolean) {
				boolean isSmall = (Boolean) isSmallObject;
				value = isSmall ? "1" : "0";
				return value;
			}
			//无法获取时返回播放模式
			value = screenMode + "";
			return value;

		}
		case 100001: {
			PlayUtil.logTaggedDebug(TAG, "get curPlayTime:" + curPlayTime);
			value = String.valueOf(curPlayTime);
			return value;
		}
		case 100002: {
			PlayUtil.logTaggedDebug(TAG, "get total PlayTime:" + totalPlayTime);
			value = String.valueOf(totalPlayTime);
			return value;
		}
		case 100005:
			value = zOrder + "";
			return value;
		case 19: {
			//返回广告、长视频播放时长
			String result = getPlayTimeInfo();
			PlayUtil.logTaggedDebug(TAG, "get curPlayTime:" + result);
			return result;
		}
		case 100004: {
			//返回播放模式结果
				value = screenMode + "";
				return value;
			}
		default:
			return "";
		}
	}

	private void ensurePlayer() {
		if (playerView == null) {
			// The view fills its new parent; if no FocusManagerLayout is found it is created but
			// never added to the hierarchy.
			playerView = new PlayerView(webLayout.getContext());
			FocusManagerLayout parent = DirectionUtils.findFocusManagerLayout(webLayout);
			if (parent != null) {
				parent.addView(playerView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			}
			// Registered once with the view's creation, so the fields below track only this
			// player.
			playerView.setPlayEventListener(playerListener);
		}
	}

	/**
	 * 将广告时长和主体内容时长封装至Json格式String中，时间为毫秒。
	 * @return 包含adPlayTime（广告时长）和programPlayTime（主体内容时长）的Json字符串
	 * 
	 */
	private String getPlayTimeInfo() {
		// Index 0 is written as adPlayTime and index 1 as programPlayTime.
		long[] picCurTime = playTimer.getTimes();
		JSONObject response = new JSONObject();
		try {
			response.put("status", "200");
			response.put("adPlayTime", picCurTime[0]);
			response.put("programPlayTime", picCurTime[1]);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return response.toString();
	}

	private IPlayerEventListener playerListener = new AbstractPlayerEventListener() {
		@Override
		public void onPreparePlayInfo(String url, com.hm.playsdk.info.base.PlayInfo info, int position) {
			super.onPreparePlayInfo(url, info, position);
			//切换播放前修改状态
			hasPlayed = false;
			curPlayTime = 0;
			totalPlayTime = 0;
			//切新节目后重置计时器
			playTimer.reset();
			ServiceManager.getLogService().develop(TAG, "Player, onPreparePlayInfo");
		};

		@Override
		public void onPlayTimeChanged(long playTime, long duration, long totalDuration) {
			super.onPlayTimeChanged(playTime, duration, totalDuration);
			// 回传当前的时间
			curPlayTime = playTime;
			totalPlayTime = totalDuration;
		};

		@Override
		public void exit(String from) {
			super.exit(from);
			String reason = "";
			// "playendexit" maps to normalExit, "backexit" or "userexit" to userExit, and any
			// other source, including null, to errorExit.
			if ("playendexit".equals(from)) {
				reason = "normalExit";
			} else if ("backexit".equals(from) || "userexit".equals(from)) {
				reason = "userExit";
			} else {
				reason = "errorExit";
			}
			webLayout.pushExitInfo(1007, reason);
		}

		@Override
		public Object onPlayEvent(MsgPlayEvent event) {
			if (event == null) {
				return super.onPlayEvent(event);
			}

			Object ret = null;
			switch (event.getMsgId()) {
			// Events 3 and 4 send full-screen true and false, 10 starts the timer and 23 resumes
			// it; both of the latter mark hasPlayed.
			case 3:
				reportFullScreen(true);
				break;
			case 4:
				reportFullScreen(false);
				break;
			case 10:
				hasPlayed = true;
				playTimer.start();
				break;
			case 23:
				//恢复播放
				 hasPlayed = true;
				 playTimer.resume();
				break;
			default:
				break;
			}

			ServiceManager.getLogService().develop(TAG, "Player, PLAYEVENT=" + event.getMsgId());
			// The superclass handler runs after the local handling for every non-null event, and
			// its result is returned.
			ret = super.onPlayEvent(event);
			return ret;
		}

		public void reportFullScreen(boolean isFull) {
			ServiceManager.getLogService().develop(TAG, "Player, onPlayFullScreen isFull=" + isFull);

			JSONObject response = new JSONObject();
			try {
				response.put("status", "200");
				response.put("hasPlayed", hasPlayed);
				response.put("isFull", isFull);
				// Posts event 1003 with a payload such as
				// {"status":"200","hasPlayed":true,"isFull":false}.
				webLayout.getDispatcher().postExecEvent(1003, response.toString());
				ServiceManager.getLogService().develop(TAG, "send Window info: " + response.toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
		};

	};

	/**
	 * 修正视频坐标
	 */
	private Rect adjustRect(Rect value) {

		try {
			// Without an ancestor FocusManagerLayout the rect is returned unchanged.
			FocusManagerLayout layout = DirectionUtils.findFocusManagerLayout(webLayout);
			if (layout == null) {
				return value;
			}
			Rect rect = new Rect();
			webLayout.getDrawingRect(rect);
			// Converts the web layout's own drawing rect into the parent layout's coordinates,
			// giving the web layout's offset inside it.
			layout.offsetDescendantRectToMyCoords(webLayout, rect);
			// With a zero offset the same object is returned, not a copy; otherwise a shifted
			// copy, e.g. offset (20, 30) moves left 150 to 170 and top 75 to 105.
			if (rect.top != 0 || rect.left != 0) {
				Rect newRc = new Rect(value);
				newRc.offset(rect.left, rect.top);
				return newRc;
			}
		} catch (Exception e) {
			ServiceManager.getLogService().publish(TAG, "calc rect error", e);
		}

		return value;
	}
}
