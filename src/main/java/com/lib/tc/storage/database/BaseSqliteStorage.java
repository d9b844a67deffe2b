package com.lib.tc.storage.database;

import com.lib.cache.storage.BaseStorage;

/**
 * Storage over SQLite databases: each database is registered by name and version, each table gets
 * a SqliteCallback that does the work.
 */
public interface BaseSqliteStorage extends BaseStorage {
    boolean registerDatabase(String databaseName, int version);

    boolean bindSqliteStorage(String database, String table, SqliteCallback operation);

    boolean isTableExists(String databaseName, String table);

    boolean saveData(String database, String table, Object condition);

    boolean updateData(String database, String table, Object condition);

    Object getValue(String database, String table, Object condition);

    boolean clearValue(String database, String table, Object condition);

    boolean clean(String database, String table);

    void generateSqliteHelper(String databaseName, int version);

    void unRegisterTableOperation(String databaseName, String tableName);

    void setSQLiteCreateOrOnUpgradeListener(String databaseName, SqliteHelper.SQLiteCreateOrOnUpgradeListener listener);
}
