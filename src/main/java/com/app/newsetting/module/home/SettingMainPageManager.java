/*
 * Drives a settings screen that shows one sub-page at a time inside the activity's root focus
 * layout, swapping it whenever a page reports an event. The single event listener is the hub: each
 * view manager it creates is registered back to it, and it switches on the reporting page's id and
 * event code to inflate the next layout, build that page's item group from SettingDataHelper, and
 * make it the current view manager. Key events and lifecycle calls go only to that current
 * manager. The startup id picks the first page. The class also manages a help manual in the cache
 * directory: it downloads and unzips a newer manual, and builds the help URL from either the
 * built-in asset or the unzipped copy.
 */
package com.app.newsetting.module.home;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.app.newsetting.entity.SettingDefine;
import com.app.newsetting.helper.CacheUtils;
import com.app.newsetting.helper.SettingStatistics;
import com.app.newsetting.helper.SettingTextUtils;
import com.app.newsetting.module.contact.AboutUsViewManager;
import com.app.newsetting.module.feedback.manager.FeedbackViewManager;
import com.app.newsetting.module.general.manager.DiagnosticViewManager;
import com.app.newsetting.module.general.manager.GeneralViewManager;
import com.app.newsetting.module.general.manager.NetSpeedTestViewManager;
import com.app.newsetting.module.moreinfo.MoreInfoViewManager;
import com.app.newsetting.module.play.PlayTestViewManager;
import com.app.newsetting.module.play.VideoPlayViewManager;
import com.app.newsetting.module.upgrade.manager.UpgradeViewManager;
import com.app.newsetting.pref.SettingDataHelper;
import com.app.settings.R;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.lib.control.PageManager;
import com.lib.core.AppInitializer;
import com.lib.data.model.GlobalModel;
import com.lib.https.HttpRequest;
import com.lib.router.AppRouterUtil;
import com.lib.router.BasicRouterInfo;
import com.lib.service.ServiceManager;
import com.lib.trans.event.EventParams;
import com.lib.trans.event.task.InputOutputTask;
import com.lib.trans.page.bus.BaseViewManager;
import com.lib.trans.page.bus.BasePageManager;
import com.lib.util.VersionUtils;
import com.lib.util.filedownload.FileDownLoadListener;
import com.lib.util.filedownload.FileDownLoadManager;
import com.lib.util.filedownload.FileDownLoadParams;
import com.lib.view.widget.toast.ToastWidget;
import com.plugin.res.ResManager;

import java.io.File;

public class SettingMainPageManager extends BasePageManager {

	private static final String TAG = "SettingMainPageManager";

	/**
	 * Bundle key under which onSaveBundle records the page to reopen and onRevertBundle reads it
	 * back into managerId.
	 */
	public final static String VIEW_MANAGER_ID = "view_manager_id";
	private Activity activity;
	/**
	 * Startup page id read by addViewManager ("feedback", "feedback_timeout", "upgrade",
	 * "userAgreement"); any other value, including null, opens the main list.
	 */
	private String managerId;
	/**
	 * Shared between downloadHelpManual and getHelpUrl: true from the start of a manual download
	 * until its end callback, so a second download is not started and the half-written copy is not
	 * served.
	 */
	private boolean downloading = false;
	public SettingMainPageManager(String id) {
		managerId = id;
	}

	/**
	 * The page currently on screen; every navigation replaces it, and lifecycle and key events
	 * reach only this instance.
	 */
	private BaseViewManager viewManager;
	private FocusManagerLayout rootLayout;
	private View contentView;
	private View generalView;
	/**
	 * Each branch that opens a page follows one order: clear rootLayout, inflate the layout into
	 * it, create the manager, bind the view, register this listener, set the page id, then send
	 * data. The id set on a manager is the viewPageId it reports back here, so a change to one
	 * must match the case labels below.
	 */
	private EventListener eventListener = new EventListener() {

		@Override
		public <T> void handleViewManager(int viewPageId, int event, T object) {
			switch (viewPageId) {
			case 1: // main setting list
				// Unlike the other branches, this one clears only when children exist, because it
				// is also reached from addViewManager on an empty layout.
				if (rootLayout.getChildCount() != 0) {
					rootLayout.removeAllViews();
				}
				contentView = ResManager.getInstance().inflate(R.layout.common_list_layout_new, rootLayout, true);
				viewManager = new SettingMainViewManager();
				viewManager.bindView(contentView);
				viewManager.registerEventListener(eventListener);
				viewManager.setViewManagerId(1);
				// The object is turned by getIndex into the position handed over with message
				// 1280; on the startup call it is 0, and on returns from sub-pages it is whatever
				// that page sent.
				viewManager.handleMessage(1280,
						SettingDataHelper.getInstance().getIndex(SettingDefine.VIEW_TYPE.All_SETTING, object));
				// Only event 768, which sub-pages send to come back here, fills the list through
				// initViews; the startup call with event 256 does not.
				if (event == 768) {
					initViews();
				}
				break;
			case 2: // item clicked in the main setting list
				// Pages are chosen by comparing item.subtitle with localized title strings, so an
				// item whose subtitle matches none leaves the screen unchanged and still reports a
				// click with an empty node name.
				if (event == 512 && object instanceof SettingDefine.Item) {
					SettingDefine.Item item = (SettingDefine.Item)object;
					String nodeName = "";
					if (ResManager.getInstance().getString(R.string.setting_title_video_play).equals(item.subtitle)) {
						nodeName = "play";
						rootLayout.removeAllViews();
						contentView = ResManager.getInstance().inflate(R.layout.common_list_layout_new, rootLayout, true);
						viewManager = new VideoPlayViewManager();
						viewManager.bindView(contentView);
						viewManager.registerEventListener(eventListener);
						viewManager.setViewManagerId(3);
						SettingDefine.ItemGroup videoItemGroup = new SettingDefine.ItemGroup();
						videoItemGroup.title = SettingDataHelper.getInstance().getPageTitle(SettingDefine.VIEW_TYPE.PLAY_SETTING, true);
						videoItemGroup.items = SettingDataHelper.getInstance().buildItems(SettingDefine.VIEW_TYPE.PLAY_SETTING, null);
						// item.summary is passed to getIndex, so a caller can reopen this list at
						// a chosen row; returns from the play test page rely on this.
						viewManager.handleMessage(1280,
								SettingDataHelper.getInstance().getIndex(SettingDefine.VIEW_TYPE.PLAY_SETTING, item.summary));
						viewManager.setData(videoItemGroup);
					} else if (ResManager.getInstance().getString(R.string.setting_title_general).equals(item.subtitle)) {
						nodeName = "system";
						rootLayout.removeAllViews();
						// The general page's view is kept in generalView instead of contentView.
						generalView = ResManager.getInstance().inflate(R.layout.common_list_layout_new, rootLayout, true);
						viewManager = new GeneralViewManager();
						viewManager.bindView(generalView);
						viewManager.registerEventListener(eventListener);
						viewManager.setViewManagerId(4);
						SettingDefine.ItemGroup generalItemGroup = new SettingDefine.ItemGroup();
						generalItemGroup.title = SettingDataHelper.getInstance().getPageTitle(SettingDefine.VIEW_TYPE.SYS_GENERAL, true);
						generalItemGroup.items = SettingDataHelper.getInstance().buildItems(SettingDefine.VIEW_TYPE.SYS_GENERAL, null);
						viewManager.handleMessage(1280,
								SettingDataHelper.getInstance().getIndex(SettingDefine.VIEW_TYPE.SYS_GENERAL, item.summary));
						viewManager.setData(generalItemGroup);
					} else if (ResManager.getInstance().getString(R.string.setting_title_feedback).equals(item.subtitle)) {
						nodeName = "feedback";
						rootLayout.removeAllViews();
						contentView = ResManager.getInstance().inflate(R.layout.activity_setting_feedback, rootLayout, true);
						viewManager = new FeedbackViewManager();
						viewManager.bindView(contentView);
						viewManager.registerEventListener(eventListener);
						viewManager.setViewManagerId(5);
						// This page gets message 1792 before its data.
						viewManager.handleMessage(1792, null);
						SettingDefine.ItemGroup feedbackItemGroup = new SettingDefine.ItemGroup();
						feedbackItemGroup.title = SettingDataHelper.getInstance().getPageTitle(SettingDefine.VIEW_TYPE.FEEDBACK_MAIN, true);
						feedbackItemGroup.subtitle = SettingDataHelper.getInstance().getPageTitle(SettingDefine.VIEW_TYPE.FEEDBACK_MAIN, false);
						feedbackItemGroup.items = SettingDataHelper.getInstance().buildItems(SettingDefine.VIEW_TYPE.FEEDBACK_MAIN, null);
						viewManager.setData(feedbackItemGroup);
					} else if (ResManager.getInstance().getString(R.string.setting_title_help).equals(item.subtitle)) {
						// The help page is not drawn in rootLayout; it is opened through the
						// router with the URL from getHelpUrl, so the current page stays in place.
						nodeName = "help";
						// 使用自己写的html进行跳转
						AppRouterUtil.routerTo(activity, new BasicRouterInfo.BasicRouterInfoBuilder().setLinkType(12)
								.setLinkValue(getHelpUrl()).build());
					} else if (ResManager.getInstance().getString(R.string.setting_title_system_update).equals(item.subtitle)) {
						nodeName = "update";
						rootLayout.removeAllViews();
						contentView = ResManager.getInstance().inflate(R.layout.activity_setting_system_update_layout, rootLayout, true);
						viewManager = new UpgradeViewManager();
						viewManager.bindView(contentView);
						viewManager.registerEventListener(eventListener);
						viewManager.setViewManagerId(6);
						// Sent before setData(null) when the page is opened from the main list;
						// the startup path in case 6 sends 2304 instead and never calls setData.
						viewManager.handleMessage(2048, null);
						viewManager.setData(null);
					} else if (ResManager.getInstance().getString(R.string.setting_title_about_us).equals(item.subtitle)) {
						nodeName = "contact";
						rootLayout.removeAllViews();
						contentView = ResManager.getInstance().inflate(R.layout.activity_setting_about_us, rootLayout, true);
						viewManager = new AboutUsViewManager();
						viewManager.bindView(contentView);
						viewManager.registerEventListener(eventListener);
						viewManager.setViewManagerId(7);
						viewManager.setData(null);
					} else if (ResManager.getInstance().getString(R.string.setting_title_more_info).equals(item.subtitle)) {
						nodeName = "more";
						rootLayout.removeAllViews();
						contentView = ResManager.getInstance().inflate(R.layout.common_list_layout_new, rootLayout, true);
						viewManager = new MoreInfoViewManager();
						viewManager.bindView(contentView);
						viewManager.registerEventListener(eventListener);
						viewManager.setViewManagerId(8);
						SettingDefine.ItemGroup moreInfoItemGroup = new SettingDefine.ItemGroup();
						moreInfoItemGroup.title = SettingDataHelper.getInstance().getPageTitle(SettingDefine.VIEW_TYPE.MORE_INFO, true);
						moreInfoItemGroup.items = SettingDataHelper.getInstance().buildItems(SettingDefine.VIEW_TYPE.MORE_INFO, null);
						viewManager.setData(moreInfoItemGroup);
					}
					// page的埋点
					SettingStatistics.reportLocationClick(nodeName, String.valueOf(item.index + 1));
				}
				break;
			case 3: // video play settings
				if (event == 768) {
					// Passes null here, whereas the other sub-pages forward their own object to
					// the main list.
					eventListener.handleViewManager(1, 768, null);
				} else if (event == 512 && object instanceof SettingDefine.Item) {
					SettingDefine.Item item = (SettingDefine.Item) object;
					if (ResManager.getInstance().getString(R.string.setting_title_play_test).equals(item.subtitle)) {
						rootLayout.removeAllViews();
						contentView = ResManager.getInstance().inflate(R.layout.view_setting_play_test, rootLayout, true);
						viewManager = new PlayTestViewManager();
						// Here the id is set before bindView, the reverse of the main list
						// branches.
						viewManager.setViewManagerId(17);
						viewManager.bindView(contentView);
						viewManager.registerEventListener(eventListener);
						viewManager.setData(null);
					}
				}
				break;
			case 4: // general settings
				if (event == 768) {
					eventListener.handleViewManager(1, 768, object);
				} else if (event == 512 && object instanceof String) {
					String string = (String) object;
					if (ResManager.getInstance().getString(R.string.sys_general_net_diagnosis).equals(string)) {// 网络诊断
						rootLayout.removeAllViews();
						contentView = ResManager.getInstance().inflate(R.layout.view_setting_detetion, rootLayout, true);
						viewManager = new DiagnosticViewManager();
						viewManager.setViewManagerId(9);
						viewManager.bindView(contentView);
						viewManager.registerEventListener(eventListener);
						viewManager.setData(null);
					} else if (ResManager.getInstance().getString(R.string.sys_general_net_speed).equals(string)) {// 网络测速
						rootLayout.removeAllViews();
						contentView = ResManager.getInstance().inflate(R.layout.view_setting_speed, rootLayout, true);
						viewManager = new NetSpeedTestViewManager();
						viewManager.setViewManagerId(16);
						viewManager.bindView(contentView);
						viewManager.registerEventListener(eventListener);
						viewManager.setData(null);
					} else if (ResManager.getInstance().getString(R.string.setting_title_clear_cache).equals(string)) {
						// 清除缓存
						HttpRequest.execute(clearCacheFeedback, new InputOutputTask[]{clearCacheTask});
						SettingStatistics.reportButtonClick("general_setting", "", "clear_cache");
					}
				}
				break;
			case 5: // feedback
				if (event == 768) {
					eventListener.handleViewManager(1, 768, object);
				} else if (event == 1536) {
					rootLayout.removeAllViews();
					contentView = ResManager.getInstance().inflate(R.layout.activity_setting_feedback, rootLayout, true);
					viewManager = new FeedbackViewManager();
					viewManager.bindView(contentView);
					viewManager.registerEventListener(eventListener);
					viewManager.setViewManagerId(5);
					viewManager.handleMessage(1536, object);
					SettingDefine.ItemGroup feedbackItemGroup = new SettingDefine.ItemGroup();
					feedbackItemGroup.title = SettingDataHelper.getInstance().getPageTitle(SettingDefine.VIEW_TYPE.FEEDBACK_MAIN, true);
					feedbackItemGroup.subtitle = SettingDataHelper.getInstance().getPageTitle(SettingDefine.VIEW_TYPE.FEEDBACK_MAIN, false);
					feedbackItemGroup.items = SettingDataHelper.getInstance().buildItems(SettingDefine.VIEW_TYPE.FEEDBACK_MAIN, null);
					viewManager.setData(feedbackItemGroup);
				}
				break;
			case 6: // system upgrade
				if (event == 768) {
					eventListener.handleViewManager(1, 768, object);
				} else if (event == 2304) {
					rootLayout.removeAllViews();
					contentView = ResManager.getInstance().inflate(R.layout.activity_setting_system_update_layout, rootLayout, true);
					viewManager = new UpgradeViewManager();
					viewManager.bindView(contentView);
					viewManager.registerEventListener(eventListener);
					viewManager.setViewManagerId(6);
					// This startup path sends 2304 and gives no item group, unlike the main list
					// branch, which sends 2048 and setData(null).
					viewManager.handleMessage(2304, null);
				}
				break;
			case 7: // about us
				if (event == 768) {
					eventListener.handleViewManager(1, 768, object);
				} else if (event == 4096) {
					rootLayout.removeAllViews();
					contentView = ResManager.getInstance().inflate(R.layout.activity_setting_about_us, rootLayout, true);
					viewManager = new AboutUsViewManager();
					viewManager.bindView(contentView);
					viewManager.registerEventListener(eventListener);
					viewManager.setViewManagerId(7);
					viewManager.setData(null);
				}
				break;
			case 8: // more info
				if (event == 768) {
					eventListener.handleViewManager(1, 768, object);
				}
				break;
			case 9: // network diagnosis
				// Going back builds a synthetic general-settings Item and re-enters case 2, so the
				// general page is rebuilt with its index taken from the summary title.
				if (event == 768) {
					// 网络诊断返回
					SettingDefine.Item item = new SettingDefine.Item();
					item.subtitle = ResManager.getInstance().getString(R.string.setting_title_general);
					item.summary = ResManager.getInstance().getString(R.string.setting_detetion_title);
					eventListener.handleViewManager(2, 512, item);
				} else if (event == 512) {
					// 联系我们
					SettingDefine.Item item = new SettingDefine.Item();
					item.subtitle = ResManager.getInstance().getString(R.string.setting_title_about_us);
					eventListener.handleViewManager(2, 512, item);
				}
				break;
			case 16: // network speed test
				if (event == 768) {
					// 网络测速返回
					SettingDefine.Item item = new SettingDefine.Item();
					item.subtitle = ResManager.getInstance().getString(R.string.setting_title_general);
					item.summary = ResManager.getInstance().getString(R.string.sys_general_net_speed);
					eventListener.handleViewManager(2, 512, item);
				}
				break;
			case 17: // play test
				if (event == 768) {
					// 播放测试返回
					SettingDefine.Item item = new SettingDefine.Item();
					item.subtitle = ResManager.getInstance().getString(R.string.setting_title_video_play);
					item.summary = ResManager.getInstance().getString(R.string.setting_title_play_test);
					eventListener.handleViewManager(2, 512, item);
				}
				break;

			default:
				break;
			}
		}
	};
	/**
	 * Background task for clearing the cache: it takes no input, returns no output, and doTask
	 * clears the cache through CacheUtils using the bound activity.
	 */
	private InputOutputTask clearCacheTask = new InputOutputTask() {

		@Override
		public <TResult> TResult outputs() {
			return null;
		}

		@Override
		public <Params> void inputs(Params params) {

		}

		@Override
		public boolean doTask() {
			CacheUtils.clearAllCache(activity);
			return true;
		}
	};
	/**
	 * Runs when the clear cache task reports back; it shows the success toast on PageManager's top
	 * activity, not on the bound activity, and does not read the success flag.
	 */
	private EventParams.IFeedback clearCacheFeedback = new EventParams.IFeedback() {

		@Override
		public <T> void processFeedback(int msgWhat, String taskId, boolean success, T msgObj) {
			ToastWidget.makeText(PageManager.getInstance().getTopActivity(), ResManager.getInstance().getString(R.string.setting_toast_cache_clear_successed), ToastWidget.LENGTH_SHORT).show();
		}
	};

	/**
	 * Needs bindActivity first, since it looks up rootLayout through the activity. Each id is
	 * mapped to a direct call into the listener, skipping the main list. Example: managerId
	 * "upgrade" calls case 6 with event 2304 and opens the upgrade page at once.
	 */
	@Override
	public void addViewManager(BaseViewManager[] viewPages) {
		rootLayout = (FocusManagerLayout) this.activity.findViewById(R.id.setting_root_layout);
		if (!TextUtils.isEmpty(managerId) && managerId.equals("feedback")) {
			SettingDefine.Item item = new SettingDefine.Item();
			item.subtitle = ResManager.getInstance().getString(R.string.setting_title_feedback);
			eventListener.handleViewManager(5, 1536, item);
		} else if (!TextUtils.isEmpty(managerId) && managerId.equals("feedback_timeout")) {
			eventListener.handleViewManager(5, 1536, "feedback_timeout");
		} else if (!TextUtils.isEmpty(managerId) && managerId.equals("upgrade")) {
			SettingDefine.Item item = new SettingDefine.Item();
			item.subtitle = ResManager.getInstance().getString(R.string.setting_title_system_update);
			eventListener.handleViewManager(6, 2304, item);
		} else if (!TextUtils.isEmpty(managerId) && managerId.equals("userAgreement")) {
			eventListener.handleViewManager(7, 4096, null);
		} else {
			// Startup default: case 1 with event 256 and index object 0.
			eventListener.handleViewManager(1, 256, 0);
		}
	}

	@Override
	public void bindActivity(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Fills the current view manager with the full list, so it must run while the main list is
	 * current; it then checks whether a newer help manual should be downloaded.
	 */
	@Override
	public void initViews() {
		SettingDefine.ItemGroup group = new SettingDefine.ItemGroup();
		group.items = SettingDataHelper.getInstance().buildItems(SettingDefine.VIEW_TYPE.All_SETTING, null);
		group.title = SettingDataHelper.getInstance().getPageTitle(SettingDefine.VIEW_TYPE.All_SETTING, true);
		viewManager.setData(group);
		downloadHelpManual();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Returns false when no page has been created yet, so the key is not consumed.
		return viewManager != null ? viewManager.dispatchKeyEvent(event) : false;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (viewManager != null) {
			viewManager.onResume();
		}
	}

	@Override
	public void onSaveBundle(Object object) {
		super.onSaveBundle(object);
		if (viewManager != null) {
			viewManager.onSaveBundle(object);
			// Only About Us records a page id; for any other page no key is written, and restoring
			// then sets managerId to null, which leads to the main list.
			if (viewManager instanceof AboutUsViewManager && object instanceof Bundle) {
				((Bundle) object).putString(VIEW_MANAGER_ID, "userAgreement");
			}
		}
	}

	@Override
	public void onRevertBundle(Object object) {
		super.onRevertBundle(object);
		if (viewManager != null) {
			viewManager.onRevertBundle(object);
		}
		if (object instanceof Bundle) {
			// Bundle.get returns null for a missing key, so this also resets managerId when
			// nothing was saved.
			managerId = (String) ((Bundle) object).get(VIEW_MANAGER_ID);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		if (viewManager != null) {
			viewManager.onStop();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (viewManager != null) {
			viewManager.onDestroy();
		}
	}
	
	/**
	 * Builds the help URL from the built-in asset or the unzipped manual. The saved version is
	 * read with the built-in version as the fallback, so before any download both values are the
	 * same.
	 */
	private String getHelpUrl() {
		String path = "";
		String defaultManualVersion = ResManager.getInstance().getString(R.string.help_manual_version);
		String localHandbookVersion = (String) AppInitializer.getStorageManager().getSharedPreferenceData("key_local_help_manual_version",
				defaultManualVersion, 2);
		if (VersionUtils.isLowerVersion(localHandbookVersion, defaultManualVersion)) {// 内置手册版本比较新，使用内置手册；否则，使用下载的手册
			path = "file:///android_asset/tvapp_contact/help.html";
		} else {
			String filePath = getLocalHelpPath();
			// Falls back to the asset when no unzipped help.html exists or a download is running,
			// since the manual folder is cleared at download start.
			if (!TextUtils.isEmpty(filePath) && !downloading) {
				ServiceManager.getLogService().develop(TAG, "use cache data: path=" + filePath);
				path = filePath;
			} else {
				path = "file:///android_asset/tvapp_contact/help.html";
			}
		}
		return path;
	}

	/**
	 * Starts a download only when the advertised manual (version in textInfo.subtitle, zip URL in
	 * imageUrl, held in memory under "key_help_handbook") is newer than both the saved and
	 * built-in versions, has a usable zip path, and no download is running.
	 */
	private void downloadHelpManual() {
		String defaultManualVersion = ResManager.getInstance().getString(R.string.help_manual_version);
		String localHandbookVersion = (String) AppInitializer.getStorageManager().getSharedPreferenceData("key_local_help_manual_version",
				defaultManualVersion, 2);
		final GlobalModel.TextInfo textInfo = (GlobalModel.TextInfo) AppInitializer.getStorageManager().getMemoryData("key_help_handbook");
		if (textInfo != null && VersionUtils.isLowerVersion(localHandbookVersion, textInfo.subtitle) && VersionUtils.isLowerVersion(defaultManualVersion, textInfo.subtitle)) {
			String downloadPath = getManualPath(textInfo);
			if (!TextUtils.isEmpty(downloadPath) && !downloading) {
				downloading = true;
				// Clears the manual folder first, so only the newly unzipped files remain under
				// the cache directory.
				SettingTextUtils.deleteDirContents(new File(downloadPath).getParentFile());
				ServiceManager.getLogService().publish(TAG, "begin to download manual file...");
				FileDownLoadManager.downloadAndUnzip(0, textInfo.imageUrl, downloadPath, textInfo.title, new FileDownLoadListener() {

					@Override
					public void onFileLoadEnd(boolean success, FileDownLoadParams params) {
						// Cleared on both success and failure, so a later initViews can try again.
						downloading = false;
						if (success) {// 说明手册下载完成，且版本更新成功
							// The saved version moves forward only after a successful download, so
							// a failed one is retried and getHelpUrl keeps comparing against the
							// old version.
							AppInitializer.getStorageManager().saveSharedPreferenceData("key_local_help_manual_version", textInfo.subtitle, 2);
						}
						ServiceManager.getLogService().publish(TAG, "onFileLoadEnd(), success=" + success);
					}

					@Override
					public void onFileLoad(boolean success, FileDownLoadParams params) {

					}
				});
			}
		}
	}

	/**
	 * Maps the manual URL to a file in the cache. Example: imageUrl "files/handbook.zip" gives
	 * "handbook.zip", then cacheDir + "/manual/handbook.zip". A URL with no "/" uses the whole
	 * string. Returns "" for null info, an empty URL, or a name without "zip".
	 */
	private String getManualPath(GlobalModel.TextInfo textInfo) {
		String downloadPath = "";
		if (textInfo != null && !TextUtils.isEmpty(textInfo.imageUrl)) {
			try {
				int pos = textInfo.imageUrl.lastIndexOf("/");
				String fileName = textInfo.imageUrl.substring(pos + 1);
				if (fileName.contains("zip")) {
					downloadPath = activity.getCacheDir() + "/manual/" + fileName;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return downloadPath;
	}
	
	private String getLocalHelpPath() {
		GlobalModel.TextInfo textInfo = (GlobalModel.TextInfo) AppInitializer.getStorageManager().getMemoryData("key_help_handbook");
		String downloadPath = getManualPath(textInfo);
		try {
			if (!TextUtils.isEmpty(downloadPath)) {
				int pos = downloadPath.indexOf(".zip");
				String helpPath = downloadPath.substring(0, pos) + "/help.html";
				File file = new File(helpPath);
				if (file.exists()) {
					return "file:///" + helpPath;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
}
