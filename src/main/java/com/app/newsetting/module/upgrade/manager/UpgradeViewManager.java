/*
 * Drives the system update page. bindView starts a server version check, whose feedback shows
 * either the new version's label and notes or the installed version, and starts the OTA download
 * when an update exists. Download callbacks from OtaUpdateManager or AppManager are posted to
 * handler, which updates the progress view and installs once the download view is showing. Enter
 * on the update view shows progress, reports a URL or network error, or installs when progress is
 * full; back steps from the progress view to the update view or leaves the page. Four key presses
 * matching a set code string start a separate special upgrade download.
 */
package com.app.newsetting.module.upgrade.manager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.app.newsetting.entity.SettingDefine;
import com.app.newsetting.module.upgrade.view.SettingUpdateView;
import com.app.newsetting.module.upgrade.view.UpdateDownloadView;
import com.app.settings.R;
import com.app.tools.AppUtil;
import com.app.tools.NetworkUtils;
import com.app.tools.app.AppManager;
import com.app.tools.app.down.DownLoadFeedback;
import com.app.tools.app.model.ApkInfo;
import com.telvino.lib.uisdk.util.KeyEventUtil;
import com.telvino.lib.uisdk.util.ScaleUtil;
import com.lib.control.PageManager;
import com.lib.core.AppInitializer;
import com.lib.data.model.GlobalDBDefine;
import com.lib.ota.CheckNewVersionRequest;
import com.lib.ota.OtaUpdateManager;
import com.lib.ota.UpgradeInfo;
import com.lib.router.BackPressHandler;
import com.lib.service.ServiceManager;
import com.lib.cache.storage.StorageManager;
import com.lib.trans.event.EventParams;
import com.lib.trans.page.bus.BaseViewManager;
import com.lib.view.widget.dialog.DialogWindow;
import com.lib.view.widget.toast.ToastWidget;
import com.quadarix.android.App;
import com.plugin.res.ResManager;

import java.util.ArrayList;

public class UpgradeViewManager extends BaseViewManager {

	private static final String TAG = "SettingUpdateActivity";
	/**
	 * Progress runs on a 0 to 100 scale; any value below this means the download is not complete.
	 */
	private static final int FULL_PROGRESS = 100;
	/**
	 * Message codes posted by the download callbacks and read in handler.
	 */
	private static final int MSG_PROGRESS = 0;
	private static final int MSG_DOWNLOAD_ERROR = 1;
	private static final int MSG_DOWNLOAD_END = 2;
	private static final int MSG_UPDATE_FAILED = 3;
	private static final int MSG_INSTALL_FINISHED = 4;
	private static final int MSG_SHOW_INSTALL = 5;

	private SettingUpdateView updateView;
	private UpdateDownloadView downloadView;
	private RelativeLayout loadingView;

	/**
	 * Last result reported by the OTA download; null until the first finish, and checked on enter
	 * to show the URL error dialog.
	 */
	private OtaUpdateManager.OtaDownloadType downloadType;
	/**
	 * Sliding window of recent key-down codes, filled only while the progress view is hidden and
	 * never longer than four.
	 */
	private ArrayList<Integer> keyQueue = new ArrayList<Integer>();
	private UpgradeInfo latestVersionInfo;
	private Context context;
	/**
	 * True while a special upgrade download runs; blocks a second start and is cleared by that
	 * download's error or end callback.
	 */
	private boolean downloading = false;
	private double progress = 0;
	/**
	 * Set by handleMessage; picks how back leaves the page.
	 */
	private boolean specialUpgrade = false;


	@Override
	public <T> void setData(T data) {
	}

	@Override
	public void bindView(View view) {
		super.bindView(view);
		context = view.getContext();
		updateView = (SettingUpdateView) view.findViewById(R.id.setting_main_update);
		downloadView = (UpdateDownloadView) view.findViewById(R.id.setting_update_download);
		loadingView = (RelativeLayout) view.findViewById(R.id.setting_update_loading);
		loadingView.setVisibility(View.VISIBLE);
		downloadView.setVisibility(View.GONE);
		keyQueue.clear();
		updateView.setClipChildren(false);
		// OTA dialogs are suppressed while this page handles the update itself; onDestroy turns
		// them back on.
		OtaUpdateManager.getInstance().setShowDialog(false);

		CheckNewVersionRequest.checkServerNewVersion(mCheckFeedback);
	}

	private EventParams.IFeedback mCheckFeedback = new EventParams.IFeedback() {

		@Override
		public <T> void processFeedback(int feedbackType, String infoId, boolean success, T value) {
			ServiceManager.getLogService().develop(TAG, "mCheckFeedback : message = " + infoId + " success = " + success);
			boolean hasUpdate = false;
			if (success) {
				// The check leaves its result in memory storage rather than in value; state 1
				// counts as a new version, and a null result leaves the loading view showing.
				latestVersionInfo = (UpgradeInfo) AppInitializer.getStorageManager().getMemoryData("com.lib.ota.CHECK_NEW_VERSION_INFO");
				if (latestVersionInfo != null) {
					ServiceManager.getLogService().publish(TAG, "isUpdate = " + latestVersionInfo.state
							+ " updateType = " + latestVersionInfo.updateType);
					if (latestVersionInfo.state == 1) {
						hasUpdate = true;
						OtaUpdateManager.getInstance().setDownloadCallback(downloadCallback);
						// downloadCallback is registered first, so the download started next
						// reports to this page.
						OtaUpdateManager.getInstance().startUiDownload();
					}
					showVersionInfo(hasUpdate);
				}
			} else {
				showVersionInfo(false);
			}
		}
	};

	private DownLoadFeedback downloadFeedback = new DownLoadFeedback() {

		@Override
		public void onProgressChanged(String packageName, double fval) {
			// Each callback only posts a message; handler does the view work on the thread it was
			// created on.
			handler.sendMessage(handler.obtainMessage(MSG_PROGRESS, fval));
		}

		@Override
		public void onError(String packageName, String fileName) {
			downloading = false;
			handler.sendMessage(handler.obtainMessage(MSG_DOWNLOAD_ERROR, fileName));
		}

		@Override
		public void onDownloadEnd(String packageName) {
			downloading = false;
			handler.sendMessage(handler.obtainMessage(MSG_DOWNLOAD_END, packageName));
		}

		@Override
		public void onInstallFinished(String packageName) {
			handler.sendMessage(handler.obtainMessage(MSG_INSTALL_FINISHED, packageName));
		}
	};

	private OtaUpdateManager.OtaDownloadCallback downloadCallback = new OtaUpdateManager.OtaDownloadCallback() {
		@Override
		public void onProgressChanged(double progress) {
			handler.sendMessage(handler.obtainMessage(MSG_PROGRESS, progress));
		}

		@Override
		public void onDownedFinish(OtaUpdateManager.OtaDownloadType type) {
			downloadType = type;
			ServiceManager.getLogService().develop(TAG, "OtaDownloadType = " + downloadType);
			// Other result types, such as a URL error, are only recorded in downloadType and acted
			// on when enter is pressed.
			if (OtaUpdateManager.OtaDownloadType.DOWNLOAD_FALSE == type) {
				handler.sendMessage(handler.obtainMessage(MSG_UPDATE_FAILED));
			} else if (OtaUpdateManager.OtaDownloadType.DOWNLOADED_SUCCESS_FOCUS_INSTALL == type ||
					OtaUpdateManager.OtaDownloadType.DOWNLOADED_SUCCESS_NORMAL == type) {
				handler.sendMessage(handler.obtainMessage(MSG_SHOW_INSTALL));
			}
		}

	};

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MSG_PROGRESS:
					if (null != msg.obj) {
						// The double progress is truncated, so 42.7 shows as 42.
						int progress = ((Double) msg.obj).intValue();
						showDownloadProgress(progress);
					}
					break;
				case MSG_DOWNLOAD_ERROR: {
					if (downloadView.getVisibility() == View.VISIBLE) {
						downloadView.setProgressTxt(R.string.setting_system_update_download_error);
					}
					break;
				}
				case MSG_DOWNLOAD_END: {
					if (downloadView.getVisibility() == View.VISIBLE) {
						downloadView.setProgress(FULL_PROGRESS);
						downloadView.setProgressTxt(R.string.setting_system_update_download_end);
					}
					break;
				}
				case MSG_UPDATE_FAILED: {
					ToastWidget.makeText(PageManager.getInstance()
							.getTopActivity(), ResManager.getInstance().getString(
							R.string.setting_system_update_error), 0).show();
					break;
				}
				case MSG_SHOW_INSTALL: {
					// Install runs only while the progress view is on screen; unless the update is
					// forced, the page then closes with 768 and the update title.
					if (null != downloadView && downloadView.isShown()) {
						OtaUpdateManager.getInstance().installApk();
						if (!OtaUpdateManager.getInstance().isForceUpdate()) {
							eventListener.handleViewManager(getViewManagerId(), 768, ResManager.getInstance().getString(R.string.setting_title_system_update));
						}
					}
					break;
				}
				default:
					break;
			}
		}
	};

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Key-down codes are collected only while the progress view is hidden. At four codes the
		// joined string is compared with the special update code: a match consumes the key and
		// clears the window, and a miss drops the oldest code so the next press slides the window
		// along.
		if (null != downloadView && !downloadView.isShown() && event.getAction() == KeyEvent.ACTION_DOWN) {
			keyQueue.add(event.getKeyCode());
			if (keyQueue.size() == 4) {
				String keyStr = keyQueueToString();
                ServiceManager.getLogService().develop(TAG, "keyQueueToString, keyStr =" + keyStr);
                if (SettingDefine.APP_SPECIAL_UPDATE.equals(keyStr)) {
                    ServiceManager.getLogService().develop(TAG, "do app special update");
                    Object upgradeInfo = StorageManager.getInstance().getMemoryData("SPECIAL_UPGRADE_INFO");
                    if(upgradeInfo instanceof GlobalDBDefine.LoginParams) {
                        GlobalDBDefine.LoginParams info = (GlobalDBDefine.LoginParams) upgradeInfo;
                        // Both name and value must be non-empty in the stored parameters;
                        // otherwise the matching sequence is still consumed but nothing starts.
                        if ((!TextUtils.isEmpty(info.name)) && (!TextUtils.isEmpty(info.value))) {
                            ServiceManager.getLogService().publish(TAG, "do app special update upgradeInfo isEmpty = false");
                            startSpecialUpgrade(info);
                        }
                    }
                    keyQueue.clear();
                    return true;
				} else {
					keyQueue.remove(0);
				}
			}
		}
		// Any key the update view uses is consumed here; only the release of enter acts on it.
		if (updateView != null && updateView.getVisibility() == View.VISIBLE && updateView.dispatchKeyEvent(event)) {
			if (KeyEventUtil.getKeyCode(event) == KeyEvent.KEYCODE_ENTER &&
					event.getAction() == KeyEvent.ACTION_UP &&
					updateView.getVisibility() == View.VISIBLE) {
				// Progress is read fresh from OtaUpdateManager, so a full download installs
				// directly instead of showing the progress view.
				progress = OtaUpdateManager.getInstance().getDownloadProgress();
				if (progress < FULL_PROGRESS) {
					if (NetworkUtils.isConnected(context)) {
						if (OtaUpdateManager.OtaDownloadType.DOWNLOAD_FALSE_URL_ERR == downloadType) {
							DialogWindow.DialogBuilder builder = new DialogWindow.DialogBuilder(PageManager.getInstance()
									.getTopActivity());
							String errorHint = ResManager.getInstance().getString(R.string.setting_update_error);
							String backText = ResManager.getInstance().getString(R.string.button_back);
							builder.setTitle("");
							builder.setMessage(errorHint);
							// Closing the error dialog with back runs the version check again.
							builder.setNeutralButton(backText, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									CheckNewVersionRequest.checkServerNewVersion(mCheckFeedback);
								}
							});
							DialogWindow dialog = builder.create();
							dialog.setCancelable(true);
							dialog.show();
						} else {
							updateView.hide();
							downloadView.show();
						}
					} else {
						ToastWidget.makeText(PageManager.getInstance().getTopActivity(), ResManager.getInstance().getString(R.string.tip_unconnect_network),
								0).show();
					}
					ServiceManager.getLogService().develop(TAG, "Update ShowProcess");
				} else {
					OtaUpdateManager.getInstance().installApk();
					ServiceManager.getLogService().develop(TAG, "Update Install");
				}
			}
			return true;
		} else if (KeyEvent.ACTION_UP == event.getAction()) {
			switch (KeyEventUtil.getKeyCode(event)) {
				case KeyEvent.KEYCODE_BACK:
					// With the progress view up, back returns to the update view; with the update
					// or loading view showing it leaves the page, through the back-press handler
					// in special upgrade mode or with 768 otherwise.
					if (updateView.getVisibility() != View.VISIBLE && loadingView.getVisibility() != View.VISIBLE) {
						if (null != downloadView && downloadView.getVisibility() == View.VISIBLE) {
							downloadView.hide();
							updateView.show();
							return true;
						}
						break;
					}
					if (specialUpgrade) {
						BackPressHandler.handleBackPress();
					} else {
						eventListener.handleViewManager(getViewManagerId(), 768, ResManager.getInstance().getString(R.string.setting_title_system_update));
					}
					return true;
				default:
					break;
			}
		}
		return false;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		OtaUpdateManager.getInstance().setShowDialog(true);
		OtaUpdateManager.getInstance().setDownloadCallback(null);
		// Only this page's feedback is cleared; OtaUpdateManager's own one keeps its download going.
		if (AppManager.getInstance().getDownLoadFeedback() == downloadFeedback) {
			AppManager.getInstance().setDownLoadFeedback(null);
		}
		// Drops pending messages so no queued update touches the views after the page is gone.
		handler.removeCallbacksAndMessages(null);
	}

	@Override
    public <T> void handleMessage(int action, T data) {
	    super.handleMessage(action, data);
	    // Only action 2304 turns special upgrade mode on; any other message turns it off.
	    if (action == 2304) {
	        specialUpgrade = true;
        } else {
	        specialUpgrade = false;
        }
    }

	/**
	 * 区分显示更新前和更新后的版本状态
	 *
	 * @param hasNewVersion 是否有新版本
	 */
	private void showVersionInfo(boolean hasNewVersion) {
		String updateType = "", updateContent = "";
		if (hasNewVersion) {
			String versionName = latestVersionInfo.versionNumber;
			int versionCode = latestVersionInfo.baseVersionId;
			updateType = OtaUpdateManager.getInstance().buildVersionLabel(versionName, versionCode);
			updateContent = latestVersionInfo.description;
		} else {
			// With no new version, the installed app's name and code are shown and the update view
			// is moved to scaled margins of 320 and 120.
			String versionName = AppUtil.getVersionName(App.instance);
            int versionCode = AppUtil.getVersionCode(App.instance);
            updateType = OtaUpdateManager.getInstance().buildVersionLabel(versionName, versionCode);
			updateContent = ResManager.getInstance().getString(R.string.release_note);
			FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) updateView.getLayoutParams();
			layoutParams.leftMargin = ScaleUtil.scale(320);
			layoutParams.topMargin = ScaleUtil.scale(120);
			updateView.setLayoutParams(layoutParams);
		}
		ServiceManager.getLogService().develop(TAG, "showVersionInfo:" + updateType + "  releaseNote:" + updateContent);
		updateView.setData(updateType, updateContent, hasNewVersion);
		// If the progress view is already up, as after an early special upgrade, the loading view
		// stays and the update view stays hidden.
		if (downloadView.getVisibility() != View.VISIBLE) {
			loadingView.setVisibility(View.GONE);
			updateView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 显示下载进度
	 *
	 * @param progress 下载进度
	 */
	private void showDownloadProgress(int progress) {
		ServiceManager.getLogService().develop(TAG, "showDownload Progress : " + progress);
		// The value is kept even while the view is hidden; the bar itself changes only when
		// visible.
		this.progress = progress;
		if (downloadView.getVisibility() == View.VISIBLE) {
			downloadView.setProgress(progress);
		}
	}

	/**
	 * 将队列中的对象转换为String字符串
	 */
	private String keyQueueToString() {
		// Codes are joined without separators, so 19, 19, 20, 20 gives 19192020.
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < keyQueue.size(); i++) {
			sb.append(keyQueue.get(i).toString());
		}
		return sb.toString();
	}

	private void startSpecialUpgrade(GlobalDBDefine.LoginParams info) { // 隐藏更新内容界面,显示进度界面
        keyQueue.clear();
        loadingView.setVisibility(View.GONE);
        updateView.setVisibility(View.GONE);
        downloadView.show();

        // The view switch always happens, but a download starts only if none is running;
        // downloadFeedback is set on AppManager before startDownload so its progress reaches
        // handler.
        if (!downloading) {
            AppManager.getInstance().setDownLoadFeedback(downloadFeedback);
            // The package info carries the installed version code as text, with the name and value
            // from the stored parameters.
            ApkInfo localAppInfo = new ApkInfo("", "", AppUtil.getVersionCode(App.instance) + "", info.name, info.value, 0);
            AppManager.getInstance().startDownload(localAppInfo);
        }
        downloading = true;
    }

}
