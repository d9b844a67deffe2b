/*
 * Stores string values under string keys in an SQLite table, for callers that use the singleton
 * instance. Loading the class registers the database with StorageManager, installs a listener that
 * creates the table, and binds the instance as the table's callback. The public methods only
 * delegate to StorageManager with the database name, table name and STORAGE_VERSION.
 * StorageManager then calls back into onAdd, onUpdate, onQuery or onDelete with an
 * SQLiteOpenHelper, and those methods run the actual SQL.
 */
package com.lib.data.account;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.lib.cache.storage.StorageManager;
import com.lib.tc.storage.database.SqliteCallback;
import com.lib.tc.storage.database.SqliteHelper;

/**
 * 说明： cache for key-value
 */
public class KeyValueCache implements SqliteCallback {

    private final static String TAG = "KeyValueCacheDBCallback";

    private final static String DB_NAME = "moretv_key_value.db";
    private final static String TABLE_NAME = "key_value_cache";

    private static final int DB_VERSION = 1;
    private static final int STORAGE_VERSION = 4;

    /**
     * Declared before the static block so it is already set when bindSqliteStorage runs. Static
     * initialisers run in text order, so moving this field below the block would bind null.
     */
    private static KeyValueCache instance = new KeyValueCache();

    static {
        // Registration comes first because the listener and the binding below refer to DB_NAME.
        // STORAGE_VERSION is passed again on every read, write and delete.
        StorageManager.getInstance().registerDatabase(DB_NAME, DB_VERSION, STORAGE_VERSION);
        // The table is created here, inside the listener, not in the static block itself.
        StorageManager.getInstance().setSQLiteCreateOrOnUpgradeListener(DB_NAME, new SqliteHelper.SQLiteCreateOrOnUpgradeListener() {
            @Override
            public void onCreate(SQLiteDatabase db) {
                /**注册数据缓存表，方便支撑key-value 格式的缓存机制*/
                StringBuilder sqlSB = new StringBuilder();
                // The built statement reads: Create table if not exists key_value_cache (data_id
                // INTEGER PRIMARY KEY AUTOINCREMENT, data_key TEXT, data_value TEXT, data_date
                // LONG).
                sqlSB.append("Create table if not exists ");
                sqlSB.append(TABLE_NAME);
                sqlSB.append(" (");
                // data_key has no UNIQUE constraint. Only addOrUpdate keeps one row per key, by
                // checking for the key before it inserts.
                sqlSB.append("data_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT, ");
                sqlSB.append("data_key").append(" TEXT, ");
                sqlSB.append("data_value").append(" TEXT, ");
                // SQLite has no LONG type, so by its affinity rules this column gets NUMERIC
                // affinity, and whole-number dates are still stored as integers.
                sqlSB.append("data_date").append(" LONG");
                sqlSB.append(")");

                db.execSQL(sqlSB.toString());
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int dbVersion, int storageVersion) {

            }
        });

        /**绑定本地缓存表，并将增删改查操作回调到本类*/
        StorageManager.getInstance().bindSqliteStorage(DB_NAME, TABLE_NAME, instance);
    }


    /**
     * The instance is built eagerly during class loading, so the database is registered before any
     * caller can reach it.
     */
    public static KeyValueCache getInstance() {
        return instance;
    }

    /**
     * The constructor is private so the static instance is the only object bound to the table.
     */
    private KeyValueCache() {

    }

    /**
     * 根据key值删除缓存中的数据
     */
    public boolean deleteByKey(String key) {
        // The key string is passed through as the value, and onDelete acts only on a String.
        return StorageManager.getInstance().deleteDbValue(DB_NAME, TABLE_NAME, key,STORAGE_VERSION);

    }

    /**
     * 根据key值获取缓存中的数据
     */
    public CacheEntry getByKey(String key) {
        // Null when no row matches the key or the query fails.
        return (CacheEntry) StorageManager.getInstance().queryDbValue(DB_NAME, TABLE_NAME, key,STORAGE_VERSION);
    }

    /**
     * 缓存对象进行存储
     */
    public boolean save(CacheEntry entry) {
        // The entry is passed through as the value, and onAdd and onUpdate act only on a
        // CacheEntry.
        return StorageManager.getInstance().saveDbData(DB_NAME, TABLE_NAME, entry,STORAGE_VERSION);
    }


    @Override
    public boolean onAdd(SQLiteOpenHelper helper, String tableName, Object value) {
        // Adding and updating share one path, so an add on an existing key updates that row
        // instead of inserting a duplicate.
        return addOrUpdate(helper, tableName, value, true);
    }

    @Override
    public boolean onUpdate(SQLiteOpenHelper helper, String tableName, Object value) {

        // An update on a missing key inserts a new row, because addOrUpdate decides by looking up
        // the key, not by which callback ran.
        return addOrUpdate(helper, tableName, value, false);

    }

    @Override
    public boolean onDelete(SQLiteOpenHelper helper, String tableName, Object value) {

        // Returns false when the value is null or not a String, without opening the database.
        boolean ret = false;

        int row = 0;
        if ((value != null) && (value instanceof String)) {

            SQLiteDatabase db = helper.getWritableDatabase();
            String dataKey = (String) value;
            // Removes every row carrying this key, so any duplicates go too, and the method
            // reports true if one or more rows went.
            row = db.delete(tableName, "data_key = ?", new String[]{dataKey});

            if (row > 0) {
                ret = true;
            }
        }
        return ret;
    }


    @Override
    public Object onQuery(SQLiteOpenHelper helper, String tableName, Object value) {

        Cursor cursor = null;
        CacheEntry entry = null;
        try {
            if ((value != null) && (value instanceof String)) {

                SQLiteDatabase db = helper.getReadableDatabase();

                String dataKey = (String) value;

                // 按key查询缓存记录
                cursor = db.query(tableName, null, "data_key = ?", new String[]{dataKey}, null, null, null);

                // Only the first matching row is read, and the query has no ordering, so duplicate
                // keys give no defined winner.
                if (cursor != null && cursor.moveToFirst()) {

                    entry = new CacheEntry();
                    // getColumnIndex returns -1 for a missing column, and the read that follows
                    // throws; the catch below turns that into a null result.
                    entry.key = cursor.getString(cursor.getColumnIndex("data_key"));
                    entry.value = cursor.getString(cursor.getColumnIndex("data_value"));
                    entry.date = cursor.getLong(cursor.getColumnIndex("data_date"));

                    // The finally block still closes the cursor after this return.
                    return entry;
                }
            }
        } catch (Exception err) {

            Log.d(TAG, "onQuery:" + err.toString());
            // Any failure, including a bad cursor read, gives null, the same result as a missing
            // key.
            entry = null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return entry;
    }


    /**
     * 添加或则更新内容
     *
     * @param isAdd 为true时表示添加，否则为更新（仅用于日志）
     */
    private boolean addOrUpdate(SQLiteOpenHelper helper, String tableName, Object value, boolean isAdd) {

        boolean ret = false;
        Cursor cursor = null;
        try {
            if ((value != null) && (value instanceof CacheEntry)) {

                CacheEntry entry = (CacheEntry) value;

                // The readable database is used only to check whether the key exists, and writes
                // go through getWritableDatabase below.
                SQLiteDatabase db = helper.getReadableDatabase();

                // 判断该key的记录是否存在
                cursor = db.query(tableName, null, "data_key = ?", new String[]{entry.key}, null, null, null);

                ContentValues content = new ContentValues();
                content.put("data_key", entry.key);
                content.put("data_value", entry.value);
                content.put("data_date", entry.date);
                // A null cursor or an empty result both count as "key absent" and lead to an
                // insert.
                if (cursor == null || !cursor.moveToFirst()) {
                    // 插入一条数据
                    SQLiteDatabase write = helper.getWritableDatabase();
                    // insert returns -1 on failure instead of throwing, so that is the only
                    // failure that is checked here.
                    long row = write.insert(tableName, null, content);

                    if (-1 == row) {
                        Log.d(TAG, "add key-value cache error");
                    } else {
                        Log.d(TAG, "add key-value cache successful, row = " + row);
                        ret = true;
                    }
                } else {
                    // 更新已有数据
                    SQLiteDatabase write = helper.getWritableDatabase();
                    int row = 0;
                    // Rewrites every row carrying this key, including its date.
                    row = write.update(tableName, content, "data_key = ?", new String[]{entry.key});
                    // Zero rows updated returns false, for example if the row was removed between
                    // the lookup and this update.
                    if (row > 0) {
                        ret = true;
                    }
                }
            }
        } catch (Exception err) {

            // A null entry.key makes the bound query argument throw, and it ends up here with a
            // false result.
            Log.d(TAG, (isAdd ? "onAdd:" : "onUpdate:") + err.toString());
            ret = false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return ret;
    }

    /**
     * key-value 缓存数据封装结构
     *
     */
    public static class CacheEntry {

        // 缓存存储的key
        public String key;
        // 缓存存储的value
        public String value;
        // 缓存存储的存取日期
        public long date;

    }

}
