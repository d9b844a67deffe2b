/*
 * Static entry points for BI storage. Each table method hands a record or BiQuery to
 * DbManager.getInstance() with BI_DB_NAME and one of the bi, extend or bi_config table names, then
 * casts whatever comes back. The type a query returns depends on which BiQuery flag is set, so
 * callers must pair the flag with the matching method. The last two methods keep string pairs
 * through BiPreferences instead.
 */
package com.bi.server.db;

import android.text.TextUtils;

import com.bi.config.db.BiPreferences;
import com.bi.config.db.DbManager;

import java.util.List;

public class BIDataAccess {

    /**
     * 插入埋点数据
     *
     * @param record
     */
    public static void insertBi(BIConstants.BiRecord record) {
        DbManager.getInstance().add(BIConstants.BI_DB_NAME, BIConstants.BI_TABLE_NAME, record);
    }

    /**
     * 查询埋点数目
     */
    public static int countBi(BiQuery query) {
        // The (int) cast unboxes the returned Object and needs an Integer, which BITable produces
        // for an isQueryCount query. A null result would throw NullPointerException.
        return (int) DbManager.getInstance().query(BIConstants.BI_DB_NAME,
                BIConstants.BI_TABLE_NAME, query);
    }

    /**
     * 查询记录
     *
     * @return
     */
    public static List<BIConstants.BiRecord> queryBi(BiQuery query) {
        // The cast is unchecked. Set isQuery to get BiRecord rows; isQueryUrls makes the same
        // table return url strings, which is what queryBiUrls expects.
        return (List<BIConstants.BiRecord>) DbManager.getInstance()
                .query(BIConstants.BI_DB_NAME, BIConstants.BI_TABLE_NAME, query);
    }


    public static List<String> queryBiUrls(BiQuery query) {
        return (List<String>) DbManager.getInstance()
                .query(BIConstants.BI_DB_NAME, BIConstants.BI_TABLE_NAME, query);
    }

    /**
     * 删除记录
     *
     * @param query
     */
    public static void deleteBi(BiQuery query) {
        DbManager.getInstance().delete(BIConstants.BI_DB_NAME, BIConstants.BI_TABLE_NAME, query);
    }


    /**
     * 插入扩展记录
     *
     * @param record
     */
    public static void insertExtend(BIConstants.ExtendRecord record) {
        DbManager.getInstance().add(BIConstants.BI_DB_NAME, BIConstants.EXTEND_TABLE_NAME, record);
    }

    /**
     * 更新扩展记录
     *
     * @param query
     */
    public static void deleteExtend(BIConstants.ExtendRecord query) {
        // Calls update, not delete: the json of each extend row with the record's key is replaced.
        DbManager.getInstance().update(BIConstants.BI_DB_NAME, BIConstants.EXTEND_TABLE_NAME, query);
    }

    /**
     * 查询扩展记录
     *
     * @return
     */
    public static List<BIConstants.ExtendRecord> queryExtend(BiQuery query) {
        return (List<BIConstants.ExtendRecord>) DbManager.getInstance().query(BIConstants.BI_DB_NAME, BIConstants.EXTEND_TABLE_NAME, query);
    }

    /**
     * 删除扩展
     */
    public static void clearExtend(BiQuery query) {
        DbManager.getInstance().delete(BIConstants.BI_DB_NAME, BIConstants.EXTEND_TABLE_NAME, query);
    }


    /**
     * 插入表配置 record
     *
     * @param record
     */
    public static void insertConfig(BIConstants.ConfigRecord record) {
        DbManager.getInstance().add(BIConstants.BI_DB_NAME, BIConstants.CONFIG_TABLE_NAME, record);
    }

    /**
     * 更新配置记录
     *
     * @param query
     */
    public static void deleteConfigEntry(BIConstants.ConfigRecord query) {
        // Calls update, not delete: the json of each config row with the record's configKey is
        // replaced.
        DbManager.getInstance().update(BIConstants.BI_DB_NAME, BIConstants.CONFIG_TABLE_NAME, query);

    }

    /**
     * 查询配置
     *
     * @return
     */
    public static Object queryConfigEntry(BiQuery query) {
        return DbManager.getInstance().query(BIConstants.BI_DB_NAME, BIConstants.CONFIG_TABLE_NAME, query);
    }

    /**
     * 删除配置
     */
    public static void clearConfigEntry(BiQuery query) {
        DbManager.getInstance().delete(BIConstants.BI_DB_NAME, BIConstants.CONFIG_TABLE_NAME, query);
    }

    /**
     * 插入 Key Value
     */
    public static void putCache(String key, String value) {
        // An empty key or value makes this a no-op. Otherwise the pair goes to both setCache and
        // saveString.
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            return;
        }
        BiPreferences.getInstance().setCache(key, value);
        BiPreferences.getInstance().saveString(key, value);
    }

    /**
     * 根据 key 查询 value
     */
    public static String getCache(String key) {
        if (TextUtils.isEmpty(key)) {
            return "";
        }
        // The value from getCache is tried first. An empty result falls back to getString with
        // default "", so an unknown key yields an empty string.
        String json = BiPreferences.getInstance().getCache(key);
        if (TextUtils.isEmpty(json)) {
            return BiPreferences.getInstance().getString(key, "");
        }
        return json;
    }
}
