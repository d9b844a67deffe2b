/*
 * Routes each call to one store: a synchronized in-process map, SharedPreferenceStorage, one UTF-8
 * text file per key under the config folder, or SqliteStorage. The config set by init is the
 * shared state that every non-memory method checks. While the config is null or the type argument
 * does not match, writes return false and reads return null or the default. A database is
 * registered first and given its create listener next, and only then are its tables used.
 */
package com.lib.cache.storage;

import android.content.Context;
import android.text.TextUtils;

import com.lib.tc.storage.database.SqliteCallback;
import com.lib.tc.storage.database.SqliteHelper;
import com.lib.tc.storage.database.SqliteStorage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * One door to every store of the app: memory data (lost with the process), shared preferences,
 * file data (one file per key) and SQLite databases. The last int of the preference and database
 * methods names the store: TYPE_SHARED_PREFERENCE (2) or TYPE_SQLITE (4); another type does
 * nothing. Preferences, files and databases need init first; before it they read as empty.
 */
public class StorageManager {
    public static final int TYPE_SHARED_PREFERENCE = 2;
    public static final int TYPE_SQLITE = 4;

    /**
     * Eagerly created singleton, so getInstance needs no locking.
     */
    private static final StorageManager instance = new StorageManager();

    /**
     * Wrapped as a synchronized map so memory data can be read and written from several threads.
     */
    private final Map<String, Object> memory = Collections.synchronizedMap(new HashMap<String, Object>());
    /**
     * Volatile, so a config set by init on one thread is seen by calls on others.
     */
    private volatile StorageConfig config;

    public static StorageManager getInstance() {
        return instance;
    }

    public void init(Context context, StorageConfig.Builder builder) {
        // A null builder falls back to the defaults for the context; calling init again replaces
        // the config.
        config = (builder != null ? builder : new StorageConfig.Builder(context)).build();
    }

    // ---- memory ----

    public Object getMemoryData(String key) {
        return memory.get(key);
    }

    public void saveMemoryData(String key, Object value) {
        memory.put(key, value);
    }

    public Object deleteMemoryData(String key) {
        return memory.remove(key);
    }

    // ---- shared preferences ----

    private SharedPreferenceStorage preferences(int type) {
        // Null when init has not run or the type is not TYPE_SHARED_PREFERENCE, which the callers
        // turn into false or the default.
        return (config != null && type == TYPE_SHARED_PREFERENCE)
                ? SharedPreferenceStorage.getInstance(config.getContext()) : null;
    }

    public Object getSharedPreferenceData(String key, Object defValue, int type) {
        SharedPreferenceStorage storage = preferences(type);
        // The default also comes back when the stored value has a different type from the default.
        return storage != null ? storage.getValue(key, defValue) : defValue;
    }

    public boolean saveSharedPreferenceData(String key, Object value, int type) {
        SharedPreferenceStorage storage = preferences(type);
        return storage != null && storage.saveData(key, value);
    }

    public boolean deleteSharedPreferenceData(String key, int type) {
        SharedPreferenceStorage storage = preferences(type);
        return storage != null && storage.clearValue(key);
    }

    // ---- file data ----

    private File dataFile(String key) {
        // A null or empty key, or no init, gives no file.
        if (config == null || TextUtils.isEmpty(key)) {
            return null;
        }
        // Path separators in the key become underscores, so the key "a/b" is stored as the file
        // "a_b" directly in the folder, not in a subfolder.
        return new File(config.getFileDir(), key.replace(File.separatorChar, '_'));
    }

    public boolean saveFileData(String key, String content) {
        File file = dataFile(key);
        // A null content is refused rather than written as an empty record.
        if (file == null || content == null) {
            return false;
        }
        File parent = file.getParentFile();
        // The storage folder is created here on the first save.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // Written to a side file first, so a reader never sees half a record.
        File tmp = new File(file.getPath() + ".tmp");
        OutputStream out = null;
        try {
            out = new FileOutputStream(tmp);
            out.write(content.getBytes("UTF-8"));
            out.close();
            // Cleared after a successful close so the finally block does not close the stream
            // twice.
            out = null;
            // The save succeeds only if the side file is renamed onto the record's name.
            return tmp.renameTo(file);
        } catch (IOException e) {
            // A failed write removes the partial side file.
            tmp.delete();
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * The saved text, or null when nothing is saved under the key.
     */
    public String getFileData(String key) {
        File file = dataFile(key);
        if (file == null || !file.isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
            // Decoded as UTF-8 to match the encoding used by saveFileData.
            return bytes.toString("UTF-8");
        } catch (IOException e) {
            // A read error is reported the same way as nothing saved.
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
    }

    public boolean deleteFileData(String key) {
        File file = dataFile(key);
        // False when the file did not exist or could not be removed.
        return file != null && file.delete();
    }

    // ---- SQLite ----

    private SqliteStorage sqlite(int type) {
        // Null unless init has run and the type is TYPE_SQLITE.
        return (config != null && type == TYPE_SQLITE) ? SqliteStorage.getInstance(config.getContext()) : null;
    }

    public boolean registerDatabase(String databaseName, int version, int type) {
        SqliteStorage storage = sqlite(type);
        return storage != null && storage.registerDatabase(databaseName, version);
    }

    /**
     * Must follow registerDatabase and come before the first read or write of the database, since
     * its tables are created when it is first opened.
     */
    public void setSQLiteCreateOrOnUpgradeListener(String databaseName, SqliteHelper.SQLiteCreateOrOnUpgradeListener listener) {
        // Always asks for the SQLite store, so only init is checked here.
        SqliteStorage storage = sqlite(TYPE_SQLITE);
        if (storage != null) {
            storage.setSQLiteCreateOrOnUpgradeListener(databaseName, listener);
        }
    }

    public boolean bindSqliteStorage(String databaseName, String tableName, SqliteCallback callback) {
        // Takes no type, so like the listener setter it only needs init.
        SqliteStorage storage = sqlite(TYPE_SQLITE);
        return storage != null && storage.bindSqliteStorage(databaseName, tableName, callback);
    }

    public boolean saveDbData(String databaseName, String tableName, Object condition, int type) {
        SqliteStorage storage = sqlite(type);
        return storage != null && storage.saveData(databaseName, tableName, condition);
    }

    public boolean updateDbData(String databaseName, String tableName, Object condition, int type) {
        SqliteStorage storage = sqlite(type);
        return storage != null && storage.updateData(databaseName, tableName, condition);
    }

    public boolean deleteDbValue(String databaseName, String tableName, Object condition, int type) {
        SqliteStorage storage = sqlite(type);
        return storage != null && storage.clearValue(databaseName, tableName, condition);
    }

    public Object queryDbValue(String databaseName, String tableName, Object condition, int type) {
        SqliteStorage storage = sqlite(type);
        // Null when the store is unavailable.
        return storage != null ? storage.getValue(databaseName, tableName, condition) : null;
    }
}
