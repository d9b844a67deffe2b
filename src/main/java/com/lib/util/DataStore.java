package com.lib.util;

import com.lib.cache.storage.StorageManager;
import com.lib.control.PageCache;

/**
 * The places where pages keep data, under one name each:
 * <ul>
 * <li>pref: the app's preferences, kept across starts (Boolean, Integer, Long, Float and String);</li>
 * <li>memory: process-wide values, lost when the process ends;</li>
 * <li>attr: values of one page, kept in its PageCache and dropped with the page;</li>
 * <li>record: texts (cached server answers) saved as files, kept across starts.</li>
 * </ul>
 */
public class DataStore {

    private static StorageManager storage() {
        return StorageManager.getInstance();
    }

    /**
     * The stored preference, or defValue when the key is missing or holds another type than
     * defValue.
     */
    @SuppressWarnings("unchecked")
    public static <T> T getPref(String key, T defValue) {
        return (T) storage().getSharedPreferenceData(key, defValue, StorageManager.TYPE_SHARED_PREFERENCE);
    }

    /**
     * Stores a Boolean, Integer, Long, Float or String; a null value removes the key, another type
     * is not stored.
     */
    public static void putPref(String key, Object value) {
        storage().saveSharedPreferenceData(key, value, StorageManager.TYPE_SHARED_PREFERENCE);
    }

    public static void removePref(String key) {
        storage().deleteSharedPreferenceData(key, StorageManager.TYPE_SHARED_PREFERENCE);
    }

    @SuppressWarnings("unchecked")
    public static <T> T getMemory(String key) {
        return (T) storage().getMemoryData(key);
    }

    public static void putMemory(String key, Object value) {
        storage().saveMemoryData(key, value);
    }

    public static void removeMemory(String key) {
        storage().deleteMemoryData(key);
    }

    /**
     * Takes the value out of memory: returns it and removes it.
     */
    @SuppressWarnings("unchecked")
    public static <T> T popMemory(String key) {
        return (T) storage().deleteMemoryData(key);
    }

    /**
     * The page's value if it is of the given type, else null (also for a null page).
     */
    public static <T> T getAttr(PageCache page, String key, Class<T> type) {
        if (page == null) {
            return null;
        }
        Object value = page.attributes.get(key);
        return type.isInstance(value) ? type.cast(value) : null;
    }

    public static void putAttr(PageCache page, String key, Object value) {
        if (page != null) {
            page.attributes.put(key, value);
        }
    }

    public static void removeAttr(PageCache page, String key) {
        if (page != null) {
            page.attributes.remove(key);
        }
    }

    public static void saveRecord(String key, String value) {
        storage().saveFileData(key, value);
    }

    /**
     * The saved text, or null when none is saved.
     */
    public static String getRecord(String key) {
        return storage().getFileData(key);
    }
}
