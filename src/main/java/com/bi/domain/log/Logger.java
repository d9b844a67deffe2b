/*
 * Writes tagged Android log lines, dropping any call whose level is below a settable minimum that
 * starts at 3, so only warn and error pass by default. Level 4 goes to the error log with an
 * optional exception, and every lower level goes to the debug log.
 */
package com.bi.domain.log;

import android.util.Log;

public class  Logger {
    private static final String TAG = "DomainBi";

    // 日志级别：0 verbose，1 debug，2 info，3 warn，4 error
    private static int minLevel = 3;
    /**
     * Controls only whether the thread name is prefixed, not whether anything is logged.
     */
    private static boolean enabled = true;

    /**
     * Any int is accepted; a value above 4 suppresses all output and 0 or less lets every level
     * through.
     */
    public static void setMinLevel(int mMnaxLevel) {
        minLevel = mMnaxLevel;
    }

    public static void setEnabled(boolean enabled) {
        Logger.enabled = enabled;
    }


    /**
     * 打印最详尽的日志记录
     */
    public static void verbose(String name, String text) {
        log(0, name,text,null);
    }

    /**
     * 用于调试的日志记录
     */
    public static void debug(String name, String text) {
        log(1, name, text,null);
    }

    /**
     * 记录一般的信息
     */
    public static void info(String name, String text) {
        log(2, name, text,null);
    }

    /**
     * 警告的日志记录
     */
    public static void warn(String name, String text) {
        log(3, name, text,null);
    }

    /**
     * 记录程序中的错误
     */
    public static void error(String name, String text) {
        log(4, name, text,null);
    }

    /**
     * 记录程序中的错误
     */
    public static void errorWithCause(String name, String text,Exception e) {
        log(4, name, text,e);
    }

    private static void log(int level,String name, String text,Exception e) {
        if (level >= minLevel) {
            if (level == 4) {
                if (e == null) {
                    Log.e(TAG, getThreadPrefix() + name + "::" + text);
                } else {
                    Log.e(TAG, getThreadPrefix() + name + "::" + text, e);
                }
            } else {
                Log.d(TAG, getThreadPrefix() + name + "::" + text);
            }
        }
    }

    /**
     * Gives, for example, "main : " when enabled, so a line reads main : name::text.
     */
    private static String getThreadPrefix() {
        return enabled ? Thread.currentThread().getName() + " : " : "";
    }
}
