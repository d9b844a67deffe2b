package com.lib.core.config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The application configuration that ConfigParser fills from app_config.json: modules, image
 * cache, file, log and database settings and the router table.
 */
public class AppConfig {
	public String version;
	public String code;

	public ModuleConfig moduleConfig = new ModuleConfig();
	/** Released (set to null) by AppInitializer once the image cache is set up. */
	public ImageConfig imageConfig = new ImageConfig();
	public FileConfig fileConfig = new FileConfig();
	public LogConfig logConfig = new LogConfig();
	/** Released (set to null) by AppInitializer once the databases are registered. */
	public SqliteConfig storageConfig = new SqliteConfig();
	public RouterConfig routerConfig = new RouterConfig();

	public static class ModuleConfig {
		/** Routes go through the registered router module instead of opening each module. */
		public boolean useCenterModule;
		/** Modules by id. */
		public Map<Integer, ModuleEntry> modules = new HashMap<>();

		public static class ModuleEntry {
			public int id;
			public String name;
			public String className;
			public int icon;
			public boolean isEnabled;
			public boolean isDefault;
			public boolean isPlugin;
		}
	}

	public static class ImageConfig {
		public boolean useBackground;
		public boolean cacheInMemory;
		public boolean cacheOnDisc;
		public int memoryCacheSize;
		public int discCacheSize;
		public int roundPixels;
		public boolean enabledRound;
		/** Placeholder drawables; 0 shows none. */
		public int emptyImageRes;
		public int defaultImageRes;
		public int failImageRes;
	}

	public static class FileConfig {
		/** Private directory the downloaded config is written to. */
		public String path;
	}

	public static class LogConfig {
		public boolean consoleAppender;
		public boolean fileAppender;
		public int developModel;
		public int fileCount;
		public int outLogFormat;
		public String outputDateFormat;
		public boolean isShowAllInfo;
	}

	public static class SqliteConfig {
		public List<DatabaseEntry> databases = new ArrayList<>();

		public static class DatabaseEntry {
			public String dbName;
			public int version;
		}
	}

	public static class RouterConfig {
		/** Page name or link to the activity (page) class that shows it. */
		public Map<String, String> pageToActivity = new HashMap<>();
		/** Page name or link to the id of the module holding it. */
		public Map<String, Integer> pageToModuleId = new HashMap<>();
		/** Every ':'-separated segment of every link; only such values take part in a key scope. */
		public Set<String> linkSegments = new HashSet<>();
		public List<RouterModule> modules = new ArrayList<>();

		public static class RouterModule {
			public int moduleId;
			public List<RouterActivity> activities = new ArrayList<>();
		}

		public static class RouterActivity {
			public String activityClass;
			public List<String> pages = new ArrayList<>();
			public List<String> links = new ArrayList<>();
		}
	}
}
