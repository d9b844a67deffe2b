/*
 * Runs one playback session and routes its messages. The constructor builds the presenters, the
 * model manager and a TvbPlayer that draws into a black container placed under the PlayerView's
 * other children. It also registers for controller messages and for outside play-control messages.
 * Callers then use open to load presenters, take the wake lock and hand over the play data, and
 * start to show preload and begin an info session. Messages reaching onMsg are sorted by
 * dispatchMsg to the view, the model or the event listener, and player errors end in dialogs whose
 * buttons call exitPlayer. stopPlay tears everything down once and clears the shared
 * PlayInfoCenter state.
 */
package com.hm.playsdk.controller;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.hm.playsdk.PlayerView;
import com.hm.playsdk.stats.BiStatsManager;
import com.hm.playsdk.base.IPlayBase;
import com.hm.playsdk.base.IPlayerEventListener;
import com.hm.playsdk.define.PlayAdController;
import com.hm.playsdk.define.PlayData;
import com.hm.playsdk.define.PlayDefine;
import com.hm.playsdk.define.VideoItem;
import com.hm.playsdk.define.msg.ControllerExtraMsg;
import com.hm.playsdk.define.msg.ControllerMsg;
import com.hm.playsdk.define.msg.ControllerStrMsg;
import com.hm.playsdk.define.msg.IMsgReceiver;
import com.hm.playsdk.define.msg.IPlayMsg;
import com.hm.playsdk.define.msg.MsgDefine;
import com.hm.playsdk.define.msg.MsgPlayEvent;
import com.hm.playsdk.log.PlayUtil;
import com.hm.playsdk.event.MsgDispatcher;
import com.hm.playsdk.event.PlayMsgCenter;
import com.hm.playsdk.helper.TempPlayRecordHelper;
import com.hm.playsdk.helper.PeriodicTipHelper;
import com.hm.playsdk.helper.vodPlayList.IPlayListHelper;
import com.hm.playsdk.info.PlayInfoCenter;
import com.hm.playsdk.info.PlayInfoManager;
import com.hm.playsdk.info.base.IPlayInfoRequest;
import com.hm.playsdk.info.base.PlayInfo;
import com.hm.playsdk.info.impl.PlayInfoRequestDispatcher;
import com.hm.playsdk.info.impl.channellive.ChannelLivePlayInfoRequester;
import com.hm.playsdk.info.impl.cycle.CyclePlayInfoRequester;
import com.hm.playsdk.info.impl.defaults.VodPlayInfoRequester;
import com.hm.playsdk.info.impl.sportlive.SportLivePlayInfoRequester;
import com.hm.playsdk.info.impl.webcast.WebCastPlayInfoRequester;
import com.hm.playsdk.mid.base.IPlayerCallBack;
import com.hm.playsdk.mid.moretv.TvbPlayer;
import com.hm.playsdk.model.base.ModelManager;
import com.hm.playsdk.model.base.PlayModelDefine;
import com.hm.playsdk.player.PlayBIHelper;
import com.hm.playsdk.store.PlaySettings;
import com.hm.playsdk.viewModule.PresenterManager;
import com.hm.playsdk.viewModule.ViewMessages;
import com.hm.playsdk.viewModule.base.IPlayPresenter;
import com.hm.playsdk.viewModule.preload.vod.VodPreloadModel;
import com.lib.core.AppInitializer;
import com.lib.router.AppRouterUtil;
import com.lib.view.widget.dialog.DialogWindow;
import com.lib.cache.storage.StorageManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 播放实际控制类
 */
public class PlayController implements IPlayBase, IMsgReceiver {

	/**
	 * 播放器上下文.
	 */
	protected Context context;
	/**
	 * 播放器提示信息.
	 */
	protected PresenterManager viewModule;
	/**
	 * 底层视频数据模块.
	 */
	protected ModelManager model;
	/**
	 * 底层视频展示播放器.
	 */
	protected TvbPlayer player;

	/**
	 * Outside listener for start, info and tip callbacks, play events and exit. It gets a chance
	 * to handle player errors after the info requester. setEventListener also registers it with
	 * the model as a time listener.
	 */
	protected IPlayerEventListener playerEventListener;

	/**
	 * start checks this view's visibility before playing; when it is null, start does not check
	 * visibility at all.
	 */
	private PlayerView playerView;
	/**
	 * 标识是停止.
	 */
	private boolean stopped;
	/**
	 * 控制播放.
	 */
	private IMsgReceiver controlMsgReceiver = new IMsgReceiver() {

		@Override
		public Object onMsg(IPlayMsg msg) {
			// Ids 0 (resume), 1 (stop) and 2 (pause) come in through MsgDispatcher under
			// msgOutPlayControll. Other ids are ignored, and every id returns null. stopPlay
			// unregisters this message type, so nothing arrives here after a stop.
			switch (msg.getMsgId()) {
			case 0:// 继续播放.

				player.setPauseStatus(false, false);

				break;
			case 1: // 退出播放
				stopPlay();

				break;
			case 2: // 暂停播放
			{
				// Pause passes true twice where resume passes false twice. Only the pause also
				// changes the play data's jump type, to 2.
				player.setPauseStatus(true, true);
				PlayInfoCenter.getPlayData().changeJumpType(2);
				break;
			}

			}
			return null;
		}
	};

	/**
	 * 接收消息.
	 * 
	 * @param msg
	 *            消息
	 * @return Object
	 */
	@Override
	public Object onMsg(IPlayMsg msg) {
		// stopped is set only by stopPlay and never cleared, so after a stop every controller
		// message returns null without being handled. The cast assumes only ControllerMsg objects
		// are sent under msgController.
		if (stopped) {
			return null;
		}

		return dispatchMsg((ControllerMsg) msg);
	}

	/**
	 * 构造方法.
	 * 
	 * @param context
	 *            播放器上下文
	 * @param playerView
	 *            播放器视图
	 * @param data
	 *            播放数据
	 */
	public PlayController(Context context, final PlayerView playerView,
			PlayData data) {
		// This registration is what brings PlayMsgCenter controller messages, including ones this
		// class sends itself, back into onMsg.
		PlayMsgCenter.getInstance().registerReceiver(this,
				MsgDefine.MsgType.msgController);
		this.context = context;
		this.playerView = playerView;
		viewModule = new PresenterManager(context, playerView);
		player = new TvbPlayer();
		model = new ModelManager();
		// The player renders into this black container, added at index 0 so it sits beneath the
		// view's other children. It is stored as params.container so stopPlay can empty it and
		// make it transparent.
		RelativeLayout tempView = new RelativeLayout(playerView.getContext());
		tempView.setBackgroundColor(Color.BLACK);
		playerView.addView(tempView, 0,
				new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.MATCH_PARENT));
		player.initPlayer(context, tempView, data.getRect());

		PlayInfoCenter.getPlayParams().container = tempView;
		PlayInfoCenter.getPlayParams().context = context;
		// The flag is only ever set to true here; a non-Yueyu channel leaves any earlier value
		// unchanged.
		if (data != null && data.isYueyuChannel()) {
			PlayInfoCenter.getPlayParams().yueyuChannel = true;
		}
		MsgDispatcher.getInstance().registerReceiver(controlMsgReceiver,
				MsgDefine.MsgType.msgOutPlayControll);

		// Init-end timing is marked only when a BI action is currently active.
		if (BiStatsManager.getInstance().getCurrentAction() != null){
			BiStatsManager.getInstance().getCurrentAction().markInitEnd();
		}

	}
	/**
	 * 打开播放.
	 * 
	 * @param context
	 *            播放器上下文
	 * @param playerView
	 *            播放器视图
	 * @param data
	 *            播放数据
	 */
	public void open(Context context, PlayerView playerView,
			PlayData data) {
		// stopPlay sets viewModule to null, so open rebuilds it from the given context and view.
		if (viewModule == null) {
			viewModule = new PresenterManager(context, playerView);
		}

		viewModule.loadCombination(data);

		// The periodic tip helper started here is stopped again in stopPlay.
		PeriodicTipHelper.getInstance().start();
		// The history setting follows skip-title only in play mode MODE_VOD.
		if (data != null && data.getPlayMode() == PlayDefine.PlayMode.MODE_VOD) {
			player.setHistoryEnabled(PlaySettings.isSkipTitleTrailer());
		}

		// The wake lock is requested through the model before message ACTION_CHANGEPLAY hands the
		// play data on.
		dispatchModelMsg(new ControllerStrMsg(PlayModelDefine.ID.ACTION_PLAYWAKELOCK,
				"acquireWakeLock"));
		// Sent through PlayMsgCenter rather than dispatchModelMsg, so it reaches the model through
		// onMsg and is dropped if the controller is already stopped.
		PlayMsgCenter.getInstance().sendMsg(
				new ControllerStrMsg(PlayModelDefine.ID.ACTION_CHANGEPLAY, data));
	}
	/**
	 * 开始播放.
	 */
	public void start() {

		PlayUtil.logDebug("startInfo PlayerView "
				+ (playerView != null ? playerView.getVisibility() : " is null"));

		if (playerView != null) {
			// Any visibility other than VISIBLE (INVISIBLE or GONE) ends start before
			// startRequested is set. A later start call, such as from a requestPlayData message,
			// tries again.
			int visibility = playerView.getVisibility();
			if (visibility != View.VISIBLE) {
				return;
			}
		}

		PlayAdController params = PlayInfoCenter.getPlayParams();
		if (params != null) {
			params.startRequested = true;
		}

		// Event 25 goes to the listener through handlePlayEvent, and null comes back when no
		// listener is set. The preload presenter is shown when that answer is Boolean true or when
		// the player has no play rect yet.
		Object object = PlayMsgCenter.getInstance().sendMsgForResult(
				new MsgPlayEvent(25));

		if (!checkReady() || (object instanceof Boolean && ((Boolean)
				object).booleanValue())) {
			if (viewModule != null) {
				viewModule.show("preload", null, null);
			}
		}

		object = PlayMsgCenter.getInstance().sendMsgForResult(
				new MsgPlayEvent(30));
		// Only an Integer answer to event 30 updates coverLogoMargin; any other answer keeps the
		// previous margin.
		if (object instanceof Integer && params != null) {
			params.coverLogoMargin = (Integer) object;
		}

		IPlayInfoRequest requester = PlayInfoCenter.getInstance().infoRequester;
		boolean keepSession = false;

		// Only a dispatcher wrapping one of its requesters (vod, cycle and the live kinds) begins
		// an info session. In that case the id 1 controller message is not sent.
		if (requester instanceof PlayInfoRequestDispatcher) {
			// The dispatcher is unwrapped so the kind of requester inside it can be checked.
			requester = ((PlayInfoRequestDispatcher) requester).getRequester();

			if (requester instanceof VodPlayInfoRequester
					|| requester instanceof CyclePlayInfoRequester
					|| requester instanceof WebCastPlayInfoRequester || requester instanceof ChannelLivePlayInfoRequester
					|| requester instanceof SportLivePlayInfoRequester) {
				PlayInfoCenter.getManager().beginSession();
				keepSession = true;
			}
		}

		// A null requester, a requester that is not a dispatcher, or a dispatcher wrapping another
		// kind all lead here. The playerError then goes through the onError branch of dispatchMsg.
		if (!keepSession) {
			PlayMsgCenter.getInstance().sendMsg(
					new ControllerMsg(ControllerMsg.onError, PlayDefine.ErrorType.playerError));
		}

	}

	/**
	 * Subclasses are tested in this order, and only a message matching none of them reaches the id
	 * switch. The result is null for unknown ids and for onInfoReady, onError, refreshTime,
	 * refreshSpeed and exit; the view, model and listener branches return whatever they produce.
	 */
	public Object dispatchMsg(ControllerMsg msg) {
		Object obj = null;
		if (msg instanceof ControllerExtraMsg) {
			obj = dispatchViewMsg((ControllerExtraMsg) msg);
		} else if (msg instanceof MsgPlayEvent) {
			obj = handlePlayEvent((MsgPlayEvent) msg);
		} else if (msg instanceof ControllerStrMsg) {
			obj = dispatchModelMsg((ControllerStrMsg) msg);
		} else {
			switch (msg.getMsgId()) {
			case ControllerMsg.onInfoReady:
				this.prepareStart();
				break;
			case ControllerMsg.onError: {

				PlayAdController params = PlayInfoCenter.getPlayParams();
				// While watchAllEpisodes is set, errors are dropped here with no dialog and no
				// model call.
				if (params != null && params.watchAllEpisodes) {

				} else {
					// Error 9 first sends play event 21 and then goes straight to handleError.
					// Every other error goes to the model's completePlayError first, and only an
					// explicit Boolean false reaches handleError. A true, null or non-Boolean
					// answer ends handling there.
					if (msg.getObj() instanceof Integer
							&& (Integer) msg.getObj() == 9) {
						PlayMsgCenter.getInstance().sendMsg(
								new MsgPlayEvent(21));
						handleError(msg.getObj());
					} else {
						Object handled = model.dispatch(player, PlayModelDefine.ID.ACTION_COMPLETE,
								"completePlayError", msg.getObj());
						if (handled instanceof Boolean && !(Boolean) handled) {
							handleError(msg.getObj());
						}
					}

				}

			}
				break;
			case ControllerMsg.refreshTime:
				reportTime();

				break;
			case ControllerMsg.refreshSpeed: // 记录拖动速度
				reportSpeed();

				break;
			case ControllerMsg.exit: // 播放释放
				exitPlayer(msg.getArg1());
				break;
			case ControllerMsg.requestPlayData:// 开始播放.
				this.start();
				obj = true;
				break;
			case ControllerMsg.hideView: {// 请求焦点.
				if (viewModule != null) {
					viewModule.focusById(msg.getArg1());
				}
				obj = true;
				break;
			}
			case ControllerMsg.onStartPlay: {// 开始播放.

				// The info manager is told about the start before the listener hears of it.
				PlayInfoCenter.getManager().notifyStartPlay();

				if (playerEventListener != null) {
					PlayInfo info = PlayInfoCenter.getPlayInfo();
					int index = PlayInfoCenter.getPlayData().getPlayIndex();
					PlayInfo playList = null;
					// Without a play-list helper the listener receives null for the list item; the
					// index still comes from the play data.
					IPlayListHelper listHelper = PlayInfoCenter.getInstance().playListHelper;
					if (listHelper != null) {
						playList = listHelper.getItemData(index);
					}

					playerEventListener.onStartPlay(info, playList, index);
				}

				obj = true;
				break;
			}
			case ControllerMsg.preparePlayInfo:// 准备播放信息.
				if (playerEventListener != null) {
					int index = PlayInfoCenter.getPlayData().getPlayIndex();
					PlayInfo playList = null;
					IPlayListHelper listHelper = PlayInfoCenter.getInstance().playListHelper;
					if (listHelper != null) {
						playList = listHelper.getItemData(index);
					}
					// Unlike the other listener callbacks, this one passes the sid instead of a
					// PlayInfo.
					playerEventListener.onPreparePlayInfo(PlayInfoCenter
							.getPlayData().getSid(), playList, index);
				}
				obj = true;
				break;
			case ControllerMsg.requestPlayInfoSuccess:// 获取播放信息，成功.
				if (playerEventListener != null) {
					PlayInfo info = PlayInfoCenter.getPlayInfo();
					int index = PlayInfoCenter.getPlayData().getPlayIndex();
					PlayInfo playList = null;
					IPlayListHelper listHelper = PlayInfoCenter.getInstance().playListHelper;
					if (listHelper != null) {
						playList = listHelper.getItemData(index);
					}
					playerEventListener.onPlayInfoReady(info, playList, index);
				}
				obj = true;
				break;
			case ControllerMsg.onTipClick:
				if (playerEventListener != null) {
					PlayInfo info = PlayInfoCenter.getPlayInfo();
					int index = PlayInfoCenter.getPlayData().getPlayIndex();
					PlayInfo playList = null;
					IPlayListHelper listHelper = PlayInfoCenter.getInstance().playListHelper;
					if (listHelper != null) {
						playList = listHelper.getItemData(index);
					}
					playerEventListener.onTipClick(info, playList, index);
				}
				obj = true;
				break;
			}
		}

		return obj;
	}

	/**
	 * 记录拖动速度
	 */
	private void reportSpeed() {
		if (player != null) {
			Map<String, Object> map = new HashMap<String, Object>();
			// Only the progress speed is sent here, under the same updateTime action that
			// reportTime uses with its fuller map.
			map.put("speed", player.getProgressTime());
			dispatchModelMsg(new ControllerStrMsg(PlayModelDefine.ID.ACTION_REFRESH,
					"updateTime", map));
		}
	}

	/**
	 * Exit types come from the dialogs (errorexit, neterrorexit, nocopyrightexit, expiredexit,
	 * checkvipbackexit, notsupportexit) or from an exit message. Every type is reported to BI and
	 * saves the temp record. Only "backexit" also asks the requester to save a play record with
	 * true, and the listener's exit is skipped while watchAllEpisodes is set.
	 */
	private void exitPlayer(String type) {
		PlayBIHelper.reportExitEvent(type);
		TempPlayRecordHelper.getInstance().saveTempPlayRecord();
		if ("backexit".equals(type)) {
			IPlayInfoRequest request = PlayInfoCenter.getInstance().infoRequester;
			if (request != null) {
				request.savePlayRecord(true);

			}
		}
		PlayAdController params = PlayInfoCenter.getPlayParams();
		if (params == null || !params.watchAllEpisodes) {
			if (playerEventListener != null) {
				playerEventListener.exit(type);
			}
		}
	}

	/**
	 * 记录播放时间
	 */
	private void reportTime() {
		if (player != null) {
			Map<String, Object> map = new HashMap<String, Object>();
			// current is the floor position kept in the play params, while currentRint comes
			// straight from the player in seconds.
			map.put("current",
					com.hm.playsdk.info.PlayInfoCenter.getPlayParams()
							.positionFloor);
			map.put("currentRint",
					player.getCurrentPositionSeconds());
			map.put("total",
					com.hm.playsdk.info.PlayInfoCenter.getPlayParams()
							.totalTime);
			map.put("speed", player.getProgressTime());
			dispatchModelMsg(new ControllerStrMsg(PlayModelDefine.ID.ACTION_REFRESH,
					"updateTime", map));
		}
	}

	/**
	 * 处理播放消息
	 */
	private Object handlePlayEvent(MsgPlayEvent msg) {
		Object object = null;
		if (playerEventListener != null) {
			object = playerEventListener.onPlayEvent(msg);
		}

		return object;
	}

	/**
	 * 出错处理.
	 * 
	 * @param object
	 *            错误信息
	 */
	protected void handleError(Object object) {
		// The object must be an Integer, or the cast throws ClassCastException.
		int errorType = (Integer) object;
		IPlayInfoRequest requester = PlayInfoCenter.getInstance().infoRequester;
		// The info requester gets the first chance; if it reports the error as handled, nothing
		// else happens.
		if ((requester == null || !requester.handPlayerError(errorType))) {

			String errorCode = "";

			// A code stored in memory under key_error_code overrides the type. If it contains
			// either listed code, the type becomes 4 and the expired dialog is shown.
			Object codeO = AppInitializer.getStorageManager().getMemoryData(
					"key_error_code");

			if (codeO instanceof String) {
				errorCode = (String) codeO;
				if (!TextUtils.isEmpty(errorCode) &&
						(errorCode.contains("201001004") ||
						errorCode.contains("201003003") ) ) {
					errorType = 4;
				}

			}

			// The listener gets the second chance. Types 9, 4, 5, 2 and 6 each have their own
			// dialog, and every other type gets the generic dialog below.
			if (playerEventListener == null || !playerEventListener.handPlayerError(errorType)) {

				if (errorType == 9) {
					showCopyrightDialog();
				} else if (errorType == 4) {

					showExpiredDialog();
				} else if (errorType == 5) {

					showVipCheckDialog();
				} else if (errorType == 2) {

					showNetErrorDialog();
				} else if (errorType == 6) {

					showNotSupportDialog();
				} else {
					// The context must be an Activity for this cast to work.
					DialogWindow.DialogBuilder alertDialog = new DialogWindow.DialogBuilder(
							(Activity) context);
					String code = "002-001-0003";
					PlayInfo playInfo = PlayInfoCenter.getPlayInfo();
					// The local code is 002-001-0003, or 002-001-0004 when there is no play info
					// or its play list is empty.
					if (playInfo == null || playInfo.getPlayList() == null
							|| playInfo.getPlayList().size() <= 0) { // 无播放列表
						code = "002-001-0004";
					}
					String msg = "视频播放失败，请重新尝试。";
					PlayUtil.logDebug("Show error dialog, errorCode=" + errorCode);

					// For example, a stored code "E1" gives the message with "错误码E1" added and
					// reports E1. An empty stored code leaves the message plain and reports the
					// local code. A stored "null" leaves the message plain but reports "null".
					if (!TextUtils.isEmpty(errorCode)) {
						if (!"null".equalsIgnoreCase(errorCode)) {
							msg = msg + "错误码" + errorCode;
						}
					} else {
						errorCode = code;
					}
					alertDialog.setTitle("无法播放");
					alertDialog.setMessage(msg);
					// The button and cancelling (for example with the back key) both exit with
					// errorexit, so the dialog cannot be dismissed without leaving playback.
					alertDialog.setNeutralButton("退出",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									exitPlayer("errorexit");
								}
							});
					alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

						@Override
						public void onCancel(DialogInterface arg0) {
							exitPlayer("errorexit");

						}
					});

					DialogWindow dialog = alertDialog.create();
					dialog.setCancelable(true);
					dialog.show();
					// 播放器异常弹框信息上报
					PlayBIHelper.reportErrorDialog(errorCode);
				}

			} else {

				PlayUtil.logWarn("errorType:" + errorType
						+ " has hand by Page,return");
				// When the page handles the error itself, only play mode 1 shows the loading view
				// again.
				PlayData playData = PlayInfoCenter.getPlayData();
				int playMode = playData != null ? playData.getPlayMode() : 0;

				if (playMode == 1) {
					ViewMessages.showLoading(true);
				}

			}
		}

	}

	private void showNetErrorDialog() {
		if (PlayInfoCenter.getInstance().isRelease) {
			PlayUtil.logDebug("--user has called stop,dont show error dialog----");
			return;
		}
		DialogWindow.DialogBuilder alertDialog = new DialogWindow.DialogBuilder(
				(Activity) context);
		String errorCode = "002-001-0002";
		alertDialog.setTitle("获取内容失败，请稍后再试");
		alertDialog.setNeutralButton("确定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Confirming and cancelling both exit with the same type.
						exitPlayer("neterrorexit");
					}
				});
		alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface arg0) {
				exitPlayer("neterrorexit");

			}
		});
		DialogWindow dialog = alertDialog.create();
		dialog.setCancelable(true);
		dialog.show();
		PlayBIHelper.reportErrorDialog(errorCode);
	}

	/**
	 * 显示版权限制提示.
	 */
	private void showCopyrightDialog() {
		if (PlayInfoCenter.getInstance().isRelease) {
			PlayUtil.logDebug("--user has called stop, dont show nocopyright dialog----");
			return;
		}
		DialogWindow.DialogBuilder alertDialog = new DialogWindow.DialogBuilder(
				(Activity) context);
		String copyRightCode = "002-002-0007";
		alertDialog.setTitle("播放失败");
		alertDialog.setMessage("抱歉，由于版权限制，您所在的地区无法观看该视频");

		alertDialog.setNeutralButton("返回",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						exitPlayer("nocopyrightexit");
					}
				});
		alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface arg0) {
				exitPlayer("nocopyrightexit");

			}
		});
		DialogWindow dialog = alertDialog.create();
		dialog.setCancelable(true);
		dialog.show();
		PlayBIHelper.reportErrorDialog(copyRightCode);
	}

	private void showExpiredDialog() {
		if (PlayInfoCenter.getInstance().isRelease) {
			PlayUtil.logDebug("--user has called stop,dont show error dialog----");
			return;
		}
		DialogWindow.DialogBuilder alertDialog = new DialogWindow.DialogBuilder(
				(Activity) context);
		alertDialog.setTitle("节目已下线，请观看其他节目。");
		alertDialog.setNeutralButton("返回",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						exitPlayer("expiredexit");
					}
				});
		alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface arg0) {
				exitPlayer("expiredexit");

			}
		});
		DialogWindow dialog = alertDialog.create();
		dialog.setCancelable(true);
		dialog.show();
		// This dialog reports "-1404" to BI instead of a dashed code.
		PlayBIHelper.reportErrorDialog("-1404");
	}

	// 公共路由组件的弹框
	private void showVipCheckDialog() {
		// The click callback does nothing; only cancel and back leave playback, both with
		// checkvipbackexit.
		AppRouterUtil.showRouterNotSupportDialog(context, new AppRouterUtil.DialogClickListener() {
			@Override
			public void click() {

			}

			@Override
			public void cancle() {
				exitPlayer("checkvipbackexit");
			}

			@Override
			public void back() {
				exitPlayer("checkvipbackexit");
			}
		});
	}

	private void showNotSupportDialog(){
		// The error is reported to BI before the router dialog is shown, unlike the other dialogs,
		// which report after show.
		PlayBIHelper.reportErrorDialog("002-001-0013");

		//显示公共路由退出弹框
		AppRouterUtil.showRouterNotSupportDialog(context, true, new AppRouterUtil.DialogClickListener() {
			@Override
			public void click() {

			}

			@Override
			public void cancle() {
				exitPlayer("notsupportexit");
			}

			@Override
			public void back() {
				exitPlayer("notsupportexit");
			}
		});

	}

	/**
	 * Ids 0 to 7 map in order to show, hide, resume, update, reset, fullScreen, isShowing and
	 * destroy, each taking arg1, arg2 and obj. Id 6 returns the isShowing answer and the others
	 * return true. An unknown id, or a null viewModule after stopPlay, returns null.
	 */
	protected Object dispatchViewMsg(ControllerExtraMsg msg) {
		Object result = null;
		if (viewModule != null) {
			switch (msg.getMsgId()) {
			case 0:
				viewModule.show(msg.getArg1(), msg.getArg2(), msg.getObj());
				result = true;
				break;
			case 1:
				viewModule.hide(msg.getArg1(), msg.getArg2(), msg.getObj());
				result = true;
				break;
			case 2:
				viewModule.resume(msg.getArg1(), msg.getArg2(), msg.getObj());
				result = true;
				break;
			case 3:
				viewModule.update(msg.getArg1(), msg.getArg2(), msg.getObj());
				result = true;
				break;
			case 4:
				viewModule.reset(msg.getArg1(), msg.getArg2(), msg.getObj());
				result = true;
				break;
			case 5:
				viewModule.fullScreen(msg.getArg1(), msg.getArg2(), msg.getObj());
				result = true;
				break;
			case 6:
				result = viewModule.isShowing(msg.getArg1(), msg.getArg2());
				break;
			case 7:
				viewModule.destroy(msg.getArg1(), msg.getArg2(), msg.getObj());
				result = true;
				break;
			}
		}
		return result;
	}

	protected Object dispatchModelMsg(ControllerStrMsg msg) {
		// Returns false, not null, when the message or the model is missing; the model is missing
		// after stopPlay.
		if (msg != null && model != null) {
			return model.dispatch(player, msg.getMsgId(), msg.getArg1(),
					msg.getObj());
		}
		return false;
	}

	/**
	 * 开始播放前处理.
	 */
	public void prepareStart() {
		// Runs on onInfoReady. A null play info means the info was released for a new task, so the
		// call is ignored.
		PlayInfo playInfo = PlayInfoCenter.getPlayInfo();
		if (playInfo == null) {
			PlayUtil.logInfo("info has release, is starting a new task, ignore");
			return;
		}

		if (player == null) {
			PlayUtil.logInfo("info has release, player is null, ignore");
		}

		VodPreloadModel.PreloadInfo info = new VodPreloadModel.PreloadInfo();
		info.title = playInfo.getTitle();
		// The preload view gets the title, the current video item's URL when there is one, and an
		// empty key.
		VideoItem item = PlayInfoCenter.getPlayParams().getCurrentVideoItem();
		if (item != null) {
			info.url = item.playUrl;
		}
		info.key = "";

		Map<Integer, Object> dataMap = new HashMap<Integer, Object>();
		dataMap.put(2, info);

		// The message has id 3, so it comes back through onMsg and dispatchViewMsg as an update of
		// the "preload" presenter with "vodpreload" and the map (key 2 holds the info). The logo
		// tip and doStartPlay follow only after this update.
		PlayMsgCenter.getInstance().sendMsg(
				new ControllerExtraMsg(
						3, "preload",
						"vodpreload", dataMap));
		ViewMessages.showBrandLogoTip(true);
		model.dispatch(player, PlayModelDefine.ID.ACTION_STARTPLAY,
				"doStartPlay", null);

	}

	/**
	 * 设置播放事件监听器
	 * 
	 * @param playerEventListener
	 *            playerEventListener
	 */
	public void setEventListener(IPlayerEventListener playerEventListener) {
		// The old listener is unregistered from the model before the new one, null included, is
		// registered, so the model never holds two.
		if (this.playerEventListener != null) {
			dispatchModelMsg(new ControllerStrMsg(PlayModelDefine.ID.ACTION_REFRESH, "unRegistTimeListener", this.playerEventListener));
		}
		this.playerEventListener = playerEventListener;
		dispatchModelMsg(new ControllerStrMsg(PlayModelDefine.ID.ACTION_REFRESH, "registTimeListener", this.playerEventListener));
	}

	/**
	 * 停止播放.
	 */
	public void stopPlay() {
		// stopPlay runs at most once; it also returns early if PlayInfoCenter was already released
		// elsewhere.
		if (stopped || PlayInfoCenter.getInstance().isRelease) {
			return;
		}
		stopped = true;
		if (player != null) {
			player.clearAdData();
		}
		PlayBIHelper.reportPlayEvent("userexit");
		TempPlayRecordHelper.getInstance().saveTempPlayRecord();
		dispatchModelMsg(new ControllerStrMsg(
				PlayModelDefine.ID.ACTION_TENCENTAD, "clearADData"));
		PlayAdController params = PlayInfoCenter.getPlayParams();
		// The prepared and ad flags are cleared only when an ad is playing at the time of the
		// stop.
		if (params != null && params.isAdPlaying()) {
			params.isPrepared = false;
			params.isAdPrepared = false;
			params.isAdShown = false;

		}
		// The play index and record are saved here, before PlayInfoCenter.release further down.
		PlayInfoManager infoManager = PlayInfoCenter.getManager();
		if (infoManager != null) {
			PlayUtil.recordPlayIndex(PlayInfoCenter.getPlayData());
			infoManager.savePlayRecord(false);
		}

		// Presenters and the model are released before the player. The player's callback is
		// cleared before its release so late player callbacks do not reach this controller.
		if (viewModule != null) {
			viewModule.releaseAll();
			viewModule = null;
		}

		if (model != null) {
			model.releaseAll();
			model = null;
		}
		if (params != null) {
			params.adTag = "";
			params.reset();
			if (params.container != null) {
				params.container.removeAllViews();
				params.container.setBackgroundColor(Color.TRANSPARENT);
			}
		}

		if (player != null) {
			player.setPlayerCallBack((IPlayerCallBack) null);
			player.release();
			player = null;
		}
		PeriodicTipHelper.getInstance().stop();
		// The shared info center is released only after the params and play data above have been
		// used.
		PlayInfoCenter.getInstance().release();

		StorageManager.getInstance().deleteSharedPreferenceData(
				"key_play_record",
				2);

		BiStatsManager.getInstance().clearCommonParams();
		BiStatsManager.reset();

		// After this, outside play-control messages no longer reach controlMsgReceiver.
		MsgDispatcher.getInstance().unregisterReceiver(
				MsgDefine.MsgType.msgOutPlayControll);

	}

	/**
	 * 检测播放器尺寸是否已经设置.
	 */
	public boolean checkReady() {
		// start uses this to decide whether to show the preload view; it is false until the player
		// has a play rect.
		return player.hasPlayRect();
	}

	public Object getPlayStatus(int playStatusKey) {
		// The request goes through PlayMsgCenter and onMsg, so it returns null once the controller
		// is stopped. setPlayStatus below calls the model directly and returns nothing.
		return PlayMsgCenter.getInstance().sendMsgForResult(
				new ControllerStrMsg(PlayModelDefine.ID.ACTION_PLAYSTATUS,
						"getPlayStatus", playStatusKey));
	}

	public void setPlayStatus(int playStatusKey, Object playStatusParam) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("playStatusKey", playStatusKey);
		map.put("playStatusParam", playStatusParam);
		dispatchModelMsg(new ControllerStrMsg(
				PlayModelDefine.ID.ACTION_PLAYSTATUS, "setPlayStatus", map));

	}

	public IPlayPresenter getPresenter() {
		if (viewModule != null) {
			return viewModule.getFocusedPresenter();
		} else {
			return null;
		}
	}

	/**
	 * 分派按钮事件.
	 * 
	 * @param event
	 *            按键事件
	 * @return true 是， false 否
	 */
	public boolean onKeyEvent(KeyEvent event) {
		// Key events go to the player only while it exists; after stopPlay every key returns
		// false.
		if (player != null) {
			int keyCode = event.getKeyCode();
			return player.onKeyEvent(keyCode, event);
		}
		return false;
	}

	/**
	 * 释放播放器资源.
	 */
	@Override
	public void release() {
		// stopped makes release a no-op after the first stop.
		if (!stopped) {
			stopPlay();
		}

	}
	/**
	 * 不释放播放器资源.
	 */
	public void suspend() {
		// suspend frees presenters and model resources but keeps the player and both references.
		// It also leaves stopped false, so messages are still handled afterwards.
		if (viewModule != null) {
			viewModule.destroyPresenters();
		}
		if (model != null) {
			model.releaseAll();
		}

	}

}
