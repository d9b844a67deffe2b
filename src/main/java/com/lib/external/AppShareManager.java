/*
 * Holds process-wide shared state behind a lazily created singleton: settings, app configuration,
 * CMS image-tag data, risk-area city info, compression and quit-prompt styles, ad SDK entries and
 * simplify mode. Most getters fall back to defaults built from DataStore preferences when nothing
 * has been set, and several cache what they build. Setters for settings, config and risk area push
 * to registered listener lists, and a listener added after settings or config exist is called back
 * at once. Definition options come from the set AppConfig, else from a table string in
 * preferences, else from hard-coded values, and their widthRatio is then adjusted for simplify
 * mode.
 */
package com.lib.external;

import android.os.Process;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.lib.control.PageManager;
import com.lib.core.AppInitializer;
import com.lib.data.model.DataModel;
import com.lib.data.model.GlobalModel;
import com.lib.data.model.GlobalModel.CityInfo;
import com.lib.data.model.GlobalModel.LocationInfo;
import com.lib.data.model.GlobalModel.ProgramPosterInfo;
import com.lib.data.model.config.DataConfig;
import com.lib.external.config.AppConfig;
import com.lib.external.config.AppConfig.DefinitionOption;
import com.lib.external.config.AppConfig.LayoutRect;
import com.lib.external.config.AppConfig.StyleOption;
import com.lib.external.config.CmsConfig;
import com.lib.external.config.CmsConfigTask;
import com.lib.external.config.GeneralHttpDao;
import com.lib.external.config.SettingConfig;
import com.lib.external.imagetag.ImageTagGroup;
import com.lib.external.imagetag.ImageTagItem;
import com.lib.external.imagetag.ImageTagResponse;
import com.lib.external.resource.DrawableLoader;
import com.lib.service.ServiceManager;
import com.lib.util.CacheTimeManager;
import com.lib.util.CollectionUtil;
import com.lib.util.CommonUtil;
import com.lib.util.DataStore;
import com.lib.util.FeatureSwitch;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppShareManager {

	private static final String TAG = "AppShareManager";
	
	/**
	 * Published by double-checked locking in getInstance; volatile makes the fully constructed
	 * object visible to other threads.
	 */
	private static volatile AppShareManager instance;
	
	private SettingConfig settings;
	private AppConfig config;
	private CmsConfig cacheConfig;
	private DataConfig dataConfig;
	private DataModel dataModel;
	/**
	 * CMS image-tag lookup data read by getCmsChannelConfig and getCmsConfigValue, held apart from
	 * cacheConfig, which holds the CmsConfig.
	 */
	private ImageTagResponse cmsConfig;
	
	// ////////////////////////////////风险地区///////////////////////////////////
	private CityInfo riskArea;
	/**
	 * Risk info supplied from outside; getRiskLevelForDetail weighs it against the last used pair
	 * in preferences when the real-risk memory flag is not true.
	 */
	private CityInfo tempRiskArea;
	private ArrayList<RiskAreaListener> riskAreaListeners;
	/**
	 * Set together with the temp model by setCityModels.
	 */
	private GlobalModel.LocationInfo realCityModel;
	private GlobalModel.LocationInfo tempCityModel;

	private boolean openOtherActivity = false;
	public boolean autoCheck = false;
	
	// ////////////////////////////////Setting////////////////////////////////////////
	private ArrayList<SettingNoAreaListener> settingNoAreaListeners;
	private ArrayList<SettingConfigListener> settingConfigListeners;
	private boolean enabled = true;
	/**
	 * 退出app前发出的通知。
	 * */
	private IExitAppListener exitAppListener;
	/**
	 * Stays -1 until initSimplifyMode first runs, then holds 0 or 1; isSimplifyMode is true only
	 * for 1.
	 */
	private int simplifyMode = -1;

	/**
	 * Largest child-model widthRatio seen while in simplify mode, restored onto options whose
	 * widthRatio is 1.0 once simplify mode is off; the starting 1 means nothing to restore.
	 */
	private float maxPreLoadPages = 1;

	private LayoutRect compressRatioInfo;

	private StyleOption quitPersuadeInfo;

	private OnStopListener onStopListener;
	private SimplifyModeListener simplifyModeListener;
	private DelayRequestSubject delayRequestSubject;
	private List<ProgramPosterInfo> adSdkConfigs;
	/**
	 * Both reporting methods delegate to this loader instance.
	 */
	private DrawableLoader tracker = new DrawableLoader();

	private AppShareManager() {
	}

	/**
	 * The second null check inside the lock stops two threads that both saw null from each
	 * building an instance.
	 */
	public static AppShareManager getInstance() {
		if (instance == null) {
			synchronized (AppShareManager.class) {
				if (instance == null) {
					instance = new AppShareManager();
				}
			}
		}
		return instance;
	}

	public void reportViewEvent(View view, String actionid, int type, String event) {
		tracker.loadImage(view, actionid, type, event);
	}

	public void reportEvent(String s, String result) {
		tracker.registerResource(s, result);
	}

	// ********************************风险地区
	public void setRiskArea(CityInfo info) {
		// A default built from preferences gives the comparison a levelCity to compare with. For
		// example, a stored value of x_b gives levelCity b, so an incoming b in any case counts as
		// unchanged.
		if (riskArea == null) {
			riskArea = createDefaultRiskArea();
		}
		// True only when non-null info brings a different levelCity, ignoring case; only then is
		// it persisted and are listeners told.
		boolean flag = false;
		if (info != null && !riskArea.levelCity.equalsIgnoreCase(info.levelCity)) {
			flag = true;
		}
		// Assigned even when null, so the next getRiskArea rebuilds the default from the
		// key_risk_info preference.
		riskArea = info;
		if (info != null) {
			if (flag) {
				// Stored as programRiskLevel_levelCity, the form createDefaultRiskArea splits at
				// the first underscore.
				DataStore.putPref("key_risk_info", info.programRiskLevel + "_" + info.levelCity);
				notifyRiskAreaListeners(riskArea);
			}
		}
		ServiceManager.getLogService().publish(TAG, "setRiskArea:" + ((riskArea == null) ? "mRiskArea is null" : riskArea.programRiskLevel));
	}

	public void setTempRiskArea(CityInfo tempInfo) {
		tempRiskArea = tempInfo;
	}

	public CityInfo getTempRiskArea() {
		return tempRiskArea;
	}

	/**
	 * When FeatureSwitch is active the fixed code 10000 is returned and riskArea is left
	 * untouched; otherwise riskArea, defaulted from preferences if unset, supplies
	 * programRiskLevel.
	 */
	public String getRiskAreaCode() {
		String riskAreaCode;
		if (FeatureSwitch.isActive()) {
			riskAreaCode = "10000";
		} else {
			if (riskArea == null) {
				riskArea = createDefaultRiskArea();
			}
			riskAreaCode = riskArea.programRiskLevel;
		}
		return riskAreaCode;
	}

	/**
	 * Picks the risk level for a detail view and, when flag is true, writes the chosen level_city
	 * pair to KEY_LAST_USE_RISK_INFO so later calls compare against it.
	 */
	public String getRiskLevelForDetail(boolean flag) {
		String programRiskLevel;
		String lastRiskinfo_new;
		if (FeatureSwitch.isActive()) {
			programRiskLevel = "10000";
		} else {
			lastRiskinfo_new = "10000" + "_" + "a";
			CityInfo realRiskInfo = null;
			// A Boolean true in memory selects the riskArea from getRiskArea; any other value,
			// including null, takes the temp-versus-last path below.
			Object riskGot = DataStore.getMemory("KEY_MEMORY_REAL_RISK_GOT");
			if (riskGot instanceof Boolean && (Boolean) riskGot) {
				realRiskInfo = AppShareManager.getInstance().getRiskArea();
				if (realRiskInfo != null) {
					programRiskLevel = realRiskInfo.programRiskLevel;
					lastRiskinfo_new = realRiskInfo.programRiskLevel + "_" + realRiskInfo.levelCity;
					ServiceManager.getLogService().publish(TAG, "getRiskLevelForDetail, use real city info.");
				} else {
					ServiceManager.getLogService().publish(TAG, "getRiskLevelForDetail, realRiskInfo is empty, use default city info.");
					programRiskLevel = "10000";
					lastRiskinfo_new = "10000" + "_" + "a";
				}
			} else {
				CityInfo tempRiskInfo = AppShareManager.getInstance().getTempRiskArea();
				String lastRiskInfoStr = DataStore.getPref("KEY_LAST_USE_RISK_INFO", "");
				// Splits at most once, so x_b_c gives level x and city b_c; the empty default
				// yields one part and leaves lastRiskInfo null.
				String[] split = lastRiskInfoStr.split("_", 2);
				CityInfo lastRiskInfo = null;
				if (split != null && 2 <= split.length) {
					lastRiskInfo = new CityInfo();
					lastRiskInfo.programRiskLevel = split[0];
					lastRiskInfo.levelCity = split[1];
				}
				if (tempRiskInfo != null && lastRiskInfo != null) {
					// The temp info wins when its levelCity sorts at or before the last used
					// levelCity by String.compareTo: temp a against last b picks temp, while temp
					// c against last b picks last.
					if (tempRiskInfo.levelCity.compareTo(lastRiskInfo.levelCity) <= 0) {
						programRiskLevel = tempRiskInfo.programRiskLevel;
						lastRiskinfo_new = tempRiskInfo.programRiskLevel + "_" + tempRiskInfo.levelCity;
						ServiceManager.getLogService().publish(TAG, "getRiskLevelForDetail, use temp city info.");

					} else {
						programRiskLevel = lastRiskInfo.programRiskLevel;
						lastRiskinfo_new = lastRiskInfo.programRiskLevel + "_" + lastRiskInfo.levelCity;
						ServiceManager.getLogService().publish(TAG, "getRiskLevelForDetail, use last city info.");

					}
				} else if (tempRiskInfo != null) {
					programRiskLevel = tempRiskInfo.programRiskLevel;
					lastRiskinfo_new = tempRiskInfo.programRiskLevel + "_" + tempRiskInfo.levelCity;
					ServiceManager.getLogService().publish(TAG, "getRiskLevelForDetail, use real city info.");
				} else if (lastRiskInfo != null) {
					programRiskLevel = lastRiskInfo.programRiskLevel;
					lastRiskinfo_new = lastRiskInfo.programRiskLevel + "_" + lastRiskInfo.levelCity;
					ServiceManager.getLogService().publish(TAG, "getRiskLevelForDetail, use real city info.");
				} else {
					ServiceManager.getLogService().publish(TAG, "getRiskLevelForDetail, all risk info is empty, use default city info.");
					programRiskLevel = "10000";
					lastRiskinfo_new = "10000" + "_" + "a";
				}
			}
			// Without flag the method only reads, leaving the remembered pair unchanged.
			if (flag) {
				DataStore.putPref("KEY_LAST_USE_RISK_INFO", lastRiskinfo_new);
			}
		}
		return programRiskLevel;
	}

	/**
	 * Never returns null, because an unset riskArea is rebuilt from preferences and cached.
	 */
	public CityInfo getRiskArea() {
		if (riskArea == null) {
			riskArea = createDefaultRiskArea();
		}
		return riskArea;
	}

	public LocationInfo getRealCityModel() {
		return realCityModel;
	}

	public void setCityModels(LocationInfo realModel, LocationInfo tempModel) {
		this.realCityModel = realModel;
		this.tempCityModel = tempModel;
	}


	// ********************************setting设置信息********************************
	public SettingConfig getSettings() {
		// Built lazily from preferences and kept, so later preference changes are not seen until
		// setSettings replaces it.
		if (settings == null) {
			settings = createDefaultSettings();
		}
		return settings;
	}

	public void setSettings(SettingConfig settings) {
		// The image downloader reads authenSwitch and domainMap from getSettings() to replace
		// image domains (the served image loader keeps no such state).
		this.settings = settings;
		// Listeners run after the field is assigned, so any of them reading getSettings sees the
		// new value.
		callBackSettingConfigListeners();
	}

	// ********************************定义信息*************************************
	public AppConfig getConfig() {
		// Unlike getSettings, the default config is rebuilt on every call and not cached, so code
		// that checks the config field directly still sees null.
		if (config == null) {
			return createDefaultConfig();
		}
		return config;
	}

	public void setConfig(AppConfig config) {
		this.config = config;
		// 设置完config 优先通知消息事件
		callBackSettingNoAreaListeners();
	}
	
	public void setCompressRatioInfo(LayoutRect compressRatioInfo) {
		this.compressRatioInfo = compressRatioInfo;
	}


	public void setQuitPersuadeInfo(StyleOption quitPersuadeInfo) {
		this.quitPersuadeInfo = quitPersuadeInfo;
	}

	public void setCmsConfig(ImageTagResponse config) {
		this.cmsConfig = config;
	}
	
	public void setDataConfig(DataConfig config) {
		this.dataConfig = config;
	}
	
	
	public void setCacheConfig(CmsConfig cache) {
		this.cacheConfig = cache;
	}

	/**
	 * The first call loads the cached CmsConfig through CmsConfigTask. Later calls test
	 * key_cms_config_cache_time against a limit of 60 and, when stale, start a request through
	 * GeneralHttpDao while still returning the current value at once.
	 */
	public CmsConfig getCacheConfig() {
		if (cacheConfig == null) {
			cacheConfig = new CmsConfigTask().loadCachedConfig();
		} else if (!CacheTimeManager.getInstance().isFresh("key_cms_config_cache_time", 60)) {
			ServiceManager.getLogService().publish(TAG,"Cms config cache out");
			GeneralHttpDao.requestCmsConfig(null);
		}
		return cacheConfig;
	}
	
	public DataConfig getDataConfig() {
		return dataConfig;
	}

	/**
	 * Resolves in order from the set config's findDefinition, then from loadTableConfig, and
	 * passes every result through applyPreLoadPages; the result is null when a stored table has no
	 * matching entry.
	 */
	public DefinitionOption getDefinitionOption(boolean isHd, boolean isChildModel) {
		DefinitionOption result = null;
		if (config == null) {
			result = loadTableConfig(isHd, isChildModel);
			applyPreLoadPages(isChildModel, result);

		} else {
			result = config.findDefinition(isHd, isChildModel);
			if (result == null) {
				result = loadTableConfig(isHd, isChildModel);
				applyPreLoadPages(isChildModel, result);
			} else {
				applyPreLoadPages(isChildModel, result);
			}
		}

		return result;
	}

	/**
	 * Touches only child-model options. In simplify mode widthRatio is forced to 1.0 and any
	 * larger value saved; outside it, an option at 1.0 gets the saved value back. For example, 5
	 * in simplify mode becomes 1.0 with 5 saved, and a later 1.0 outside simplify mode becomes 5.
	 */
	private void applyPreLoadPages(boolean isChildModel, DefinitionOption result) {
		if (result != null && isChildModel) {if (isSimplifyMode()) {	ServiceManager.getLogService().publish(TAG, "is simplifyMode maxPreLoadPages" + 1.0f);
				if (result.widthRatio > 1.0f) {
					maxPreLoadPages = result.widthRatio;
				}
				result.widthRatio = 1.0f;

			} else {
				if (maxPreLoadPages > 1.0f && result.widthRatio == 1.0f) {
					result.widthRatio = maxPreLoadPages;
				}
				ServiceManager.getLogService().publish(TAG, "not simplifyMode maxPreLoadPages:" + result.widthRatio);
			}
		}
	}

	/**
	 * The memory value takes precedence, and only when it is absent is the shared preference read;
	 * anything that is not a Boolean gives false.
	 */
	public boolean isPlayerHighConfig() {
		boolean result = false;

		Object flag = DataStore.getMemory("player_hight_config");
		if (flag == null) {
			flag = AppInitializer.getStorageManager().getSharedPreferenceData("player_hight_config", false, 2);
		}
		if (flag != null && flag instanceof Boolean) {
			result = (Boolean) flag;
		}

		return result;
	}

	public ImageTagResponse getCmsConfig() {
		return cmsConfig;
	}

	/**
	 * Null when there is no CMS data or map, or when the code is not mapped.
	 */
	public ImageTagGroup getCmsChannelConfig(String channelCode) {
		if (cmsConfig != null && cmsConfig.groupsByCode != null) {
			return cmsConfig.groupsByCode.get(channelCode);
		}
		return null;
	}
	
	public String getCmsConfigValue(String channelCode) {
		return getCmsConfigValue(channelCode , "default");
	}
	
	/**
	 * Returns the imageUrl of the first item in the channel's group whose templateCode equals
	 * type, or an empty string when the data, channel code, group or a match is missing; the
	 * one-argument form uses type default.
	 */
	public String getCmsConfigValue(String channelCode , String type) {
		String result = "";
		ImageTagItem tag;
		if (cmsConfig != null && cmsConfig.groupsByCode != null) {
			if(!TextUtils.isEmpty(channelCode)){
				ImageTagGroup group =  cmsConfig.groupsByCode.get(channelCode);
				if(group != null && group.items!=null){
					for(Iterator<ImageTagItem> iterator =group.items.iterator();iterator.hasNext();){
						tag = iterator.next();
						if(tag != null && TextUtils.equals(type , tag.templateCode)){
							result = tag.imageUrl;
							break;
						}
					}
				}
			}
		}
		return result;
	}

	/**
	 * With no stored KEY_TABLE_CONFIG, one of four hard-coded options is chosen from the isHd and
	 * isChildModel pair; for example, both true gives id 50, widthRatio 8, heightRatio 1.
	 */
	private DefinitionOption loadTableConfig(boolean isHd, boolean isChildModel) {
		DefinitionOption result = null;

		String tableConfig = DataStore.getPref("KEY_TABLE_CONFIG", "");
		AppConfig config = new AppConfig();
		if (TextUtils.isEmpty(tableConfig)) {
			result = config.new DefinitionOption();
			if (isHd && isChildModel) {
				result.isDefault = true;
				result.isHd = true;
				result.id = 50;
				result.widthRatio = 8;
				result.heightRatio = 1;
			} else if (isHd && !isChildModel) {
				result.isDefault = true;
				result.isHd = false;
				result.id = 8;
				result.widthRatio = 2;
				result.heightRatio = 1;
			} else if (!isHd && isChildModel) {
				result.isDefault = true;
				result.isHd = false;
				result.id = 30;
				result.widthRatio = 5;
				result.heightRatio = 1;
			} else if (!isHd && !isChildModel) {
				result.isDefault = true;
				result.isHd = false;
				result.id = 8;
				result.widthRatio = 1;
				result.heightRatio = 1;
			}
		} else {
			// A stored table is parsed into a fresh AppConfig, and any exception escaping the
			// parse or the lookup leaves null.
			result = null;
			try {
				parseTableConfig(config, tableConfig);
				result = config.findDefinition(isHd, isChildModel);
			} catch (Exception e) {

			}
		}
		return result;

	}

	// 以“&”分隔多组配置，每组为以“,”分隔的 名称:值
	private void parseTableConfig(AppConfig config, String tableConfig) {
		// Worked example:
		// performance:1,isLauncher:0,maxLoadTotalRows:8,maxPreLoadPages:2,initPreLoadPages:1
		// becomes one option with isDefault true, isHd false, id 8, widthRatio 2 and heightRatio
		// 1.
		String[] tableArray = tableConfig.split("&");
		DefinitionOption item = null;
		int performance = 0;
		int isHd = 0;
		int maxLoadTotalRows = 0;
		float maxPreLoadPages = 0;
		float initPreLoadPages = 0;
		for (String table : tableArray) {
			if (!TextUtils.isEmpty(table)) {
				// A bad number in one group drops only that group, because the add sits inside the
				// same try; the other groups are still added.
				try {
					item = config.new DefinitionOption();
					String[] tableItems = table.split(",");
					for (String tableItem : tableItems) {
						// Keys are matched with contains and the value taken after the first
						// colon, so a key missing from a group leaves that field at the
						// DefinitionOption default.
						if (tableItem.contains("performance:")) {
							performance = Integer.valueOf(tableItem.substring(tableItem.indexOf(":") + 1, tableItem.length()));
							item.isDefault = performance == 1 ? true : false;
						} else if (tableItem.contains("isLauncher:")) {
							isHd = Integer.valueOf(tableItem.substring(tableItem.indexOf(":") + 1, tableItem.length()));
							item.isHd = isHd == 1 ? true : false;
						} else if (tableItem.contains("maxLoadTotalRows:")) {
							maxLoadTotalRows = Integer.valueOf(tableItem.substring(tableItem.indexOf(":") + 1, tableItem.length()));
							item.id = maxLoadTotalRows;
						} else if (tableItem.contains("maxPreLoadPages:")) {
							maxPreLoadPages = Float.valueOf(tableItem.substring(tableItem.indexOf(":") + 1, tableItem.length()));
							item.widthRatio = maxPreLoadPages;
						} else if (tableItem.contains("initPreLoadPages:")) {
							initPreLoadPages = Float.valueOf(tableItem.substring(tableItem.indexOf(":") + 1, tableItem.length()));
							item.heightRatio = initPreLoadPages;
						}
					}
					config.definitions.add(item);
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Listeners must not add or remove risk listeners from inside the callback, since the live
	 * ArrayList is iterated and would throw ConcurrentModificationException on such a change.
	 */
	private void notifyRiskAreaListeners(CityInfo info) {
		if (!CollectionUtil.isEmpty(riskAreaListeners)) {
			RiskAreaListener listener;
			for (Iterator<RiskAreaListener> iterator = riskAreaListeners.iterator(); iterator.hasNext();) {
				listener = iterator.next();
				listener.onReceiveRiskAreaInfo(info);
			}
		}
	}

	/**
	 * Null and duplicates, judged by equals through contains, are ignored; the list is created
	 * here on first use.
	 */
	public void addRiskAreaListener(RiskAreaListener listener) {
		if (riskAreaListeners == null) {
			riskAreaListeners = new ArrayList<RiskAreaListener>();
		}
		if (listener != null && !riskAreaListeners.contains(listener)) {
			riskAreaListeners.add(listener);
		}
	}

	public void removeRiskAreaListener(RiskAreaListener listener) {
		if (riskAreaListeners != null && listener != null && riskAreaListeners.contains(listener)) {
			riskAreaListeners.remove(listener);
		}
	}

	/**
	 * Expects the list to exist, which happens only after addRiskAreaListener has been called at
	 * least once.
	 */
	public void clearRiskAreaListeners() {
		riskAreaListeners.clear();
	}

	/**
	 * 配置信息 回调事件通知
	 */
	private void callBackSettingNoAreaListeners() {
		ServiceManager.getLogService().publish(TAG, "callBackSettingNoAreaListeners");
		if (!CollectionUtil.isEmpty(settingNoAreaListeners)) {

			SettingNoAreaListener listener;
			for (Iterator<SettingNoAreaListener> iterator = settingNoAreaListeners.iterator(); iterator.hasNext();) {
				listener = iterator.next();
				listener.onReceiveSettingInfoNoArea();
			}
		}
	}
	
	public void addSettingNoAreaListener(SettingNoAreaListener listener) {
		if (settingNoAreaListeners == null) {
			settingNoAreaListeners = new ArrayList<SettingNoAreaListener>();
		}
		// Duplicates are skipped, but the immediate callback below still fires for a listener
		// already in the list.
		if (settingNoAreaListeners != null && !settingNoAreaListeners.contains(listener)) {
			settingNoAreaListeners.add(listener);
		}
		
		//如果配置已经设置好了，此时添加的监听就不会收到后续的通知，所以立即回调。
		if (config != null) {
			listener.onReceiveSettingInfoNoArea();
		}
	}

	public void removeSettingNoAreaListener(SettingNoAreaListener listener) {
		if (settingNoAreaListeners != null && listener != null && settingNoAreaListeners.contains(listener)) {
			settingNoAreaListeners.remove(listener);
		}
	}

	public void clearSettingNoAreaListeners() {
		settingNoAreaListeners.clear();
	}

	/**
	 * A listener added once settings exist gets onReceiveSettingInfo at once; a default cached by
	 * an earlier getSettings call also counts, because it is stored in the same field.
	 */
	public void addSettingConfigListener(SettingConfigListener listener) {
		if (settingConfigListeners == null) {
			settingConfigListeners = new ArrayList<SettingConfigListener>();
		}
		if (settingConfigListeners != null && !settingConfigListeners.contains(listener)) {
			settingConfigListeners.add(listener);
		}
		
		if (settings != null) {
			listener.onReceiveSettingInfo();
		}
	}
	
	public void clearSettingConfigListeners() {
		settingConfigListeners.clear();
	}
	
	private void callBackSettingConfigListeners() {
		ServiceManager.getLogService().publish(TAG, "callBackSettingConfigListeners");
		if (!CollectionUtil.isEmpty(settingConfigListeners)) {
			SettingConfigListener listener ;
			for (Iterator<SettingConfigListener> iterator = settingConfigListeners.iterator(); iterator.hasNext();) {
				listener = iterator.next();
				listener.onReceiveSettingInfo();
			}
		}

	}

	public void setExitAppListener(IExitAppListener listener) {
		exitAppListener = listener;
	}

	/**
	 * The exit listener runs first, then all activities are finished, then the process is killed,
	 * after which nothing else runs.
	 */
	public void exitApp() {
		if (exitAppListener != null) {
			exitAppListener.exitBefore();
		}
		PageManager.getInstance().finishAllActivities();
		Process.killProcess(Process.myPid());
	}


	/**
	 * Only liveType, tcHttpdnsSwitch and weiboId come from preferences; the other fields are
	 * fixed, with authenSwitch on.
	 */
	public SettingConfig createDefaultSettings() {
		SettingConfig settings = new SettingConfig();
		settings.liveType = DataStore.getPref("key_show_tv_station_channel",false);
		settings.danmuSwitch = false;
		settings.supportPrevue = false;
		settings.sPlayAuthenSwitch = false;
		settings.authenSwitch = true;
		settings.liveCancelTimes = 0;
		settings.havingLiving = false;
		// httpdns开关，默认打开
		settings.tcHttpdnsSwitch = DataStore.getPref("key_tencent_httpdns_switch", true);
		settings.weiboId = DataStore.getPref("key_weiboid", "");
		settings.longConnectDex = false;

		return settings;
	}

	/**
	 * Reads preferences afresh on each call; screenProtectRequestGapMs defaults to 60 * 60 * 1000,
	 * that is 3600000 ms or one hour.
	 */
	public AppConfig createDefaultConfig() {
		AppConfig result = new AppConfig();

		result.networkAvailabilitySwitch = DataStore.getPref("key_network_availab_litys_witch", false);

		result.definitionPriorityInfo = DataStore.getPref("KEY_DEFINITION_PRIORITY", "");
		result.statisticBootDuration = DataStore.getPref("key_statistic_boot_duration_switch", false);
		result.outputTencentLog = DataStore.getPref("key_tencent_log_output_switch", true);
		result.uploadErrorBiLog = false;

		result.moretvBrandName = DataStore.getPref("KEY_MORETV_BRAND_NAME", "");
		result.logcatAllTime = DataStore.getPref("allTimeLogcat", false);
		result.simpleModelStatus = DataStore.getPref("key_simple_model_status", 0);
		result.simpleModelMemory = DataStore.getPref("key_simple_model_memory", -1);
		result.outputPerformanceSwitch = DataStore.getPref("output_performance_switch", 0);
		result.screenProtectRequestGapMs = DataStore.getPref("key_sprequest_gaptime", 60 * 60 * 1000l);
		
		String screenProtectStatus = DataStore.getPref("key_screen_protect_enable", "0");
		// Only the exact string "1" sets screenProtectEnabled.
		if(!TextUtils.isEmpty(screenProtectStatus) && screenProtectStatus.equals("1")) {
			result.screenProtectEnabled = true;
		}

		return result;
	}

	/**
	 * Reads key_risk_info as setRiskArea writes it and splits at the first underscore. For
	 * example, x_b gives programRiskLevel x and levelCity b, while a non-String value or one with
	 * no underscore keeps the pair 10000 and a.
	 */
	private CityInfo createDefaultRiskArea() {
		CityInfo defaultRiskAreaModel = new CityInfo();
		defaultRiskAreaModel.cityCode = "";
		defaultRiskAreaModel.cityName = "";
		String lastProjectRiskRegion = "10000" + "_" + "a";

		Object riskPref = DataStore.getPref("key_risk_info", (Object) lastProjectRiskRegion);
		if (riskPref instanceof String) {
			lastProjectRiskRegion = (String) riskPref;
		}
		String[] split = lastProjectRiskRegion.split("_", 2);
		if (lastProjectRiskRegion == null || (split.length < 2)) {
			defaultRiskAreaModel.levelCity = "a";
			defaultRiskAreaModel.programRiskLevel = "10000";
		} else {
			defaultRiskAreaModel.levelCity = split[1];
			defaultRiskAreaModel.programRiskLevel = split[0];
		}

		return defaultRiskAreaModel;
	}

	public boolean isOpenOtherActivity() {
		return openOtherActivity;
	}

	public void setOpenOtherActivity(boolean openOtherActivity) {
		// Logged at error level with a new Exception, so the stack trace shows the caller that
		// changed the flag.
		Log.e(TAG , "setOpenOtherActivity isOpenOtherActivity:" + openOtherActivity , new Exception());
		this.openOtherActivity = openOtherActivity;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isSimplifyMode() {
		return simplifyMode == 1;
	}

	public void setOnStopListener(OnStopListener listener) {
		onStopListener = listener;
	}

	public void clearOnStopListener() {
		onStopListener = null;
	}

	public OnStopListener getOnStopListener() {
		return onStopListener;
	}

	public void setSimplifyModeListener(SimplifyModeListener simplifyModeCallback) {
		simplifyModeListener = simplifyModeCallback;
	}

	/**
	 * The first call only records CommonUtil's answer as 0 or 1. Later calls notify
	 * simplifyModeListener only when the value flips: 0 followed by true calls it once, and a
	 * repeated true does not.
	 */
	public void initSimplifyMode() {
		boolean simplifyMode = CommonUtil.isSimplifyMode();
		ServiceManager.getLogService().publish(TAG, "initSimplifyMode start");
		if (this.simplifyMode == -1) {
			this.simplifyMode = !simplifyMode ? 0 : 1;
			ServiceManager.getLogService().publish(TAG, "initSimplifyMode mSimplifyMode:" + this.simplifyMode);
		} else {
			int n = !simplifyMode ? 0 : 1;
			if (this.simplifyMode != n) {
				this.simplifyMode = n;
				if (simplifyModeListener != null) {
					ServiceManager.getLogService().publish(TAG, "initSimplifyMode simplifyModeCallback:" + this.simplifyMode);
					simplifyModeListener.simplifyModeCallback();
				}
			}
			this.simplifyMode = n;
		}
	}

	public static interface RiskAreaListener {
		public void onReceiveRiskAreaInfo(CityInfo riskArea);
	}

	/**
	 * Called by setConfig, and by addSettingNoAreaListener when config is already set.
	 */
	public static interface SettingNoAreaListener {
		public void onReceiveSettingInfoNoArea();
	}

	/**
	 * Called by setSettings, and by addSettingConfigListener when settings already exist.
	 */
	public static interface SettingConfigListener {
		public void onReceiveSettingInfo();
	}

	public static interface IExitAppListener {
		public void exitBefore();
	}

	public static interface OnStopListener {
		public void onStopCallback();
	}

	public static interface SimplifyModeListener {
		public void simplifyModeCallback();
	}

	/**
	 * Fired from parseQuitPersuadeInfo each time quit-prompt JSON parses.
	 */
	public static interface DelayRequestSubject {
		public void request();
	}

	/**
	 * A null parse result is not cached, so each call reads key_compress_ratio_info again until
	 * setCompressRatioInfo or a valid preference supplies a value.
	 */
	public LayoutRect getCompressRatioInfo() {
		if (compressRatioInfo == null) {
			compressRatioInfo = loadCompressRatioInfo();
		}
		return compressRatioInfo;
	}

	private LayoutRect loadCompressRatioInfo() {
		String compressInfo = DataStore.getPref("key_compress_ratio_info", "");
		LayoutRect result = null;
		if (!TextUtils.isEmpty(compressInfo)) {
			try {
				JSONObject jsonObject = new JSONObject(compressInfo);
				result = parseCompressRatio(jsonObject);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * LayoutRect is an inner class, so it needs an AppConfig instance, and a default from
	 * getConfig serves when none is set. Each of the six ratios maps to one rect field, with
	 * launcherViewCompressRatio to left and commonBitmapCompressRatio to scaleY; a missing key
	 * gives NaN from optDouble.
	 */
	private LayoutRect parseCompressRatio(JSONObject jsonObject) {
		LayoutRect result = null;
		if (jsonObject != null) {
			AppConfig owner = config;
			if (owner == null) {
				owner = getConfig();
			}
			try {
				LayoutRect rect = owner.new LayoutRect();
				if (rect == null) {
					rect = owner.new LayoutRect();
				}
				rect.left = (float) jsonObject.optDouble("launcherViewCompressRatio");
				rect.top = (float) jsonObject.optDouble("launcherBitmapCompressRatio");
				rect.right = (float) jsonObject.optDouble("subjectViewCompressRatio");
				rect.bottom = (float) jsonObject.optDouble("subjectBitmapCompressRatio");
				rect.scaleX = (float) jsonObject.optDouble("commonViewCompressRatio");
				rect.scaleY = (float) jsonObject.optDouble("commonBitmapCompressRatio");
				result = rect;

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * Never returns null, because loadQuitPersuadeInfo falls back to an empty StyleOption, which
	 * is then cached.
	 */
	public StyleOption getQuitPersuadeInfo() {
		if (quitPersuadeInfo == null) {
			quitPersuadeInfo = loadQuitPersuadeInfo();
		}
		return quitPersuadeInfo;
	}

	private StyleOption loadQuitPersuadeInfo() {
		String quitInfo = DataStore.getPref("key_quit_persuade_info", "");
		StyleOption result = null;
		if (!TextUtils.isEmpty(quitInfo)) {

			try {
				JSONObject jsonObject = new JSONObject(quitInfo);
				result = parseQuitPersuadeInfo(jsonObject);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (result == null) {
			result = new StyleOption();
		}
		return result;
	}

	/**
	 * quitPersuadeEnable defaults to 1, so enabled is true when the key is absent, while hasText
	 * needs useSubjectInfo to be exactly 1.
	 */
	private StyleOption parseQuitPersuadeInfo(JSONObject jsonObject) {
		StyleOption result = null;
		if (jsonObject != null) {
			if (config == null) {
				getConfig();
			}
			try {
				StyleOption style = new StyleOption();
				style.enabled = (jsonObject.optInt("quitPersuadeEnable", 1) == 1);
				style.hasText = (jsonObject.optInt("useSubjectInfo") == 1);
				style.text = jsonObject.optString("subjectCode");
				if (delayRequestSubject != null) {
					delayRequestSubject.request();
				}
				result = style;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	public void setDelayRequestSubject(DelayRequestSubject listener) {
		delayRequestSubject = listener;
	}

	// ***************广告SDK相关**********************
	public void parseAdSdkConfig(JSONArray array) {
		// A null or empty array returns early and keeps any earlier list. Each entry takes SDK as
		// url, falling back to API, and stores priority, requestTimeout, displayTimeout and
		// networkTimeout in x, width, y and height.
		if (array == null || array.length() == 0) {
			ServiceManager.getLogService().develop(TAG, "parseAdSdkConfig break for jsonArray is null");
			return;
		}
		try {
			List<ProgramPosterInfo> temp = new ArrayList<ProgramPosterInfo>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject o = array.getJSONObject(i);
				if (o != null) {
					ProgramPosterInfo tempInfo = new ProgramPosterInfo();
					String sdkString = o.optString("SDK");
					if (!TextUtils.isEmpty(sdkString)) {
						tempInfo.url = sdkString;
					} else {
						tempInfo.url = o.optString("API");
					}
					tempInfo.x = o.optInt("priority");
					tempInfo.width = o.optInt("requestTimeout");
					tempInfo.y = o.optInt("displayTimeout");
					tempInfo.height = o.optInt("networkTimeout");
					temp.add(tempInfo);
				}
			}
			if (temp.size() > 0) {
				// Sorts ascending by priority, so priority 1 comes before 3; Collections.sort is
				// stable, so equal priorities keep their input order.
				Collections.sort(temp, new Comparator() {
					@Override
					public int compare(Object lhs, Object rhs) {
						return compareByPriority((ProgramPosterInfo) lhs, (ProgramPosterInfo) rhs);
					}

					public int compareByPriority(ProgramPosterInfo o1, ProgramPosterInfo o2) {
						int res = 0;
						if (o1.x > o2.x) {
							res = 1;
						} else if (o1.x == o2.x) {
							res = 0;
						} else {
							res = -1;
						}
						return res;
					}

				});
			}
			adSdkConfigs = temp;
		} catch (Exception e) {
			// Any failure, such as an entry that is not an object, discards the whole list.
			ServiceManager.getLogService().develop(TAG, "parseAdSdkConfig exception:" + e.getMessage());
			adSdkConfigs = null;
		}
	}

	/**
	 * Reads the stored JSON only while adSdkConfigs is null; a missing, empty or failing stored
	 * value keeps returning null, and the next call tries again.
	 */
	public List<ProgramPosterInfo> getAdSdkConfig() {
		if (adSdkConfigs == null) {
			try {
				String jsonStr = (String) AppInitializer.getStorageManager().getSharedPreferenceData("key_ad_sdk_config", "", 2);
				if (!TextUtils.isEmpty(jsonStr)) {
					JSONArray json = new JSONArray(jsonStr);
					parseAdSdkConfig(json);
				}
			} catch (Exception e) {
				ServiceManager.getLogService().develop(TAG, "getAdSdkConfig exception:" + e.getMessage());
			}
		}
		return adSdkConfigs;
	}

}
