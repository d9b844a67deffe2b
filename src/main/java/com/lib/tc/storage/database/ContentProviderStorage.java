/*
 * Routes add, update, query and delete requests for a database/table pair to a
 * ContentProviderCallback the caller bound earlier. The callback receives the app's
 * ContentResolver and a content URI made of the fixed base plus "databaseName/tableName". Bindings
 * live in a map keyed "databaseName_tableName", so bindCallback must run before the data methods.
 * An unbound pair makes them return false or null without touching the resolver. deleteRows needs
 * no binding and deletes through the resolver directly.
 */
package com.lib.tc.storage.database;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class ContentProviderStorage extends StorageAdapter {
    /**
     * Lazily created shared instance, typed as the base StorageAdapter.
     */
    private static StorageAdapter instance = null;
    private Context context;
    private static final String BASE_URI = "content://com.lib.db.dbservice/";
    /**
     * Keyed "databaseName_tableName"; for example, binding ("app", "user") stores under
     * "app_user", and a later bind for the same pair replaces the earlier callback.
     */
    private Map<String, ContentProviderCallback> callbacks = null;

    private ContentProviderStorage(Context context) {
        callbacks = new HashMap<String, ContentProviderCallback>();
        this.context = context;
    }

    @Override
    public void release() {
        super.release();
    }

    /**
     * Only the first call constructs the instance, so the context passed then is kept and contexts
     * passed later are ignored.
     */
    public static StorageAdapter getInstance(Context context) {
        if (instance == null) {
            instance = new ContentProviderStorage(context);
        }
        return instance;
    }

    @Override
    public boolean bindCallback(String databaseName, String tableName, ContentProviderCallback callback) {
        // The key joins names with "_", so ("a_b", "c") and ("a", "b_c") both map to "a_b_c". The
        // method returns false even after storing the callback, so its result does not report
        // success.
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
                // Example: sql "app" and table "user" give the base URI followed by "app/user";
                // withAppendedPath treats the slash as a path separator.
                Uri uri = Uri.withAppendedPath(Uri.parse(BASE_URI),
                        sql + "/" + table);
                return helper.onAdd(context.getContentResolver(), uri, obj);
            }
        } catch (Exception e) {
            // Any exception from the callback or the resolver lookup is printed and false is
            // returned, the same result as an unbound pair.
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean updateData(String sql, String table, Object obj) {
        boolean isSuccess = false;
        // Unlike addData, there is no try/catch here, so an exception thrown by onUpdate reaches
        // the caller.
        ContentProviderCallback helper = callbacks.get(sql + "_" + table);
        if (helper != null) {
            Uri uri = Uri.withAppendedPath(Uri.parse(BASE_URI), sql + "/"
                    + table);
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
                Uri uri = Uri.withAppendedPath(Uri.parse(BASE_URI), sql + "/"
                        + tableName);
                // The result is whatever the callback builds. A null means no binding, a caught
                // exception, or a null from the callback itself.
                return helper.onQuery(context.getContentResolver(), uri, condition);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public boolean clearValue(String key) {
        return false;
    }

    @Override
    public boolean removeData(String sql, String table, Object obj) {
        try {
            ContentProviderCallback helper = callbacks.get(sql + "_"
                    + table);
            if (helper != null) {
                Uri uri = Uri.withAppendedPath(Uri.parse(BASE_URI), sql + "/"
                        + table);
                // The callback decides how obj becomes a selection; this class passes it through
                // unchanged.
                return helper.onDelete(context.getContentResolver(), uri, obj);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean clean() {
        return false;
    }

    @Override
    public boolean deleteRows(String databaseName, String table) {
        boolean isSuccess = false;
        try {
            Uri uri = Uri.withAppendedPath(Uri.parse(BASE_URI), databaseName
                    + "/" + table);
            ContentResolver resolver = context.getContentResolver();
            if (resolver != null) {
                // Null selection and arguments ask the provider to delete every row under this
                // URI. The returned row count is discarded, so true only means the call returned
                // without throwing.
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
        // Empty or null names are ignored here, although bindCallback would have stored keys such
        // as "null_user" for a null name.
        if (!TextUtils.isEmpty(databaseName) && !TextUtils.isEmpty(tableName)) {
            callbacks.remove(databaseName + "_" + tableName);
        }
    }

    @Override
    public boolean isBindOperation(String databaseName, String tableName) {
        // There is no empty-name check here, so a null name is matched as the text "null".
        return callbacks.containsKey(databaseName + "_" + tableName);

    }
}
