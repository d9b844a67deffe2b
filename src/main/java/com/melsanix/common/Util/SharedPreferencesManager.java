package com.melsanix.common.Util;

import android.content.SharedPreferences;

/**
 * Player settings kept across plays (the chosen bit stream, the video ratio), typed, in the SDK's
 * preferences that SPUtils opens (MddLogApi.init, when the play view is built). get returns a
 * value of the default's type; before SPUtils.init it gives the default and put is dropped.
 */
public class SharedPreferencesManager {
    private static final SharedPreferencesManager instance = new SharedPreferencesManager();

    private SharedPreferencesManager() {
    }

    public static SharedPreferencesManager getInstance() {
        return instance;
    }

    /**
     * Keeps Integer, Long, Float, Boolean and String values; anything else as its text.
     */
    public void put(String key, Object value) {
        SharedPreferences sp = SPUtils.preferences();
        if (sp == null) {
            return;
        }
        SharedPreferences.Editor editor = sp.edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            editor.putString(key, String.valueOf(value));
        }
        editor.apply();
    }

    public Object get(String key, Object defValue) {
        SharedPreferences sp = SPUtils.preferences();
        if (sp == null) {
            return defValue;
        }
        if (defValue instanceof Integer) {
            return sp.getInt(key, (Integer) defValue);
        } else if (defValue instanceof Long) {
            return sp.getLong(key, (Long) defValue);
        } else if (defValue instanceof Float) {
            return sp.getFloat(key, (Float) defValue);
        } else if (defValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defValue);
        }
        return sp.getString(key, defValue == null ? null : String.valueOf(defValue));
    }
}
