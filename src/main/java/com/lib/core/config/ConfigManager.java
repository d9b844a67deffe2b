/*
 * Holds the app's active AppConfig, the raw text it was read from and the context used for file
 * access. load reads the private copy first and falls back to the bundled asset when that copy is
 * empty or fails to parse. Every parse goes into a new AppConfig and is swapped in only on
 * success, so a failed parse leaves the previous object in place.
 */
package com.lib.core.config;

import android.content.Context;
import android.text.TextUtils;

import com.lib.file.FileUtils;
import com.lib.service.ServiceManager;

/**
 * 配置管理类，负责配置文件的读取和解析
 */
public class ConfigManager {
	/**
	 * 日志输出工具TAG
	 */
	private static final String TAG = "ConfigManager";
	/**
	 * 配置文件默认目录
	 */
	public static final String APP_CONFIG_PATH = "config";

	/**
	 * 应用配置文件名称
	 */
	public static final String APP_CONFIG = "app_config.json";
	private static ConfigManager instance;
	
	private AppConfig appConfig;
	private String configText;
	private Context context;

	/**
	 * Starts with an empty AppConfig and empty text, so getConfig and getConfigText return
	 * non-null values before anything is loaded or set.
	 */
	private ConfigManager() {
		appConfig = new AppConfig();
		configText = "";
	}

	public static ConfigManager getInstance() {
		if(instance == null) {
			instance = new ConfigManager();
		}
		return instance;
	}

	/**
	 * 加载配置文件
	 */
	public void load(Context context) {
		ServiceManager.getLogService().develop(TAG, "load config file begin");
		
		this.context = context;
		// 从应用私有文件夹中获取配置文件，如果没有，就使用assets目录下的默认配置文件。
		configText = FileUtils.readPrivateFile(context, APP_CONFIG_PATH, APP_CONFIG);
		boolean useDefault = false;
		if(TextUtils.isEmpty(configText)) {
			// 从默认的配置文件路径下获取配置文件
			configText = FileUtils.readAsset(context, APP_CONFIG);
			useDefault = true;
		}
		boolean result = parseConfig(configText);
		// The second pass runs only when the private file existed but was invalid. If the asset
		// was used and also fails, nothing more is tried and the prior config stays.
		if(!useDefault && !result) {
			// 如果不是使用默认的配置文件，但是新的配置文件解析失败，则使用默认的
			ServiceManager.getLogService().develop(TAG, "the download " + APP_CONFIG +" file's content is not correct");
			configText = FileUtils.readAsset(context, APP_CONFIG);
			parseConfig(configText);
		}
		ServiceManager.getLogService().develop(TAG, "load config file end");
	}
	
	/**
	 * Unlike load, this leaves configText unchanged, so getConfigText does not reflect the text
	 * passed in.
	 */
	public void loadFromText(Context context, String configText) {
		this.context = context;
		parseConfig(configText);
	}
	
	/**
	 * 重新加载配置文件
	 */
	public void reload(Context context) {
		// configText takes the file content even when the parse below fails.
		configText = FileUtils.readPrivateFile(context, APP_CONFIG_PATH, APP_CONFIG);
		if(!TextUtils.isEmpty(configText)) {
			// A successful parse replaces the whole config object, and the modules of the
			// previous config are then cleared.
			AppConfig previous = appConfig;
			if(parseConfig(configText)) {
				previous.moduleConfig.modules.clear();
			}
		}
	}

	public void setConfig(Context context, AppConfig config) {
		// Stores the context only when none is held yet; load and loadFromText overwrite it
		// directly.
		if (this.context == null) {
			this.context = context;
		}
		this.appConfig = config;
	}
	
	private boolean parseConfig(String configdata) {
		AppConfig config = new AppConfig();
		boolean result = ConfigParser.parse(config, configdata);
		if (result) {
			setConfig(context, config);
		}
		return result;
	}
	
	public AppConfig getConfig() {
		return appConfig;
	}
	
	public String getConfigText() {
		return configText;
	}
	
	public Context getContext() {
		return context;
	}
}
