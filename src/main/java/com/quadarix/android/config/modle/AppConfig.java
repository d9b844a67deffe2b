package com.quadarix.android.config.modle;

import com.renleria.loader.modle.PluginInfo;

import java.util.ArrayList;
import java.util.List;

public class AppConfig {
	/**
	 * 更新包路径
	 */
	public String url;

	/**
	 * 插件名称
	 */
	public String name;
	/**
	 * 包版本号
	 */
	public int versionCode;
	/**
	 * 强制更新
	 */
	public boolean forceUpdate = false;
	/**
	 * 是否已安装
	 */
	public boolean installed = false;
	/**
	 * 更新包md5 压缩包
	 */
	public String md5;
	/**
	 * 插件依赖
	 */
	public List<PluginInfo> dependencies = new ArrayList<PluginInfo>();
}
