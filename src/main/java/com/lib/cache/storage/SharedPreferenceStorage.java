package com.lib.cache.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's preferences, one file ("appInfo", which NormalDatabase also reads) shared by
 * StorageManager and DataStore. Boolean, Float, Integer, Long and String values are kept; a null
 * value removes the key.
 */
public class SharedPreferenceStorage implements BaseStorage {
    public static final String PREF_NAME = "appInfo";

    private static SharedPreferenceStorage instance;

    private final Context context;
    private final SharedPreferences preferences;

    private SharedPreferenceStorage(Context context, String name) {
        this.context = context;
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * The storage of the application the context belongs to.
     */
    public static synchronized SharedPreferenceStorage getInstance(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.context != app) {
            instance = new SharedPreferenceStorage(app, PREF_NAME);
        }
        return instance;
    }

    public boolean putString(String key, String value) {
        return saveData(key, value);
    }

    @Override
    public boolean saveData(String key, Object value) {
        SharedPreferences.Editor editor = preferences.edit();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        } else {
            return false;
        }
        return editor.commit();
    }

    @Override
    public Object getValue(String key) {
        return preferences.getAll().get(key);
    }

    /**
     * The stored value, or defValue when the key is missing or holds a value of another type than
     * defValue.
     */
    @Override
    public Object getValue(String key, Object defValue) {
        Object value = preferences.getAll().get(key);
        if (value == null || (defValue != null && !defValue.getClass().isInstance(value))) {
            return defValue;
        }
        return value;
    }

    @Override
    public boolean clearValue(String key) {
        return preferences.edit().remove(key).commit();
    }

    @Override
    public boolean clean() {
        return preferences.edit().clear().commit();
    }

    @Override
    public boolean isBindOperation(String databaseName, String tableName) {
        return false;
    }
}
