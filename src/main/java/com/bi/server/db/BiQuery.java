package com.bi.server.db;

/**
 * Tells a table callback which branch to take. condition is the url, row id list or SQL tail
 * that branch reads.
 */
public class BiQuery {
    public boolean isQuery;
    public boolean isDelete;
    public boolean isQueryCount;
    public boolean isQueryUrls;
    public boolean isDeleteOldest;
    public Object condition;

    public BiQuery(boolean isQuery, boolean isDelete, boolean isQueryCount, Object condition) {
        this.isQuery = isQuery;
        this.isDelete = isDelete;
        this.isQueryCount = isQueryCount;
        this.condition = condition;
    }

    /**
     * Marks a delete of the oldest rows; condition then holds the "limit N" tail.
     */
    public void setLimited(boolean limited) {
        this.isDeleteOldest = limited;
    }
}
