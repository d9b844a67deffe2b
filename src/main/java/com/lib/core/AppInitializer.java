/*
 * Performs one-time startup for the app. A static flag lets only the first call to any of the
 * three init entry points do any work. Each entry point first fills the shared ConfigManager
 * configuration, either from files, from given text or from a ready object. It then builds image
 * cache options and registers databases from that configuration. The image and storage sections
 * are nulled after use, so both steps depend on running once, after the config is loaded. Static
 * getters hand out the singleton managers.
 */
package com.lib.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.lib.core.config.AppConfig;
import com.lib.core.config.AppConfig.ImageConfig;
import com.lib.core.config.AppConfig.SqliteConfig;
import com.lib.core.config.AppConfig.SqliteConfig.DatabaseEntry;
import com.lib.core.config.ConfigManager;
import com.lib.core.module.ModuleManager;
import com.lib.core.router.RouterManager;
import com.lib.tc.image.DisplayOptionsFactory;
import com.lib.tc.image.ImageOptions;
import com.lib.cache.storage.StorageConfig;
import com.lib.cache.storage.StorageManager;
import com.lib.trans.event.EventHelper;

/**
 * App初始化入口，需要在App刚启动的时候调用该类进行初始化。
 */
public class AppInitializer {
	/**
	 * Shared by all three init methods and set before any work starts. A second call, even with a
	 * different config, does nothing.
	 */
	private static boolean initialized = false;

	/**
	 * 初始化应用资源，先从应用私有目录读取配置文件，
	 * 如果读取不到或解析失败，则改为从assets目录获取配置文件。
	 */
	public static void init(Context context) {
		if(!initialized) {
			initialized = true;

			// The config must be loaded first, because initImageCache and initStorage read their
			// sections from ConfigManager.
			initConfig(context);
			// 初始化图片缓存框架
			initImageCache(context);
			// 初始化数据库
			initStorage(context);
		}
	}

	/**
	 * 根据给出的应用配置文件内容来初始化应用
	 */
	public static void initWithConfigText(Context context, String configText) {
		if(!initialized) {
			initialized = true;

			// If the text fails to parse, ConfigManager keeps its previous AppConfig, and the
			// image and storage steps read that object instead.
			loadConfigText(context, configText);
			// 初始化图片缓存框架
			initImageCache(context);
			// 初始化数据库
			initStorage(context);
		}
	}

	/**
	 * 使用已有的配置对象初始化应用
	 */
	public static void initWithConfig(Context context, AppConfig appConfig) {
		if (!initialized) {
			initialized = true;
			applyConfig(context, appConfig);

			initImageCache(context);
			initStorage(context);
		}
	}
	
	/**
	 * 读取配置文件
	 */
	private static void initConfig(Context context) {
		// 加载配置文件
		ConfigManager.getInstance().load(context);
	}

	/**
	 * 从文本中加载配置文件
	 */
	private static void loadConfigText(Context context, String configtext) {
		// 加载配置文件
		ConfigManager.getInstance().loadFromText(context, configtext);
	}

	private static void applyConfig(Context context, AppConfig appConfig) {
		// 使用已有的配置对象，避免重新加载解析config文件
		ConfigManager.getInstance().setConfig(context, appConfig);
	}
	
	/**
	 * 初始化图片缓存框架
	 */
	private static void initImageCache(Context context) {
		// 初始化图片缓存框架
		AppConfig appConfig = ConfigManager.getInstance().getConfig();
		// This needs imageConfig still present, which holds only until this method's own cleanup
		// below sets it to null.
		ImageConfig imageConfig = appConfig.imageConfig;
		ImageOptions.ImageOptionsBuilder imgOptionBuilder = new ImageOptions.ImageOptionsBuilder();
		imgOptionBuilder.setCacheInMemory(imageConfig.cacheInMemory);
		imgOptionBuilder.setCacheOnDisc(imageConfig.cacheOnDisc);
		imgOptionBuilder.setMemoryCacheSize(imageConfig.memoryCacheSize);
		imgOptionBuilder.setDiscCacheSize(imageConfig.discCacheSize);
		imgOptionBuilder.setRoundPixels(imageConfig.roundPixels);
		imgOptionBuilder.setEnabledRound(imageConfig.enabledRound);
		imgOptionBuilder.setUseBackground(imageConfig.useBackground);
		imgOptionBuilder.setEmptyImageRes(imageConfig.emptyImageRes);
		imgOptionBuilder.setDefaultImageRes(imageConfig.defaultImageRes);
		imgOptionBuilder.setFailImageRes(imageConfig.failImageRes);
		// The built options go to DisplayOptionsFactory together with the context. After that, the
		// config section is no longer needed.
		ImageOptions op = imgOptionBuilder.build();
		DisplayOptionsFactory.getInstance().init(context, op);
		// 使用后立即释放，
		ConfigManager.getInstance().getConfig().imageConfig = null;
	}
	
	/**
	 * 初始化数据库
	 */
	private static void initStorage(Context context) {
		AppConfig appConfig = ConfigManager.getInstance().getConfig();
		SqliteConfig storageConfig = appConfig.storageConfig;
		// The builder gets only the context; no value from storageConfig is applied to it.
		StorageConfig.Builder storageBuilder = new StorageConfig.Builder(context);
		StorageManager.getInstance().init(context, storageBuilder);
		
		// Runs after StorageManager.init. Each database entry is registered in list order with its
		// name and version, and the same constant 4 is passed for every entry.
		for(DatabaseEntry dbEntry : storageConfig.databases) {
			StorageManager.getInstance().registerDatabase(dbEntry.dbName, dbEntry.version, 4);
		}
		// 使用后立即释放
		ConfigManager.getInstance().getConfig().storageConfig = null;
	}
	
	/**
	 * 获取PackageInfo
	 */
	public static PackageInfo getPackageInfo(Context context){
		// Stays null when the lookup throws, for example when the package name is not found, so
		// callers must check for null.
		PackageInfo pi = null;
		try {
			//  flags -- 控制返回包信息数量的可选标志
	        pi = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
	    }catch (Exception e) {  
	        e.printStackTrace();  
	    }
		return pi;  
	}
	
	/**
	 * 获取事件注册辅助类
	 */
	public static EventHelper getEventHelper() {
		// This and the accessors below only return each manager's singleton and do no
		// initialisation of their own.
		return EventHelper.getInstance();
	}
	
	/**
	 * 获取存储管理类
	 */
	public static StorageManager getStorageManager() {
		return StorageManager.getInstance();
	}
	
	/**
	 * 获取路由管理器
	 */
	public static RouterManager getRouterManager() {
		return RouterManager.getInstance();
	}
	
	/**
	 * 获取配置管理类
	 */
	public static ConfigManager getConfigManager() {
		return ConfigManager.getInstance();
	}
	
	/**
	 * 获取模块管理类
	 */
	public static ModuleManager getModuleManager() {
		return ModuleManager.getInstance();
	}
}
