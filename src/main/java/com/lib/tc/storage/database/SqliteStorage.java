/*
 * Holds one SqliteHelper per database name in a shared singleton and forwards table operations to
 * each helper's bound callbacks. Call order: register a database (registerDatabase,
 * generateSqliteHelper or getInstanceWithDb), optionally set its create/upgrade listener, bind a
 * SqliteCallback per table, then use saveData, updateData, getValue and clearValue with database
 * and table names. For unregistered names the data methods return false or null. isBindOperation,
 * unRegisterTableOperation and the listener setter use the helper without a null check, so they
 * require the database to be registered first. The single-key methods return fixed defaults.
 */
package com.lib.tc.storage.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class SqliteStorage implements BaseSqliteStorage {
    /**
     * volatile so the double-checked locking in the getters publishes a fully built instance.
     */
    private static volatile SqliteStorage instance = null;
    private Context context;
    /**
     * Keyed by database name; entries are added but never removed.
     */
    private Map<String, SqliteHelper> helpers;

    private SqliteStorage(Context context, String databaseName, int version) {
        this.context = context;
        helpers = new HashMap<String, SqliteHelper>();
        // Registers the database without opening it, so a listener set afterwards still sees
        // onCreate.
        registerDatabase(databaseName, version);
    }

    private SqliteStorage(Context context) {
        this.context = context;
        helpers = new HashMap<String, SqliteHelper>();
    }

    /**
     * 获取SqliteStorage的唯一实例
     *
     * @param context
     * @return
     */
    public static SqliteStorage getInstanceWithDb(Context context, String databaseName, int version) {
        // Only the first creating call matters. If getInstance ran first, the databaseName and
        // version given here are not registered, and registerDatabase must be called instead.
        if (instance == null) {
            synchronized (SqliteStorage.class) {
                if (instance == null) {
                    instance = new SqliteStorage(context, databaseName, version);
                }
            }
        }
        return instance;
    }

    /**
     * 获取SqliteStorage的唯一实例
     *
     * @param context
     * @return
     */
    public static SqliteStorage getInstance(Context context) {
        if (instance == null) {
            synchronized (SqliteStorage.class) {
                if (instance == null) {
                    instance = new SqliteStorage(context);
                }
            }
        }
        return instance;
    }

    /**
     * 区注册数据库
     *
     * @param databaseName 数据库名称
     */
    @Override
    public boolean registerDatabase(String databaseName, int version) {
        // Empty names return false.
        if (TextUtils.isEmpty(databaseName)) {
            return false;
        }
        SqliteHelper helper = helpers.get(databaseName);
        if (helper == null) {
            // A name already present keeps its existing helper, so the version from a later call
            // is ignored while true is still returned.
            helper = new SqliteHelper(context, databaseName, version);
            helpers.put(databaseName, helper);
        }
        return true;
    }

    /**
     * @param database
     * @param table
     * @param operation
     * @return
     */
    @Override
    public boolean bindSqliteStorage(String database, String table,
                                     SqliteCallback operation) {
        // Returns false for an unregistered database; otherwise the helper's own name and null
        // checks decide.
        SqliteHelper helper = helpers.get(database);
        if (helper != null) {
            return helper.bindCallback(database, table, operation);
        }
        return false;
    }

    /**
     * 是否已经注册过此operator
     *
     * @param databaseName
     * @param tableName
     * @return
     */
    @Override
    public boolean isBindOperation(String databaseName,
                                   String tableName) {
        // The database must already be registered, since the helper is dereferenced without a
        // check.
        return helpers.get(databaseName).hasCallback(databaseName, tableName);
    }

    /**
     * <p>
     * 判断表是否存在
     *
     * @param databaseName
     * @param table
     * @return
     */
    @Override
    public boolean isTableExists(String databaseName, String table) {
        boolean isSuccess = false;
        if (!TextUtils.isEmpty(databaseName) && !TextUtils.isEmpty(table)) {
            Cursor cursor = null;
            SqliteHelper helper = getHelper(databaseName);
            if (helper != null) {
                try {
                    // Counts sqlite_master rows of type table with the given name; the trimmed
                    // name is bound as a parameter, not spliced into the SQL.
                    String tableSql = "select count(*) as c from sqlite_master where type ='table' and name =?";
                    // This may be the first open, which triggers onCreate or onUpgrade on the
                    // helper.
                    cursor = helper.getReadableDatabase().rawQuery(tableSql,
                            new String[]{table.trim()});
                    // Any error, including a failed open, leaves the result false.
                    if (cursor.moveToNext()) {
                        int count = cursor.getInt(0);
                        if (count > 0) {
                            isSuccess = true;
                        }
                    }
                } catch (Exception e) {
                } finally {
                    if (cursor != null)
                        cursor.close();
                }
            }
        }

        return isSuccess;
    }

    @Override
    public boolean saveData(String key, Object value) {
        return false;
    }

    @Override
    public boolean saveData(String database, String table, Object condition) {
        // The condition object is passed to the table's add callback unchanged; its meaning is up
        // to that callback.
        SqliteHelper helper = getHelper(database);
        if (helper != null) {
            return helper.add(database, table, condition);
        } else {
            return false;
        }
    }

    @Override
    public boolean updateData(String database, String table, Object condition) {
        SqliteHelper helper = getHelper(database);
        if (helper != null) {
            return helper.update(database, table, condition);
        } else {
            return false;
        }
    }

    @Override
    public Object getValue(String key) {
        return null;
    }

    @Override
    public Object getValue(String key, Object defValue) {
        return null;
    }

    @Override
    public Object getValue(String database, String table, Object condition) {
        SqliteHelper helper = getHelper(database);
        if (helper != null) {
            // Null means an unregistered database, no binding, or a null result from the callback.
            return helper.query(database, table, condition);
        } else {
            return null;
        }
    }

    @Override
    public boolean clearValue(String key) {
        return false;
    }

    @Override
    public boolean clearValue(String database, String table, Object condition) {
        SqliteHelper helper = getHelper(database);
        if (helper != null) {
            // Deletion rules come from the table's callback; this method only routes.
            return helper.delete(database, table, condition);
        } else {
            return false;
        }
    }

    @Override
    public boolean clean() {
        return false;
    }

    @Override
    public boolean clean(String database, String table) {
        boolean isSuccess = false;
        try {
            SqliteHelper helper = getHelper(database);
            if (helper != null) {
                SQLiteDatabase sqLiteDatabase = helper.getWritable();
                // A null whereClause deletes every row. The row count is ignored, so true means
                // only that the call returned; a missing table throws, is printed, and gives
                // false.
                sqLiteDatabase.delete(table, null, null);
                isSuccess = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isSuccess;
    }

    /**
     * <p>
     * Sql注册操作，生成sqlhelper，
     *
     * @param databaseName 数据库名称
     * @param version      数据库版本
     */
    @Override
    public void generateSqliteHelper(String databaseName, int version) {
        // helpers is set in both constructors, so this guard only matters if that field is changed
        // elsewhere.
        if (helpers == null) {
            helpers = new HashMap<String, SqliteHelper>();
        }
        // Unlike registerDatabase, an empty name falls back to SqliteHelper.DB_NAME; for example,
        // ("", 1) registers a helper under DB_NAME.
        String database = TextUtils.isEmpty(databaseName) ? SqliteHelper.DB_NAME : databaseName;
        SqliteHelper helper = helpers.get(database);
        if (helper == null) {
            helper = new SqliteHelper(context, database, version);
            helpers.put(database, helper);
        }
    }


    private SqliteHelper getHelper(String database) {
        // Empty names give null, so callers treat them like unregistered databases.
        return !TextUtils.isEmpty(database) ? helpers.get(database) : null;
    }

    @Override
    public void unRegisterTableOperation(String databaseName, String tableName) {
        if (!TextUtils.isEmpty(databaseName)) {
            SqliteHelper helper = helpers.get(databaseName);
            // The database must already be registered, since the helper is used without a null
            // check.
            helper.removeCallback(databaseName, tableName);
        }
    }

    @Override
    public void setSQLiteCreateOrOnUpgradeListener(String databaseName, SqliteHelper.SQLiteCreateOrOnUpgradeListener listener) {
        if (!TextUtils.isEmpty(databaseName)) {
            SqliteHelper helper = helpers.get(databaseName);
            // This must run before the database is first opened for onCreate to reach the
            // listener.
            helper.setListener(listener);
        }
    }
}
