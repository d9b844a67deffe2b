package com.hm.playsdk.log;

import android.util.Log;

/**
 * Static logger that puts the thread name in front of each message. It uses "play--" as the tag
 * when none is given.
 */
public class PlayLog
{
    private static final String TAG_PREFIX = "play--";
    private static int minLevel = 0;
    private static boolean enabled = true;

    public static void verbose(String message)
    {
        verbose(TAG_PREFIX, message);
    }

    public static void info(String message)
    {
        info(TAG_PREFIX, message);
    }

    public static void debug(String message)
    {
        debug(TAG_PREFIX, message);
    }

    public static void warn(String message)
    {
        warn(TAG_PREFIX, message);
    }

    public static void error(String message)
    {
        error(TAG_PREFIX, message);
    }

    public static void error(String message, Exception e)
    {
        error(TAG_PREFIX, message, e);
    }


    public static void verbose(String tag,String message)
    {
        log(0, tag, message, null);
    }

    /**
     * A method of writing log information, of type info.
     */
    public static void info(String tag,String message)
    {
        log(1, tag, message, null);
    }

    /**
     * This method is responsible for logging debug information.
     */
    public static void debug(String tag,String message)
    {
        log(2, tag, message, null);
    }

    /**
     * This method is responsible for the output of a warning log
     */
    public static void warn(String tag,String message)
    {
        log(3, tag, message, null);
    }

    /**
     * This method is responsible for the output of the error level log
     */
    public static void error(String tag,String message)
    {
        log(4, tag, message, null);
    }

    /**
     * This method is responsible for the output of the log with exception.
     */
    public static void error(String tag,String message, Throwable tr)
    {
        log(4, tag , message, tr);
    }

    /**
     * Levels run from 0 (verbose) to 4 (error), and minLevel 0 lets all of them through. Only
     * level 4 goes to Log.e. Levels 0 to 3 all go to Log.i, so debug and warn appear as info.
     */
    private static void log(int level,String tag, String message, Throwable tr)
    {
        if (level >= minLevel)
        {
            if (level == 4)
                if (tr == null)
                    Log.e(tag, getThreadName() + message);
                else
                    Log.e(tag, getThreadName() + message, tr);
            else
                Log.i(tag, getThreadName() + message);
        }
    }

    private static String getThreadName()
    {
        // enabled only controls the thread-name prefix, not whether anything is logged.
        return enabled ? Thread.currentThread().getName() + " :: " : "";
    }
}
