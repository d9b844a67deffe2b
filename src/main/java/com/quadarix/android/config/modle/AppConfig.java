package com.quadarix.android.config.modle;

import com.renleria.loader.modle.PluginInfo;

import java.util.ArrayList;
import java.util.List;

public class AppConfig {
	/**
	 * 应用版本 (appVer)
	 */
	public String appVersion;

	/**
	 * 配置编码 (code)
	 */
	public String code;
	/**
	 * 加载方式 (loadType)，1 时需重启应用
	 */
	public int loadType;
	/**
	 * 强制更新
	 */
	public boolean forceUpdate = false;
	/**
	 * 是否已安装
	 */
	public boolean installed = false;
	/**
	 * 插件批次 (batch)
	 */
	public String batch;
	/**
	 * 插件依赖
	 */
	public List<PluginInfo> dependencies = new ArrayList<PluginInfo>();
}
