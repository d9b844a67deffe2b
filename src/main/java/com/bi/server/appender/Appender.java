package com.bi.server.appender;

/**
 * One output of a BI record: http, file, console or json.
 */
public interface Appender {
    Object doAppend();
}
