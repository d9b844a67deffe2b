/*
 * Mutable carrier for one plugin update run. It holds the plugin list, the upgrade response, the
 * local and remote app configuration, and the outcome fields. All fields are public, so any step
 * holding the instance reads and overwrites them directly.
 */
package com.quadarix.android.config.modle;

import com.renleria.loader.modle.PluginInfo;

import java.util.ArrayList;
import java.util.List;

public class PluginParams {
	public List<PluginInfo> plugins = new ArrayList<PluginInfo>();
	public UpgradeConfig appConfig;
	public AppConfig localConfig;
	public AppConfig remoteConfig;
	// 错误类型
	public Type errorType;
	// 配置JSON，由各任务依次传递
	public String configJson = "";
	// 错误代码
	public String errorDetail = "";
	// 是否完成
	public boolean finished;

	public static enum Type {
		ERROR_UPGRADE_API, ERROR_UPGRADE_PARASE, ERROR_APP_CONFIG_DOWN, ERROR_NO_APP_CONFIG_DOWN, ERROR_PLUGIN_VERSION, ERROR_UNZIP_APK, ERROR_DOWN_APK, ERROR_NO_SPACE, ERROR_APK_VALIDATE, SUCCESS_FINISH_TASK, ERROR_TRY_CACHE, ERROR_SAVE_CONFIG, SUCCESS_APP_RESTART, SUCCESS, ERROR_JSON_PARSER
	}

}
