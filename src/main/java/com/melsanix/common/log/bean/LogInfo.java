/*
 * Value holder for one stored dot log row, with the log kept as JSON text.
 */
package com.melsanix.common.log.bean;

/**
 * One dot log row of DotDBUtils' table; the COLUMN_* names are its columns.
 */
public class LogInfo {
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_TYPE = "type";
    public static final String COLUMN_LOG = "log";
    public static final String COLUMN_TIME = "time";

    /**
     * No getter reads id. MddLogApi gives it the same value as time, and it shows only in
     * toString.
     */
    private long id;
    private int type;
    private String log;
    private long time;

    public LogInfo(long id, int type, String log, long time) {
        this.id = id;
        this.type = type;
        this.log = log;
        this.time = time;
    }

    public int getType() {
        return type;
    }

    public String getLog() {
        return log;
    }

    public long getTime() {
        return time;
    }

    @Override
    public String toString() {
        return "LogInfo{id=" + id + ", type=" + type + ", log='" + log + "', time=" + time + "}";
    }
}
