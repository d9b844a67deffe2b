package com.lib.cache.storage;

/**
 * A key-value store.
 */
public interface BaseStorage {
    boolean saveData(String key, Object value);

    Object getValue(String key);

    Object getValue(String key, Object defValue);

    boolean clearValue(String key);

    /**
     * Removes every value of this store.
     */
    boolean clean();

    boolean isBindOperation(String databaseName, String tableName);
}
