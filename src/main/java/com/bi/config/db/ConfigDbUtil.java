/*
 * Stores and loads the single config JSON string through DbManager. saveConfig updates the row
 * when the table already has one and inserts it otherwise. Both steps only work once a callback
 * for this database and table name has been registered with DbManager.
 */
package com.bi.config.db;

import android.text.TextUtils;
import android.util.Log;

import java.util.List;

public class ConfigDbUtil {

  public static void saveConfig(String config) {
    // A null or empty config is ignored, so it can never clear the stored value.
    if (!TextUtils.isEmpty(config)) {
      Log.d("ConfigDbUtil", "config = "+config);
      // The key is always the literal "configKey", so the update that follows targets that one
      // row.
      ConfigTable.ConfigEntry entry = new ConfigTable.ConfigEntry("configKey", config);
      List<ConfigTable.ConfigEntry> list = loadConfigs();
      if (list != null && list.size() > 0) {//更新
        DbManager.getInstance().update(ConfigTable.BI_DB_NAME, ConfigTable.CONFIG_TABLE_NAME, entry);
      } else {//添加
        DbManager.getInstance().add(ConfigTable.BI_DB_NAME, ConfigTable.CONFIG_TABLE_NAME, entry);
      }
    }
  }

  public static List<ConfigTable.ConfigEntry> loadConfigs(){
    // Null when no callback is registered, which saveConfig treats like an empty table and so
    // tries an add, which then also returns false.
    return (List<ConfigTable.ConfigEntry>) DbManager.getInstance().query(ConfigTable.BI_DB_NAME, ConfigTable.CONFIG_TABLE_NAME, null);
  }
}
