/*
 * Static entry point that filters calls by the configured level, builds a LogRecord and hands it
 * to the console and file appenders. debug, release and trace each run their own enable test. log
 * then builds the record through createRecord, attaches the recent caller file names and passes it
 * to write. State shared across calls is the config, two lazily created appenders and a bounded
 * history of caller file names. setConfig must be called before any enabled call, because
 * createRecord and write read config fields directly.
 */
package com.lib.log;

import com.lib.log.LogDefine.LEVEL;
import com.lib.log.LogDefine.SourceInfo;
import com.lib.log.appender.DevelopAppender;
import com.lib.log.appender.FileAppender;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Stack;

/**
 * 日志记录器（不对外使用）
 */
class Logger {
    /**
     * 日志配置 
     */
    private static LogConfig config;

    /**
     * Created on the first write that needs it and then reused, so it keeps the config in effect
     * at that moment even if setConfig is called again.
     */
    private static DevelopAppender developAppender;
    private static FileAppender fileAppender;

    public static void setConfig(LogConfig _config){
        config = _config;
    }

    /**
     * 判断Debug日志是否开启
     */
    private static boolean isDebugEnabled() {
        if (config == null) return true;
        return config.level == LEVEL.DEBUG || config.level == LEVEL.ALL;
    }

    /**
     * 判断日志是否开启
     */
    private static boolean isReleaseEnabled() {
        if (config == null) return true;
        return config.level == LEVEL.RELEASE || config.level == LEVEL.ALL;
    }

    /**
     * 判断跟踪调试是否开启
     */
    private static boolean isTraceEnabled() {
        if (config == null) return true;
        return config.level == LEVEL.TRACE || config.level == LEVEL.ALL;
    }

    /**
     * 最近调用点的源文件名
     */
    private static Stack<String> recentFileNames = new Stack<String>();
    /**
     * Index of the stack frame that captureSourceInfo reads.
     */
    private static int stackIndex = 6;

    /**
     * 调试信息
     */
    public static void debug(String content, String msg) {
        if (!isDebugEnabled()) return;
        log(content, msg, LEVEL.DEBUG);
    }

    /**
     * 发布级别日志打印
     */
    public static void release(String content, String msg) {
        if (!isReleaseEnabled()) return;
        log(content, msg, LEVEL.RELEASE);
    }

    /**
     * 跟踪调试
     */
    public static void trace(String content, String msg) {
        if (!isTraceEnabled()) return;
        log(content, msg, LEVEL.TRACE);
    }

    private static void log(String content,String msg, LEVEL level){
        LogRecord record = createRecord(content, msg, level);
        // The Stack's toString gives a bracketed, comma-separated list such as [A.java, B.java].
        // It includes the name just captured for this record, if any, and DEBUG records also get
        // names left by earlier calls.
        if(recentFileNames != null && !recentFileNames.isEmpty()){
            record.path = recentFileNames.toString();
        }
        write(record);
    }

    private static SourceInfo captureSourceInfo() {
        SourceInfo caller = new SourceInfo();
        StackTraceElement[] stackArray = Thread.currentThread().getStackTrace();
        // Uses index 6 when the stack has more than 6 elements, otherwise the last one; a
        // 4-element stack, for example, reads index 3.
        int callerIndex = stackArray.length > stackIndex ? stackIndex : (stackArray.length - 1);
        caller.sourceClassPlace = stackArray[callerIndex].getFileName();
        // 限制历史记录的数量
        if (recentFileNames.size() > 5) {
            recentFileNames.remove(0);
        }
        recentFileNames.add(caller.sourceClassPlace);
        caller.sourceMethodPlace = stackArray[callerIndex].getMethodName();
        caller.sourceLinePlace = stackArray[callerIndex].getLineNumber();
        return caller;
    }

    private static void write(LogRecord record){
        // Both outputs can run for one record; with both flags false the record is built and then
        // dropped.
        if(config.consoleLogging){
            if(developAppender == null) developAppender = new DevelopAppender(config);
            developAppender.append(record);
        }
        if(config.fileLogging){
            if(fileAppender == null) fileAppender = new FileAppender(config);
            fileAppender.append(record);
        }
    }

    private static LogRecord createRecord(String content, String msg, LEVEL level){
        LogRecord record = new LogRecord();
        record.level = level;
        record.tag = content;
        record.message = msg;
        // Source capture and meta collection also skip DEBUG records, and meta additionally needs
        // a provider.
        if(config.withMeta){
            Date date = new Date();
            SimpleDateFormat localDateFormat = null;
            try {
                // SimpleDateFormat throws on a null or invalid pattern. The catch falls back to
                // the default pattern, and the finally block formats the current time with
                // whichever formatter was created.
                localDateFormat = new SimpleDateFormat(config.dateFormat);
            } catch (Exception e) {
                // 配置的格式无效时使用默认格式
                localDateFormat = new SimpleDateFormat(LogDefine.defaultDatePattern);
            } finally {
                record.uploadDate = localDateFormat.format(date);
            }
            record.threadName = Thread.currentThread().getName();
            if (level != LogDefine.LEVEL.DEBUG) {
                record.source = captureSourceInfo();

                if(config.metaProvider != null){
                    record.meta = config.metaProvider.collectMeta();
                }
            }
        }
        return record;
    }
}
