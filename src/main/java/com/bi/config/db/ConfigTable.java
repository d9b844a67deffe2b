/*
 * Names the database file, the config table and its columns, and the row type that ConfigCallback
 * and ConfigDbUtil pass between them.
 */
package com.bi.config.db;

public class ConfigTable {
  public static final String BI_DB_NAME = "common_bi.db";
  public static final String CONFIG_TABLE_NAME = "bi_config";

  public static final String CONFIG_TABLE_COLUMN_ID = "id";
  public static final String CONFIG_TABLE_COLUMN_KEY = "configKey";
  public static final String CONFIG_TABLE_COLUMN_JSON = "json";

  public static class ConfigEntry {
    /**
     * Stays 0 in entries built by the constructor, which sets only key and json.
     */
    public int rowId;
    public String configKey;
    public String json;

    public ConfigEntry(String configKey, String json) {
      this.configKey = configKey;
      this.json = json;
    }
  }
}
