/*
 * Opens one SQLite database file through SQLiteOpenHelper and dispatches per-table CRUD to
 * SqliteCallback objects bound under "databaseName_tableName". query, add, delete and update look
 * up the callback and pass it this helper plus the table name, so the callback opens the database
 * itself. Schema creation and migration go to an optional listener. setListener must be called
 * before the first getWritableDatabase or getReadableDatabase, because those are when onCreate or
 * onUpgrade fire. onCreate drops the listener after using it, while onUpgrade keeps it.
 */
package com.lib.tc.storage.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class SqliteHelper extends SQLiteOpenHelper {
    private static final String TAG = "SqliteHelper";
    private static SqliteHelper instance = null;
    /**
     * Default file name, used by the one-argument constructor and by SqliteStorage when no name is
     * given.
     */
    public static final String DB_NAME = "moretv_database";
    /**
     * Version for the one-argument constructor; a higher value than the stored one makes
     * SQLiteOpenHelper call onUpgrade on the next open.
     */
    public static final int VERSION = 1;

    private SQLiteCreateOrOnUpgradeListener listener;

    /**
     * Bindings for this helper only; keyed "databaseName_tableName", so a caller must pass the
     * same database name used when binding.
     */
    private Map<String, SqliteCallback> callbacks = new HashMap<String, SqliteCallback>();

    public SqliteHelper(Context context, String name,
                        SQLiteDatabase.CursorFactory factory, int version) {
        // No file is opened here; SQLiteOpenHelper opens lazily on first database access.
        super(context, name, factory, version);
    }

    public SqliteHelper(Context context, String name, int version) {
        this(context, name, null, version);
    }

    public SqliteHelper(Context context) {
        this(context, DB_NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        if (listener != null) {
            listener.onCreate(sqLiteDatabase);
            // The listener is dropped after creation, so a new one must be set before any later
            // schema callback on this instance.
            listener = null;
        }
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
    }

    /**
     * 升级
     *
     * @param sqLiteDatabase
     * @param oldVersion
     * @param newVersion
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion,
                          int newVersion) {
        // With no listener, nothing runs here, yet SQLiteOpenHelper still stores newVersion
        // afterwards, so the upgrade is not offered again.
        if (listener != null) {
            listener.onUpgrade(sqLiteDatabase, oldVersion, newVersion);
        }
    }

    /**
     * 根据databaseName以及tableName进行查询操作
     *
     * @param databaseName
     * @param tableName
     * @param condition    传递进来的操作条件
     * @return
     */
    public Object query(String databaseName, String tableName, Object condition) {
        // Returns null for empty names or an unbound table; otherwise the callback's own result.
        SqliteCallback helper = findCallback(databaseName, tableName);
        if (helper != null) {
            return helper.onQuery(this, tableName, condition);
        }
        return null;
    }

    /**
     * 根据databaseName以及tableName进行新增操作
     *
     * @param databaseName
     * @param tableName
     * @param condition    传递进来的操作条件
     * @return
     */
    public boolean add(String databaseName, String tableName, Object condition) {
        SqliteCallback helper = findCallback(databaseName, tableName);
        if (helper != null) {
            // false means empty names, no binding, or a false result from the callback.
            return helper.onAdd(this, tableName, condition);
        }
        return false;
    }

    /**
     * 根据databaseName以及tableName进行删除操作
     *
     * @param databaseName
     * @param tableName
     * @param condition    传递进来的操作条件
     * @return
     */
    public boolean delete(String databaseName, String tableName, Object condition) {
        SqliteCallback helper = findCallback(databaseName, tableName);
        if (helper != null) {
            return helper.onDelete(this, tableName, condition);
        }
        return false;
    }

    /**
     * 根据databaseName以及tableName进行更新操作
     *
     * @param databaseName
     * @param tableName
     * @param condition    传递进来的操作条件
     * @return
     */
    public boolean update(String databaseName, String tableName, Object condition) {
        SqliteCallback helper = findCallback(databaseName, tableName);
        if (helper != null) {
            return helper.onUpdate(this, tableName, condition);
        }
        return false;
    }

    /**
     * 获取一个可写的database
     *
     * @return
     */
    public synchronized SQLiteDatabase getWritable() {
        // SQLiteOpenHelper returns its cached open database on repeat calls and opens it, running
        // onCreate or onUpgrade, only when needed.
        return getWritableDatabase();
    }

    /**
     * 直接关闭database，用于释放
     */
    public synchronized void closeDb() {
        // If the database is closed, this opens it first and then closes it; a later getWritable
        // reopens it.
        getWritable().close();
    }

    /**
     * 为数据库的table绑定操作回调
     *
     * @param databaseName
     * @param tableName
     * @param operation
     * @return 是否绑定成功
     */
    public boolean bindCallback(String databaseName, String tableName, SqliteCallback operation) {
        // Rejects empty names or a null callback with false; otherwise it replaces any existing
        // binding and returns true.
        if (!TextUtils.isEmpty(databaseName)
                && !TextUtils.isEmpty(tableName)
                && operation != null) {
            callbacks.put(databaseName + "_" + tableName, operation);
            return true;
        }
        return false;

    }

    /**
     * 是否绑定了数据库的table，避免重复绑定
     *
     * @param databaseName
     * @param tableName
     * @return
     */
    public boolean hasCallback(String databaseName, String tableName) {
        // Empty or null names always report false.
        if (TextUtils.isEmpty(databaseName) || TextUtils.isEmpty(tableName)) {
            return false;
        }
        return callbacks.containsKey(databaseName + "_" + tableName);
    }

    /**
     * 根据databaseName以及tableName获取指定的operation
     *
     * @param databaseName
     * @param tableName
     * @return
     */
    private SqliteCallback findCallback(String databaseName,
                                        String tableName) {
        // Empty names give null, which the public operations turn into null or false.
        if (!TextUtils.isEmpty(databaseName) && !TextUtils.isEmpty(tableName)) {
            return callbacks.get(databaseName + "_" + tableName);
        }
        return null;
    }

    /**
     * 解除数据库table的操作回调
     *
     * @param databaseName
     * @param tableName
     */
    public void removeCallback(String databaseName, String tableName) {
        // Empty or null names are ignored; removing an unbound pair is harmless for HashMap.
        if (!TextUtils.isEmpty(databaseName) && !TextUtils.isEmpty(tableName)) {
            callbacks.remove(databaseName + "_" + tableName);
        }
    }

    /**
     * 设置sqlite create or update回调
     *
     * @param listener
     */
    public void setListener(SQLiteCreateOrOnUpgradeListener listener) {
        // Set this before the first open; once the database exists, onCreate never runs again for
        // that file.
        this.listener = listener;
    }

    /**
     * Supplied by the owner to create tables on first open and migrate them when the version
     * rises.
     */
    public interface SQLiteCreateOrOnUpgradeListener {
        void onCreate(SQLiteDatabase db);

        void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

    }

}
