/*
 * Supplies the widget's table data through a lazily created singleton. getTableInfos returns null
 * for MODE_EMPTY and otherwise builds LauncherTableInfos from the default tables JSON that
 * DefaultTablesReader reads with the application context. A failure while reading or parsing is
 * logged and yields null, so callers must handle null from both paths.
 */
package com.app.launcher.viewpresenter.widget;

import com.app.launcher.dao.dataManage.DefaultTablesReader;
import com.app.launcher.entity.LauncherTableInfos;
import com.app.launcher.viewpresenter.PresenterManager;
import com.lib.data.table.TableInfos;
import com.lib.service.ServiceManager;
import com.quadarix.android.App;

public class WidgetDataManager {

	private static final String TAG = "WidgetDataManager";

	public static WidgetDataManager instance;

	public final int MODE_EMPTY = 1;
	public final int MODE_CACHED = 2;
	private int dataState;

	private WidgetDataManager() {

	}

	public static WidgetDataManager getInstance() {

		if (instance == null) {
			// The lock is taken on PresenterManager.class, and the second null check inside it
			// stops two threads that both passed the outer check from each creating an instance.
			synchronized (PresenterManager.class) {
				if (instance == null) {
					instance = new WidgetDataManager();
				}
			}
		}
		return instance;
	}

	/**
	 * The parameter hides the dataState field. 1 (MODE_EMPTY) returns null, while 2 (MODE_CACHED)
	 * and any other value, such as 0, read the defaults.
	 */
	public TableInfos getTableInfos(int dataState) {
		LauncherTableInfos tableInfos = null;
		switch (dataState) {
			case MODE_EMPTY:
				tableInfos = null;
				break;
			case MODE_CACHED:
				tableInfos = loadDefaultData();
				break;
			default:
				tableInfos = loadDefaultData();
				break;
		}
		return tableInfos;
	}

	private static LauncherTableInfos loadDefaultData() {
		LauncherTableInfos tableInfos = null;
		try {
			// no cached data is held here, so the default tables are read
			tableInfos = null;
			if (tableInfos == null || !tableInfos.hasData()) {
				ServiceManager.getLogService().publish(TAG, "cache data is null,so read default json");
				// App.instance is used as the context, so the application object must exist before
				// this runs.
				String tableJson = DefaultTablesReader.readDefaultTables(App.instance);
				tableInfos = new LauncherTableInfos(tableJson);
			}
		} catch (Exception e) {
			ServiceManager.getLogService().publish(TAG, "load home recommend data is fail");
			e.printStackTrace();
		}
		// This is null when reading or parsing threw, because tableInfos is only assigned after
		// the constructor returns.
		return tableInfos;
	}
}
