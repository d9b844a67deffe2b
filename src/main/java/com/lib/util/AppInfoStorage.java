/*
 * Stores small app settings in a private SharedPreferences file through a lazily created singleton
 * that implements BaseStorage. On writes the value's runtime type chooses the typed
 * SharedPreferences method, and on reads the default's type does. Callers must therefore read a
 * key with a default of the same type it was saved with.
 */
package com.lib.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.lib.cache.storage.BaseStorage;

public class AppInfoStorage implements BaseStorage {

    private static final String PREF_NAME = "appInfo";

    private static AppInfoStorage instance = null;

    /**
     * The app context is fetched once, when the first getInstance call builds the instance.
     */
    private SharedPreferences sharedPreferences = CommonUtil.getAppContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);

    public static AppInfoStorage getInstance() {
        if (instance == null) {
            instance = new AppInfoStorage();
        }

        return instance;
    }

    private AppInfoStorage() {

    }


    @Override
    public boolean saveData(String key, Object value) {
        boolean result = false;

        // Only Boolean, Float, Integer, Long and String values are written; any other type,
        // including null, writes nothing and returns false. commit writes synchronously and
        // reports whether the write succeeded.
        if (value instanceof Boolean) {
            result = sharedPreferences.edit().putBoolean(key, (Boolean) value).commit();
        } else if (value instanceof Float) {
            result = sharedPreferences.edit().putFloat(key, (Float) value).commit();
        } else if (value instanceof Integer) {
            result = sharedPreferences.edit().putInt(key, (Integer) value).commit();
        } else if (value instanceof Long) {
            result = sharedPreferences.edit().putLong(key, (Long) value).commit();
        } else if (value instanceof String) {
            result = sharedPreferences.edit().putString(key, (String) value).commit();
        }

        return result;
    }

    @Override
    public Object getValue(String key) {
        return null;
    }

    public <T> T getTypedValue(String key, T def) {
        // The default's runtime type picks the getter: getTypedValue(key, 0) reads through getInt
        // and returns an Integer, while a null or Double default yields null.
        return (T) getValue(key, (Object) def);
    }

    @Override
    public Object getValue(String key, Object def) {
        Object result = null;

        // A key stored under a different type makes the SharedPreferences getter throw
        // ClassCastException.
        if (def instanceof Boolean) {
            result = sharedPreferences.getBoolean(key, (Boolean) def);
        } else if (def instanceof Float) {
            result = sharedPreferences.getFloat(key, (Float) def);
        } else if (def instanceof Integer) {
            result = sharedPreferences.getInt(key, (Integer) def);
        } else if (def instanceof Long) {
            result = sharedPreferences.getLong(key, (Long) def);
        } else if (def instanceof String) {
            result = sharedPreferences.getString(key, (String) def);
        }

        return result;
    }

    @Override
    public boolean clearValue(String key) {
        return sharedPreferences.edit().remove(key).commit();
    }

    @Override
    public boolean clean() {
        return sharedPreferences.edit().clear().commit();
    }

    @Override
    public boolean isBindOperation(String dbName, String tableName) {
        return false;
    }
}
