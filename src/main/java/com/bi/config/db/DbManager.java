/*
 * Routes add, query, update and delete to an SqLiteCallback registered under "dbName_tableName",
 * handing it the one helper made by openDatabase. For example, ConfigTable's names give the key
 * "common_bi.db_bi_config". openDatabase must run first, or callbacks get a null helper.
 */
package com.bi.config.db;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class DbManager {
  private static DbManager instance;

  /**
   * Only one helper is kept: each openDatabase call replaces it, and dbName is used only to build
   * lookup keys, so every callback gets this same helper whatever database name it was registered
   * under.
   */
  private SqliteHelper2 helper;

  private Map<String, SqLiteCallback> callbacks = new HashMap<>();

  private DbManager() {
  }

  public static DbManager getInstance() {
    if (instance == null) {
      instance = new DbManager();
    }
    return instance;
  }

  public void openDatabase(Context context, String dbName, int dbVersion,SQLiteCreateOrOnUpgradeListener listener) {
    helper = new SqliteHelper2(context, dbName, null, dbVersion,listener);
  }

  public void registerCallback(String dbName, String tableName, SqLiteCallback callback) {
    // Registering again for the same names replaces the earlier callback.
    callbacks.put(dbName + "_" + tableName, callback);
  }

  /**
   * Without a matching callback, add, update and delete return false and query returns null,
   * without touching the database.
   */
  public boolean add(String dbName, String tableName, Object data) {
    SqLiteCallback callback = findCallback(dbName, tableName);
    if (callback != null) {
      return callback.onAdd(helper, tableName, data);
    }
    return false;
  }

  public Object query(String dbName, String tableName, Object inparams) {
    SqLiteCallback callback = findCallback(dbName, tableName);
    if (callback != null) {
      return callback.onQuery(helper, tableName, inparams);
    }
    return null;
  }

  public boolean delete(String dbName, String tableName, Object inparams) {
    SqLiteCallback callback = findCallback(dbName, tableName);
    if (callback != null) {
      return callback.onDelete(helper, tableName, inparams);
    }
    return false;
  }

  public boolean update(String dbName, String tableName, Object data) {
    SqLiteCallback callback = findCallback(dbName, tableName);
    if (callback != null) {
      return callback.onUpdate(helper, tableName, data);
    }
    return false;
  }

  private SqLiteCallback findCallback(String dbName, String tableName) {
    return callbacks.get(dbName + "_" + tableName);
  }
}
