/*
 * Caches HTTP response content in cache_mainHttpData under a string key, together with a
 * minute-resolution write time. onAdd takes a ThirdPartyPair whose first value is the key and
 * whose second is the content, and it overwrites any earlier content for that key. onQuery takes
 * the key as a String and returns the stored content, or an empty string. onUpdate and onDelete do
 * nothing and return false.
 */
package com.zalneren.operation;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.lib.tc.storage.database.SqliteCallback;
import com.lib.data.model.GlobalDBDefine;
import com.lib.service.ServiceManager;

public class HttpCacheStorage implements SqliteCallback {
    /**
     * Tag used for this class's develop log messages.
     */
    private final String logTag = "CacheListMainHttpDataOperation";

    @Override
    public boolean onAdd(SQLiteOpenHelper database, String tableName, Object object) {
        boolean result = false;

        if(object instanceof GlobalDBDefine.ThirdPartyPair){
            GlobalDBDefine.ThirdPartyPair cache = (GlobalDBDefine.ThirdPartyPair) object;

            try {
                ContentValues cValue = new ContentValues();
                // Minutes since the epoch, which fits in an int. For example, 1,700,000,000,000 ms
                // becomes 1,700,000,000 s and then 28,333,333 minutes.
                int nowTime = (int) (System.currentTimeMillis() / 1000 / 60);
                cValue.put("key", cache.first);
                cValue.put("content", cache.second);
                cValue.put("time", nowTime);
                //处理插入和更新事情
                int ueque_models = database.getWritableDatabase().update("cache_mainHttpData", cValue, "key = ?", new String[] {cache.first});
                if (ueque_models < 1) {
                    database.getWritableDatabase().insert("cache_mainHttpData", null, cValue);
                }

                ServiceManager.getLogService().develop(logTag, "setStoreHttpCache key:" + cache.first + " success");

                // true means no exception was thrown; the row id returned by insert is not
                // examined.
                result = true;
            } catch (Exception e) {
                ServiceManager.getLogService().develop(logTag, "setStoreHttpCache key:" + cache.first + " error");
            }
        }

        return result;
    }

    @Override
    public boolean onUpdate(SQLiteOpenHelper database, String tableName, Object s) {
        return false;
    }

    @Override
    public boolean onDelete(SQLiteOpenHelper database, String tableName, Object s) {
        return false;
    }

    @Override
    public Object onQuery(SQLiteOpenHelper database, String tableName, Object object) {
        // A null or non-String key skips the query and returns an empty string.
        if(object != null && object instanceof String){
            String key = (String) object;
            Cursor cursor = null;
            try {
                String where_sql = "key = ?";
                //查询
                cursor = database.getReadableDatabase().query("cache_mainHttpData", null, where_sql, new String[] {key}, null, null, null);
                // A missing key also yields "", so callers cannot tell an absent entry from empty
                // cached content.
                String string = "";
                if (cursor.moveToFirst()) {
                    string = cursor.getString(cursor.getColumnIndex("content"));
                }
                return string;
            } catch (Exception e) {
                ServiceManager.getLogService().develop(logTag, "query StoreHttpCache error::" + e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        // Reached for input that is not a String or after a query exception.
        return "";
    }
}
