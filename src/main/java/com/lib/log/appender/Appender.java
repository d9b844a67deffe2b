/*
 * Base class for log outputs: subclasses set config and override append, which here does nothing
 * and is synchronized per instance.
 */
package com.lib.log.appender;

import com.lib.log.LogConfig;
import com.lib.log.LogRecord;

public abstract class Appender {
    private static final String TAG = "Appender";

    protected LogConfig config;

    // 追加一条日志记录
    public synchronized void append(LogRecord record) {
    }

    abstract void flush();

    /**
     * 当前实现类的名称
     * @return
     */
    abstract String getName();
}
