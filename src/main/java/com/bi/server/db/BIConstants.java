/*
 * Holds the shared names for the BI database, its three tables and their columns, and maps between
 * API version ints and enum values. It also defines the plain record classes that the table
 * callbacks read and write. BITable, ExtendTable and BIConfigTable build their ContentValues,
 * selections and cursor lookups from these column constants. BIDataAccess pairs BI_DB_NAME with
 * one of the table names on every call. The record classes are mutable holders with public fields
 * and no validation.
 */
package com.bi.server.db;

import android.os.IBinder;

import java.util.List;

public class BIConstants {

    // db
    public static final String BI_DB_NAME = "common_bi.db";
    // BI 表
    public static final String BI_TABLE_NAME = "bi";
    /**
     * BITable.deleteByWhere writes bi and id literally in its own SQL, so renaming BI_TABLE_NAME
     * or this column would not reach that statement.
     */
    public static final String BI_TABLE_COLUMN_ID = "id";
    public static final String BI_TABLE_COLUMN_URL = "url";
    public static final String BI_TABLE_COLUMN_JSON = "json";
    public static final String BI_TABLE_COLUMN_APPENDER = "appender";
    public static final String BI_TABLE_COLUMN_STRATEGY = "strategy";
    public static final String BI_TABLE_COLUMN_API = "apiVersion";
    // 扩展表
    public static final String EXTEND_TABLE_NAME = "extend";
    public static final String EXTEND_TABLE_COLUMN_ID = "id";
    public static final String EXTEND_TABLE_COLUMN_KEY = "extendKey";
    public static final String EXTEND_TABLE_COLUMN_JSON = "json";
    // 表配置表
    public static final String CONFIG_TABLE_NAME = "bi_config";
    public static final String CONFIG_TABLE_COLUMN_ID = "id";
    public static final String CONFIG_TABLE_COLUMN_KEY = "configKey";
    public static final String CONFIG_TABLE_COLUMN_JSON = "json";
    // db version
    public static final int BI_DB_VERSION = 1;

    /**
     * Maps between SDK API levels and ints with two static switch lookups; neither reads the
     * version field set by the constructor.
     */
    public enum API_VERSION {

        BISDK_DEF(0), BISDK_1(1), BISDK_2(2);

        private int version;


        private API_VERSION(int version) {
            this.version = version;
        }

        public static API_VERSION getVersion(int version) {

            // Any int other than 0, 1 or 2 hits the default and keeps BISDK_2, e.g. getVersion(7)
            // returns BISDK_2.
            API_VERSION api_version = API_VERSION.BISDK_2;
            switch (version) {
                case 0:
                    api_version = API_VERSION.BISDK_DEF;
                    break;
                case 1:
                    api_version = API_VERSION.BISDK_1;
                    break;
                case 2:
                    api_version = API_VERSION.BISDK_2;
                    break;
                default:
                    break;
            }

            return api_version;
        }

        /**
         * BISDK_DEF gives 0 and BISDK_1 gives 1. BISDK_2 reaches the default and keeps 2. A null
         * argument makes the enum switch throw NullPointerException.
         */
        public static int getVersion(API_VERSION api) {
            int api_version = 2;
            switch (api) {
                case BISDK_DEF:
                    api_version = 0;
                    break;
                case BISDK_1:
                    api_version = 1;
                    break;
                default:
                    break;
            }
            return api_version;
        }
    }
    /*************
     * BI 实体
     *************
     */
    public static class BiRecord {
        /**
         * rowId is filled from the id column when BITable.queryRecords rebuilds rows; records
         * built for insertion leave it 0.
         */
        public int rowId;
        public String url;
        public String json;
        /**
         * strategy, appender and apiVersion are the ints that BITable.onAdd writes to their
         * columns, alongside url and json.
         */
        public int strategy;
        public int appender;
        public int apiVersion;
        /**
         * time, flag, tag, binder and urlList are not written by BITable.onAdd, so they are lost
         * after a round trip through the table.
         */
        public long time;
        public boolean flag;

        public String tag;
        public IBinder binder;
        public List<String> urlList;

        /**
         * Used by BITable.queryRecords to rebuild a stored row. The other constructors leave every
         * field they do not take at 0, false or null.
         */
        public BiRecord(int rowId, String url, String json,
                        int strategy, int appender, int apiVersion) {
            this.rowId = rowId;
            this.url = url;
            this.json = json;
            this.strategy = strategy;
            this.appender = appender;
            this.apiVersion = apiVersion;
        }

        public BiRecord(int rowId, String url, String json) {
            this.rowId = rowId;
            this.url = url;
            this.json = json;
        }

        public BiRecord(String url, String json) {
            this.url = url;
            this.json = json;
        }

        public BiRecord(String url, String json,
                        int appender, String tag, int apiVersion) {
            this.url = url;
            this.json = json;
            this.appender = appender;
            this.tag = tag;
            this.apiVersion = apiVersion;
        }

        public BiRecord(String url, String json,
                        int strategy, int appender, String tag, boolean isThread, int apiVersion) {
            this.url = url;
            this.json = json;
            this.strategy = strategy;
            this.appender = appender;
            this.tag = tag;
            // flag receives the isThread argument.
            this.flag = isThread;
            this.apiVersion = apiVersion;
        }

        public BiRecord(String url, String json, long time,
                        int strategy, int appender, boolean isThread, int apiVersion, IBinder binder) {
            this.url = url;
            this.json = json;
            this.time = time;
            this.strategy = strategy;
            this.appender = appender;
            this.flag = isThread;
            this.apiVersion = apiVersion;
            this.binder = binder;
        }

        public BiRecord(String url, String json, long time) {
            this.url = url;
            this.json = json;
            this.time = time;
        }
    }

    /*************
     * 扩展实体
     *************
     */
    public static class ExtendRecord {
        /**
         * ExtendTable never assigns rowId, so records it returns keep 0.
         */
        public int rowId;
        public String extendKey;
        public String json;

        public ExtendRecord(String key, String json) {
            extendKey = key;
            this.json = json;
        }
    }

    /*************
     * 表配置实体
     *************
     */
    public static class ConfigRecord {
        /**
         * BIConfigTable never assigns rowId, so records it returns keep 0.
         */
        public int rowId;
        public String configKey;
        public String json;

        public ConfigRecord(String key, String json) {
            configKey = key;
            this.json = json;
        }
    }
}
