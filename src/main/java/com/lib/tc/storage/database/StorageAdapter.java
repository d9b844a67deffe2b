package com.lib.tc.storage.database;

import com.lib.cache.storage.BaseStorage;

/**
 * Storage的适配器类
 *
 */
public abstract class StorageAdapter implements BaseStorage {
    /**
     * 绑定Callback操作
     *
     * @param callback
     * @return
     */
    public boolean bindCallback(String databaseName, String tableName, ContentProviderCallback callback) {
        // By default the callback is not kept and the result is false. Subclasses that support
        // binding override this.
        return false;
    }

    /**
     * 读取数据操作，里面的操作根据callback的操作来决定的，用于较为特殊的操作，强化代码的复用性
     *
     * @param databaseName 数据库名称
     * @param tableName    表名
     * @param condition    请求参数
     * @return 查询结果
     */
    public abstract Object queryData(String databaseName, String tableName, Object condition);

    /**
     * 储存的数据是否含有特定的key值
     *
     * @param key
     * @return
     */
    public boolean hasKey(String key) {
        return false;
    }

    /**
     * 更新数据操作，里面的操作根据callback的操作来决定的，用于较为特殊的操作，强化代码的复用性
     *
     * @param databaseName 数据库名称
     * @param tableName    表名
     * @param condition    请求参数
     * @return 判断是否操作成功
     */

    public abstract boolean updateData(String databaseName, String tableName, Object condition);

    /**
     * 删除数据操作，里面的操作根据callback的操作来决定的，用于较为特殊的操作，强化代码的复用性
     *
     * @param databaseName 数据库名称
     * @param tableName    表名
     * @param condition    请求参数
     * @return 判断是否操作成功
     */

    public abstract boolean removeData(String databaseName, String tableName, Object condition);

    /**
     * 新增数据操作，里面的操作根据callback的操作来决定的，用于较为特殊的操作，强化代码的复用性
     *
     * @param databaseName 数据库名称
     * @param tableName    表名
     * @param condition    请求参数
     * @return 判断是否操作成功
     */

    public abstract boolean addData(String databaseName, String tableName, Object condition);

    /**
     * 储存存数据值
     *
     * @param key
     * @param value 值
     * @return 是否写入成功标志
     */
    public boolean writeValue(String key, Object value) {
        return false;
    }

    /**
     * 读取值
     *
     * @param key
     * @param defValue
     * @return
     */
    public Object readValue(String key, Object defValue) {
        // The default returns null, not defValue.
        return null;
    }

    /**
     * 查看是否是匹配了相对用的db
     *
     * @param databaseName
     * @param tableName
     * @return
     */
    public boolean matchesVersion(String databaseName, int tableName) {
        // The default never reports a match.
        return false;
    }

    /**
     * 根据databaseName以及tableName删除指定的table中的数据
     *
     * @param databaseName
     * @param tableName
     * @return
     */
    public abstract boolean deleteRows(String databaseName, String tableName);

    /**
     * 解除回调绑定
     *
     * @param databaseName
     * @param tableName
     */
    public abstract void unbind(String databaseName, String tableName);

    /**
     * 判断sqlite是否已经准备好
     *
     * @return
     */
    public boolean isReady() {
        // The default reports not ready.
        return false;
    }

    /**
     * 释放引用
     */
    public void release() {

    }

}
