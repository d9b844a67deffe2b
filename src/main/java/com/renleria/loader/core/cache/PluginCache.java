/*
 * Static helpers that create the plugins SQLite table and route plugin saves, queries and deletes
 * through StorageManager, always naming the same database file and table. setupDatabase registers
 * the schema through a create listener and binds PluginTableCallback to the table;
 * PluginManager.initialize and initializeWithMode call it before any plugin load.
 */
package com.renleria.loader.core.cache;

import android.database.sqlite.SQLiteDatabase;

import com.renleria.loader.modle.PluginInfo;
import com.lib.cache.storage.StorageManager;
import com.lib.tc.storage.database.SqliteHelper;

import java.util.List;

public class PluginCache {
    static final String cacheTag = "PluginCache";

    static final String dbFileName = "jigsaw_db.db";
    static final String tableName = "plugins";
    static final String idColumn = "id";
    static final String moduleNameColumn = "moduleName";
    static final String versionNameColumn = "versionName";
    static final String apkPathColumn = "apkPath";
    static final String moduleTypeColumn = "moduleType"; // 1 表示宿主，2 表示插件
    static final String resIdColumn = "resID";
    static final String packageNameColumn = "packageName";

    static final String dexPathColumn = "dexPath";
    static final String libPathColumn = "libPath";
    static final String resPathColumn = "resPath";

    static public void setupDatabase(){
        StorageManager.getInstance().setSQLiteCreateOrOnUpgradeListener(dbFileName, new SqliteHelper.SQLiteCreateOrOnUpgradeListener() {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // Runs from the onCreate hook with if not exists, so an existing table is left as
                // it is; column names come from the constants above.
                db.execSQL("Create table if not exists " + tableName + " (" +
                        idColumn + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                        moduleNameColumn + " TEXT," +
                        versionNameColumn + " TEXT, " +
                        apkPathColumn + " TEXT, " +
                        moduleTypeColumn + " INTEGER, " +
                        resIdColumn + " INTEGER, " +
                        packageNameColumn + " TEXT, " +

                        dexPathColumn + " TEXT, " +
                        libPathColumn + " TEXT, " +
                        resPathColumn + " TEXT " +
                        ")");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

            }
        });

        // Binds the table to PluginTableCallback for the later save, query and delete calls, which
        // pass the same file and table names.
        StorageManager.getInstance().bindSqliteStorage(dbFileName, tableName, new PluginTableCallback());
    }

    static public void savePlugins(List<PluginInfo> plugins){
        StorageManager.getInstance().saveDbData(dbFileName, tableName, plugins, 4);
    }

    static public List<PluginInfo> queryPlugins(){
        // Queries with an enabled-flag CacheEntry; a null result is returned as null rather than
        // an empty list, and any other result is cast unchecked to a PluginInfo list.
        Object object = StorageManager.getInstance().queryDbValue(dbFileName, tableName, new CacheEntry(true), 4);
        if (object == null)
            return null;

        return (List<PluginInfo>) object;
    }

    static public void deletePlugins(List<String> pkgNames){
        // The callback matches these values against the moduleName column, which holds packageName.
        StorageManager.getInstance().deleteDbValue(dbFileName, tableName, pkgNames, 4);
    }
}
