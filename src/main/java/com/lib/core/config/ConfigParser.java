/*
 * Fills a caller-supplied AppConfig from JSON text, section by section. It returns true only if
 * every required key was read. A missing required key or a wrong type throws, is logged and yields
 * false. The object is filled in place, so a false result can leave it partly populated, which is
 * why ConfigManager parses into a fresh AppConfig and drops it on failure. The router section also
 * builds lookup maps from page names and link strings to an activity class and a module id.
 */
package com.lib.core.config;

import android.text.TextUtils;

import com.lib.core.config.AppConfig.ModuleConfig.ModuleEntry;
import com.lib.core.config.AppConfig.RouterConfig.RouterActivity;
import com.lib.core.config.AppConfig.RouterConfig.RouterModule;
import com.lib.core.config.AppConfig.SqliteConfig.DatabaseEntry;
import com.lib.service.ServiceManager;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 解析配置文件
 */
public class ConfigParser {
	/**
	 * 解析配置文件内容到config中，成功返回true
	 */
	public static boolean parse(AppConfig config, String configText) {
		boolean result = false;
		try {
			JSONObject jXmlRoot = new JSONObject(configText);
			// version解析
			config.version=jXmlRoot.getString("version");
			config.code=jXmlRoot.optString("code");
			
			//module解析
			JSONObject jsonModuleConfig = jXmlRoot.getJSONObject("module");
			config.moduleConfig.useCenterModule = jsonModuleConfig.getBoolean("useCenterModule");
			JSONArray modules = jsonModuleConfig.getJSONArray("modules");
			for (int i = 0; i < modules.length(); i++) {
				JSONObject resultJson = modules.getJSONObject(i);
				ModuleEntry module = new ModuleEntry();
				module.id = resultJson.getInt("id");
				module.name = resultJson.getString("name");
				module.className = resultJson.getString("className");
				module.icon = resultJson.getInt("icon");
				// A missing isEnabled or isDefault reads as false; isPlugin spells out the same
				// default.
				module.isEnabled = resultJson.optBoolean("isEnabled");
				module.isDefault = resultJson.optBoolean("isDefault");
				module.isPlugin = resultJson.optBoolean("isPlugin",false);
				// Stored under its id, so a repeated id overwrites the earlier entry.
				config.moduleConfig.modules.put(module.id, module);
			}
			
			//img解析
			JSONObject jsonImgConfig = jXmlRoot.getJSONObject("img");
			// The JSON keys differ from the field names, e.g. isUseBackGround fills useBackground,
			// and only isEnabledRound may be absent. The image resource ids that AppInitializer
			// reads are not set here.
			config.imageConfig.useBackground = jsonImgConfig.getBoolean("isUseBackGround");
			config.imageConfig.cacheInMemory = jsonImgConfig.getBoolean("isCacheInMemory");
			config.imageConfig.cacheOnDisc = jsonImgConfig.getBoolean("isCacheOnDisc");
			config.imageConfig.memoryCacheSize = jsonImgConfig.getInt("memoryCacheSize");
			config.imageConfig.discCacheSize = jsonImgConfig.getInt("discCacheSize");
			config.imageConfig.roundPixels = jsonImgConfig.getInt("roundPixels");
			config.imageConfig.enabledRound = jsonImgConfig.optBoolean("isEnabledRound");

			JSONObject jsonFileConfig = jXmlRoot.getJSONObject("file");
			config.fileConfig.path = jsonFileConfig.getString("path");
			
			JSONObject jsonLogConfig = jXmlRoot.getJSONObject("log");
			config.logConfig.consoleAppender = jsonLogConfig.getBoolean("consoleAppender");
			config.logConfig.fileAppender = jsonLogConfig.getBoolean("fileAppender");
			config.logConfig.developModel = jsonLogConfig.getInt("developModel");
			config.logConfig.fileCount = jsonLogConfig.getInt("fileCount");
			config.logConfig.outLogFormat = jsonLogConfig.getInt("outLogFormat");
			config.logConfig.outputDateFormat = jsonLogConfig.getString("outputDateFormat");
			config.logConfig.isShowAllInfo = jsonLogConfig.optBoolean("isShowAllInfo");
			
			//数据库配置解析
			JSONObject jsonStorageConfig = jXmlRoot.getJSONObject("storage");
			JSONArray sqliteArray = jsonStorageConfig.getJSONArray("sqlites");
			
			for (int i = 0; i < sqliteArray.length(); i++) {
				JSONObject sqliteJson = sqliteArray.getJSONObject(i);
				DatabaseEntry dbEntry = new DatabaseEntry();
				dbEntry.dbName = sqliteJson.getString("dbname");
				dbEntry.version = sqliteJson.getInt("version");
				// Entries are appended, so a repeated dbname stays as a separate entry and is
				// registered again by AppInitializer.
				config.storageConfig.databases.add(dbEntry);
			}
			
			//router解析
			JSONArray routerArray = jXmlRoot.optJSONArray("router");

			// The router section is optional. When it is absent, routerArray is null and this
			// guard skips the loop entirely.
			for (int i = 0; routerArray != null && i < routerArray.length(); i++) {
				JSONObject jsonRouter = routerArray.getJSONObject(i);
				RouterModule module = new RouterModule();
				// A missing moduleId becomes -1, and that value is stored for every page and link
				// of this module.
				module.moduleId = jsonRouter.optInt("moduleId", -1);

				JSONArray actArray = jsonRouter.optJSONArray("activities");

				if (actArray != null) {
					for (int j = 0; j < actArray.length(); j++) {
						RouterActivity act = new RouterActivity();

						JSONObject jsonAct = actArray.getJSONObject(j);
						// A missing activityClass maps pages and links to an empty string rather
						// than to null.
						act.activityClass = jsonAct.optString("activityClass", "");
						String actClz = act.activityClass;

						// 拆解pages列表
						String pages = jsonAct.optString("pages", "");
						if (!TextUtils.isEmpty(pages)) {
							// Splits on a literal bar, so "home|detail" gives two pages, each
							// mapped to this activity class and module id. A page listed under
							// several activities ends up mapped to the last one parsed.
							String[] pageArray = pages.split("\\|");

							for (int k = 0; k < pageArray.length; k++) {
								act.pages.add(pageArray[k]);

								config.routerConfig.pageToActivity.put(pageArray[k], actClz);
								config.routerConfig.pageToModuleId.put(pageArray[k], module.moduleId);
							}
						}

						// 拆解links列表
						String links = jsonAct.optString("links", "");
						if (!TextUtils.isEmpty(links)) {
							String[] linkArray = links.split("\\|");

							for (int k = 0; k < linkArray.length; k++) {
								String schema = linkArray[k];
								act.links.add(schema);

								// Links share pageToActivity and pageToModuleId with pages, so a
								// link equal to a page name overwrites that page's mapping, or the
								// other way round.
								config.routerConfig.pageToActivity.put(schema, actClz);
								config.routerConfig.pageToModuleId.put(schema, module.moduleId);

								// 把多层的link链接按“:”拆开，每一段都加入linkSegments集合
								String[] segs = schema.split(":");
								for (int s = 0; s < segs.length; s++) {
									config.routerConfig.linkSegments.add(segs[s]);
								}
							}
						}
						module.activities.add(act);
					}
				}
				config.routerConfig.modules.add(module);
			}
			
			// Reached only when no step above threw.
			result = true;
		} catch (Exception e) {
			// An exception partway through leaves config holding the sections filled before the
			// failure, while the method returns false.
			e.printStackTrace();
			ServiceManager.getLogService().develop("ConfigManager", "解析配饰失败 " + e.getMessage());
		}
		return result;
	}
}
