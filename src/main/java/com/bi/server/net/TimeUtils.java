package com.bi.server.net;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date texts for the file and json appenders.
 */
public class TimeUtils
{
    /**
     * Today as yyyyMMdd, so FileAppender writes one file per day.
     */
    public static String getDateString()
    {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }

    /**
     * Now as yyyy-MM-dd HH:mm:ss, the logCreateTime of a json log.
     */
    public static String getTimestamp()
    {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }
}
