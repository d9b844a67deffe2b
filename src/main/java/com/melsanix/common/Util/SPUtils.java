package com.melsanix.common.Util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's own preferences (ids, switches and the device ids it derived). Reads give the default
 * and writes are dropped until init has run.
 */
public class SPUtils {
    private static final String FILE_NAME = "melsanix_sp";
    private static SharedPreferences sp;

    public static void init(Context context) {
        if (sp == null && context != null) {
            sp = context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        }
    }

    static SharedPreferences preferences() {
        return sp;
    }

    public static void putString(String key, String value) {
        if (sp != null) {
            sp.edit().putString(key, value).apply();
        }
    }

    /**
     * "" when the key is missing.
     */
    public static String getString(String key) {
        return getString(key, "");
    }

    public static String getString(String key, String defValue) {
        return sp != null ? sp.getString(key, defValue) : defValue;
    }

    public static void putBoolean(String key, boolean value) {
        if (sp != null) {
            sp.edit().putBoolean(key, value).apply();
        }
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return sp != null ? sp.getBoolean(key, defValue) : defValue;
    }
}
