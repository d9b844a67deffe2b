/*
 * Contract for writing a log record as text and reading it back.
 */
package com.lib.log.format;

import com.lib.log.LogRecord;

/**
 * 日志报文格式接口
 */
public interface LogFormat {

    String format(LogRecord LogEvent);

    LogRecord parse(String message);

}
