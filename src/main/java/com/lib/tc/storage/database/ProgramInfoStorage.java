/*
 * Dispatches add, update, query and delete for a database/table pair to a bound
 * ContentProviderCallback, keyed "databaseName_tableName". The URI given to the callback is the
 * fixed base plus the table name alone, so the database name only selects the binding. Bindings
 * ("a", "t") and ("b", "t") therefore reach different callbacks but receive the same URI. addData,
 * queryData and deleteRows catch exceptions, while updateData and removeData let them propagate.
 */
package com.lib.tc.storage.database;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class ProgramInfoStorage extends StorageAdapter {
    /**
     * Lazily created shared instance; getInstance returns the concrete type.
     */
    private static ProgramInfoStorage instance = null;
    /**
     * Base authority URI; each operation appends the table name as a path segment.
     */
    public static final String DEFAULT_URI = "content://com.alnofen.middleware.iservice.programinfo/";
    private Context context;
    private Map<String, ContentProviderCallback> callbacks = null;

    private ProgramInfoStorage(Context context) {
        callbacks = new HashMap<String, ContentProviderCallback>();
        this.context = context;
    }

    /**
     * Only the first call constructs the instance, so later contexts are ignored.
     */
    public static ProgramInfoStorage getInstance(Context context) {
        if (instance == null) {
            instance = new ProgramInfoStorage(context);
        }
        return instance;
    }

    @Override
    public boolean bindCallback(String databaseName, String tableName, ContentProviderCallback callback) {
        // Same key rule as the other maps: names are joined with "_" and a rebind replaces the old
        // callback. The method returns false even after storing.
        callbacks.put(databaseName + "_" + tableName, callback);
        return false;
    }

    @Override
    public boolean saveData(String key, Object value) {
        return false;
    }

    @Override
    public boolean addData(String sql, String table, Object obj) {
        try {
            ContentProviderCallback helper = callbacks.get(sql + "_"
                    + table);
            if (helper != null) {
                // Example: table "channel" gives DEFAULT_URI followed by "channel"; sql does not
                // appear in the URI.
                Uri uri = Uri.withAppendedPath(Uri.parse(DEFAULT_URI),
                        table);
                return helper.onAdd(context.getContentResolver(), uri, obj);
            }
        } catch (Exception e) {
            // A caught exception is printed and reported as false, the same result as a missing
            // binding.
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean updateData(String sql, String table, Object obj) {
        boolean isSuccess = false;
        // There is no try/catch, so an exception from onUpdate propagates to the caller.
        ContentProviderCallback helper = callbacks.get(sql + "_" + table);
        if (helper != null) {
            Uri uri = Uri.withAppendedPath(Uri.parse(DEFAULT_URI), table);
            isSuccess = helper.onUpdate(context.getContentResolver(), uri, obj);
        }
        return isSuccess;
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
    public Object queryData(String sql, String tableName, Object condition) {
        try {
            ContentProviderCallback helper = callbacks.get(sql + "_"
                    + tableName);
            if (helper != null) {
                // The URI depends only on tableName, so two databases bound to the same table name
                // query the same provider path.
                Uri uri = Uri.withAppendedPath(Uri.parse(DEFAULT_URI),
                        tableName);
                ContentResolver contentResolver = context.getContentResolver();
                return helper.onQuery(contentResolver, uri, condition);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null covers a missing binding, a caught exception and a null returned by the callback.
        return null;
    }

    @Override
    public boolean clearValue(String key) {
        return false;
    }

    @Override
    public boolean removeData(String sql, String table, Object obj) {
        boolean isSuccess = false;
        // There is no try/catch, so exceptions from the resolver lookup or onDelete reach the
        // caller.
        ContentProviderCallback helper = callbacks.get(sql + "_"
                + table);
        if (helper != null) {
            Uri uri = Uri.withAppendedPath(Uri.parse(DEFAULT_URI), table);
            ContentResolver resolver = context.getContentResolver();
            isSuccess = helper.onDelete(resolver, uri, obj);
        }
        return isSuccess;
    }

    @Override
    public boolean clean() {
        return false;
    }

    @Override
    public boolean deleteRows(String databaseName, String table) {
        boolean isSuccess = false;
        try {
            // databaseName is not used, so every row under base plus table is targeted whatever
            // database is named.
            Uri uri = Uri.withAppendedPath(Uri.parse(DEFAULT_URI),
                    table);
            ContentResolver resolver = context.getContentResolver();
            if (resolver != null) {
                // Null selection deletes every row; the count is discarded, so true only means the
                // call returned.
                resolver.delete(uri, null, null);
                isSuccess = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isSuccess;
    }

    @Override
    public void unbind(String databaseName, String tableName) {
        // Empty or null names are ignored, leaving any binding made with them in place.
        if (!TextUtils.isEmpty(databaseName) && !TextUtils.isEmpty(tableName)) {
            callbacks.remove(databaseName + "_" + tableName);
        }
    }

    @Override
    public boolean isBindOperation(String databaseName, String tableName) {
        // There is no empty-name check, so a null name is matched as the text "null".
        return callbacks.containsKey(databaseName + "_" + tableName);
    }
}
