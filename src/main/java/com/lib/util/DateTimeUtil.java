/*
 * Static helpers turn second counts and millisecond timestamps into clock, duration, date and
 * relative-day strings, mostly with Chinese units, and parse a few fixed text patterns back into
 * milliseconds. Each call builds its own SimpleDateFormat or Calendar, so results follow the
 * device's default time zone and locale. Day boundaries, the relative-day labels and the
 * fifteen-minute check use the corrected clock from ServiceManager's time service, while the
 * "current" formatters and the time-ago label read System.currentTimeMillis. The parse helpers
 * report failure with 0, except parseDateTimeStrict, which throws.
 */
package com.lib.util;

import android.text.TextUtils;
import android.text.format.DateFormat;

import com.lib.service.ServiceManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

public class DateTimeUtil {

    /**
     * Selects the layout in formatClock: TYPE_MS drops the hour field only when the hour is zero,
     * and any value other than TYPE_MS gives hours, minutes and seconds.
     */
    public static final int TYPE_HMS = 1;
    public static final int TYPE_MS = 2;
    /**
     * Unit sizes in milliseconds used by formatTimeAgo: 60,000 per minute, 3,600,000 per hour and
     * 86,400,000 per day.
     */
    private static long minuteMillis = 60 * 1000;
    private static long hourMillis = 60 * minuteMillis;
    private static long dayMillis = 24 * hourMillis;
    /**
     * Maps Calendar.DAY_OF_WEEK values, where 1 is Sunday and 7 is Saturday, to weekday labels; it
     * is built on the first getWeekdayName call and reused afterwards.
     */
    private static Map<Integer, String> weekNames;

    /**
     * 格式化成 hh:mm:ss 或 mm:ss 时分秒的表示形式
     *
     * @param type    TYPE_HMS-时分秒 TYPE_MS-分秒。 当type=TYPE_MS并且小时为0时显示为 mm:ss 格式
     * @param seconds 秒，小于0时按0处理
     * @return 00:00:00或00:00
     */
    public static String formatClock(int type, int seconds) {
        int s, m, h;
        if (seconds < 0)
            seconds = 0;
        // Splits the count by integer division, so 3725 gives s=5, m=2 and h=1, printed as
        // "01:02:05"; hours are not wrapped, so 90000 seconds prints as "25:00:00".
        s = seconds % 60;
        m = seconds / 60 % 60;
        h = seconds / 3600;
        // With TYPE_MS, 125 seconds prints as "02:05", but 3725 seconds still prints three fields
        // because h is 1.
        if (h == 0 && TYPE_MS == type) { // 不显示小时的
            return String.format("%02d:%02d", m, s);
        } else {
            return String.format("%02d:%02d:%02d", h, m, s);
        }
    }

    /**
     * 格式化成时分秒， x小时x分x秒
     *
     * @param seconds 秒数
     * @return 例如：0秒 1小时23分45秒
     */
    public static String formatDurationZh(int seconds) {
        // Values below 60, including any negative value, are printed as a bare second count such
        // as "45秒".
        if (seconds < 60) {
            return seconds + "秒";
        } else {
            int s = seconds % 60;
            int m = seconds / 60 % 60;
            int h = seconds / 3600;
            String format = "";
            // Minutes are left out when they are zero but hours are present, so 3605 gives "1小时5秒"
            // and 3600 gives "1小时0秒"; the hour branches always show seconds.
            if (h > 0) {
                if (m > 0) {
                    format = String.format("%d小时%d分%d秒", h, m, s);
                } else {
                    format = String.format("%d小时%d秒", h, s);
                }
            } else {
                // Whole minutes below an hour use the "分钟" form, so 120 gives "2分钟", while 125
                // gives "2分5秒".
                if (s == 0) {
                    format = m + "分钟";
                } else {
                    format = String.format("%d分%d秒", m, s);
                }
            }
            return format;
        }
    }

    /**
     * 把毫秒形式的时间转成刻度形式，例如 13点15分
     *
     * @param time 毫秒形式的时间
     * @return 点分形式的时间
     */
    public static String formatHourMinuteZh(long time) {
        // HH is the zero-padded 24-hour field, so 13:05 local time gives "13点05分".
        SimpleDateFormat dateformat = new SimpleDateFormat("HH点mm分");
        return dateformat.format(new Date(time));
    }

    /**
     * 获取当前时间，返回格式是HH:mm:ss
     *
     * @return 组合后时间
     */
    public static String currentTime() {
        // Reads the device clock at call time and prints only the 24-hour time of day.
        SimpleDateFormat dateform = new SimpleDateFormat("HH:mm:ss");
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        return dateform.format(calendar.getTime());
    }

    /**
     * 获取当前的系统日期时间，格式是yyyy-MM-dd kk:mm:ss，例如 2013-09-05 15:28:10
     *
     * @return 组合后时间
     */
    public static String currentDateTime() {
        // Uses Android's DateFormat, which fills the given pattern from the device's current
        // millisecond clock.
        return DateFormat.format("yyyy-MM-dd kk:mm:ss", System.currentTimeMillis()).toString();
    }

    /**
     * 當前的時間戳，格式是yyyyMMddkkmmss，例如 20181212155055
     *
     * @return 组合后时间
     */
    public static String currentTimestamp() {
        return DateFormat.format("yyyyMMddkkmmss", System.currentTimeMillis()).toString();
    }

    /**
     * 获取当前的系统日期，返回格式是yyyy-MM-dd
     *
     * @return 组合后时间
     */
    public static String currentDate() {
        return DateFormat.format("yyyy-MM-dd", System.currentTimeMillis()).toString();
    }

    /**
     * 获取当前日期时间并格式化
     *
     * @param format 格式化样式
     * @return 组合后时间
     */
    public static String formatNow(String format) {
        // The caller's pattern goes straight to Android's DateFormat together with the device
        // clock.
        return DateFormat.format(format, System.currentTimeMillis()).toString();
    }

    /**
     * 时间毫秒数转成日期类型
     *
     * @param time 时间毫秒
     * @return 日期
     */
    public static Date toDate(long time) {
        return new Date(time);
    }

    /**
     * 获取当前日期相对某一天的周一到周日的中文名称
     *
     * @param offset 天数，大于0的表示当前日期之后的日期，小于0表示日期之前的日期
     * @return 周一到周日的指定日期字符串，例如周一 周五
     */
    public static String getWeekdayName(int offset) {
        // Calendar.add carries over month and year boundaries, so an offset of -1 on a Monday
        // lands on Sunday and returns "周日".
        Calendar cal = getCalendar(System.currentTimeMillis());
        cal.add(Calendar.DAY_OF_YEAR, offset);
        if (weekNames == null) {
            weekNames = new HashMap<Integer, String>();
            weekNames.put(2, "周一");
            weekNames.put(3, "周二");
            weekNames.put(4, "周三");
            weekNames.put(5, "周四");
            weekNames.put(6, "周五");
            weekNames.put(7, "周六");
            weekNames.put(1, "周日");
        }
        return weekNames.get(cal.get(Calendar.DAY_OF_WEEK));
    }

    public static Calendar getCalendar(long time) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);
        return cal;
    }

    /**
     * 格式化时间
     *
     * @param time    时间
     * @param pattern 格式
     * @return 格式化后的时间字符串
     */
    public static String formatLongTime(Long time, String pattern) {
        // A null or empty pattern returns "" before time is unboxed; when a pattern is given, time
        // must be non-null.
        if (!TextUtils.isEmpty(pattern)) {
            SimpleDateFormat format = new SimpleDateFormat(pattern);
            return format.format(new Date(time.longValue()));
        } else {
            return "";
        }
    }

    /**
     * 根据日期格式字符串获取日期毫秒数
     *
     * @param date yyyy-MM-dd
     * @return 以当前系统时区为准的timestamp
     */
    public static long parseDateMillis(String date) {
        // A failed parse leaves 0, the same value the epoch start gives. SimpleDateFormat is
        // lenient by default, so "2020-13-01" rolls into January of the next year, and text after
        // the date, such as a time part, is ignored.
        long result = 0;
        try {
            SimpleDateFormat ft = new SimpleDateFormat("yyyy-MM-dd");
            Date t = ft.parse(date);
            result = t.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 根据日期时间格式字符串获取日期毫秒数
     *
     * @param time yyyy-MM-dd HH:mm
     */
    public static long parseDateTimeMillis(String time) {
        // Works like parseDateMillis but needs the hour and minute; a value with seconds, such as
        // "2020-03-10 08:30:15", still parses to 08:30 because trailing text is ignored.
        long result = 0;
        try {
            SimpleDateFormat ft = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            Date t = ft.parse(time);
            result = t.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 根据日期时间格式字符串获取日期毫秒数
     *
     * @param time yyyy-MM-dd HH:mm
     */
    public static long parseDateTimeStrict(String time) throws ParseException {
        // Unlike parseDateTimeMillis, a ParseException reaches the caller instead of turning into
        // 0.
        SimpleDateFormat ft = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date t = ft.parse(time);
        return t.getTime();
    }

    /**
     * 格式月日
     */
    public static String formatMonthDay(long time) {
        // Month and day are zero-padded here, for example "03月10日", unlike formatMonthDayTime.
        SimpleDateFormat format = new SimpleDateFormat("MM月dd日");
        return format.format(new Date(time));
    }

    /**
     * 把毫秒数形式时间转成点分形式的时间
     *
     * @param time TimeInMillis
     * @return 点分格式化后的时间字符串
     */
    public static String formatTimeOfDay(long time) {
        SimpleDateFormat dateformat = new SimpleDateFormat("HH:mm");
        return dateformat.format(new Date(time));
    }

    /**
     * yyyy-MM-dd HH:mm:ss 格式的时间转成 3月10日 HH:mm格式
     *
     * @param date2 yyyy-MM-dd HH:mm:ss 格式的时间
     * @return 转换后的时间，为空或解析失败返回空字符串
     */
    public static String formatMonthDayTime(String date2) {
        // Null or empty input returns "" without any parse attempt.
        if (TextUtils.isEmpty(date2)) {
            return "";
        }

        try {
            SimpleDateFormat ft = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date theDate2 = ft.parse(date2);
            long date2Time = theDate2.getTime();

            // M and d are unpadded, so "2020-03-10 08:05:00" becomes "3月10日 08:05"; any exception,
            // including a parse failure, returns "".
            SimpleDateFormat format = new SimpleDateFormat("M月d日 HH:mm");
            return format.format(new Date(date2Time));
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 格式化时间 yyyy-MM-dd的形式
     *
     * @param millis 毫秒
     * @return 组合后时间
     */
    public static String formatDate(long millis) {
        SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd");
        return dateformat.format(new Date(millis));
    }

    /**
     * 格式化时间 yyyy-MM-dd E的形式
     *
     * @param millis 毫秒
     * @return 组合后时间
     */
    public static String formatDateWithWeekday(long millis) {
        // E adds the weekday after the date in the default locale's short form.
        SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd E");
        return dateformat.format(new Date(millis));
    }

    /**
     * Returns true only when time, read as yyyy-MM-dd HH:mm:ss, is more than 15 whole minutes
     * after the server-corrected clock; past, equal, empty or unparsable times give false.
     */
    public static boolean isOverFifteenMinutesAhead(String time) {
        boolean result = false;
        if (!TextUtils.isEmpty(time)) {
            try {
                SimpleDateFormat ft = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                long t = ft.parse(time).getTime();

                long currTime = ServiceManager.getTimeService().getMillis();

                long diff = t - currTime;

                if (diff > 0) {
                    // Integer division truncates to whole minutes, so a gap of 15 min 59 s becomes
                    // 15 and fails the check, while 16 minutes passes.
                    diff /= (1000 * 60); // 分钟
                    if (diff > 15) {
                        result = true;
                    }
                }

            } catch (Exception e) {
            }
        }

        return result;
    }

    /**
     * 把毫秒数格式化成指定格式的形式，格式为空时使用yyyy-MM-dd HH:mm:ss
     *
     * @param millis 毫秒
     * @param format 字符串格式，例如yyyy-MM-dd等
     * @return 组合后时间，出错返回空字符串
     */
    public static String formatMillis(long millis, String format) {
        // A null or empty format falls back to the full date-time pattern.
        if (TextUtils.isEmpty(format)) {
            format = "yyyy-MM-dd HH:mm:ss";
        }
        SimpleDateFormat dateformat = new SimpleDateFormat(format);
        String result = "";
        try {
            result = dateformat.format(new Date(millis));
        } catch (Exception e) {
            result = "";
        }
        return result;
    }

    /**
     * 利用服务器校正的时间获取当天零点的时间戳
     */
    public static long getServerDayStart() {
        long serverTime = ServiceManager.getTimeService().getMillis();
        // Moves forward by the zone offset at that instant, rounds down to a multiple of 86,400,000
        // (a local day boundary), then moves back by the same offset. With a +8 h offset
        // (28,800,000), a server time of 100,000,000 becomes 128,800,000, then 86,400,000 and then
        // 57,600,000.
        long offset = TimeZone.getDefault().getOffset(serverTime);
        long nowDateMillis = (serverTime + offset) / 86400000 * 86400000 - offset;
        return nowDateMillis;
    }

    /**
     * 把时间转成今天、明天、昨天或月日的形式
     */
    public static String formatRelativeDay(long sometime) {
        String format = "";
        // The day boundary comes from the server-corrected midnight, while the month-day fallback
        // below formats in the device time zone.
        long dayStart = getServerDayStart();
        long diffTime = sometime - dayStart;

        // Each window is a half-open day span measured from that midnight: [0, 86,400,000) is
        // today, [86,400,000, 172,800,000) is tomorrow and [-86,400,000, 0) is yesterday. For
        // example, 30 hours after midnight gives 108,000,000, which is "明天". These int products
        // stay within int range.
        if (diffTime >= 0 && diffTime < 24 * 60 * 60 * 1000) {
            format = "今天";
        } else if (diffTime >= 24 * 60 * 60 * 1000
                && diffTime < 24 * 60 * 60 * 1000 * 2) {
            format = "明天";
        } else if (diffTime >= -24 * 60 * 60 * 1000
                && diffTime < 0) {
            format = "昨天";
        } else {
            // Anything two or more days ahead, or earlier than yesterday, is shown as a padded
            // month and day such as "03月10日".
            SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日");
            format = sdf.format(new Date(sometime));
        }

        return format;
    }

    /**
     * Indexes the array by Calendar.DAY_OF_WEEK minus one, so Sunday (1) maps to index 0 and
     * Saturday (7) maps to index 6.
     */
    public static String getWeekdayChinese(long time) {
        String[] weekDays = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date(time));

        int w = cal.get(Calendar.DAY_OF_WEEK) - 1;
        if (w < 0) {
            w = 0;
        }

        return weekDays[w];
    }

    public static long parseDateAndTime(String date, String time) {
        long result = 0;

        try {
            // Joins the parts with one space, so "2020-03-10" and "08:30" parse as "2020-03-10
            // 08:30"; on any failure the exception text goes to the log service and 0 is returned.
            String allTime = date + " " + time;
            Date nx = new Date();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            Date nd = sdf.parse(allTime);
            result = nd.getTime();
        } catch (Exception e) {
            ServiceManager.getLogService().develop("", e.toString() + "");
        }
        return result;
    }

    /**
     * 把一个时间转成多少分钟、小时或天前更新的形式
     *
     * @param oldTime 旧时间
     * @return 几小时前
     */
    public static String formatTimeAgo(long oldTime) {
        // Measures the age against the device clock, not the server-corrected one.
        long now = System.currentTimeMillis();
        long delta = now - oldTime;
        String time = "";
        // A future or equal time is reported as "1分钟前更新".
        if (delta <= 0) {
            time = "1分钟";
        } else {
            // Each bucket truncates, so 45 seconds gives "0分钟前更新", 90 minutes gives "1小时前更新" and
            // 50 hours gives "2天前更新".
            if (delta < hourMillis) {
                long minute = (int) (delta / minuteMillis);
                time = Long.toString(minute) + "分钟";
            } else if (delta < dayMillis) {
                time = Long.toString((int) (delta / hourMillis)) + "小时";
            } else {
                int day = (int) (delta / dayMillis);
                // 超过一个月，不显示
                if (day >= 31) {
                    // This early return also leaves out the "前更新" suffix.
                    return "";
                }
                time = Long.toString(day) + "天";
            }
        }
        return time + "前更新";
    }

    /**
     * Gives the same result as formatTimeOfDay: a zero-padded 24-hour HH:mm string in the default
     * time zone.
     */
    public static String formatHourMinute(long timeInMillis) {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        return format.format(new Date(timeInMillis));
    }

    /**
     * 根据时间格式判断时间，如果格式化后的time1早于time2，则返回true
     *
     * @param time1 例如 12:00
     * @param time2 例如 14:00
     * @return 如果格式化后的time1早于time2，则返回true
     */
    public static boolean isTimeBefore(String time1, String time2) {
        boolean result = false;
        try {
            if (!TextUtils.isEmpty(time1) && !TextUtils.isEmpty(time2)) {
                // Both strings parse onto the same epoch day, so only the time of day is compared;
                // equal times give false, and an empty or unparsable argument also gives false.
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                Date d1 = sdf.parse(time1);
                Date d2 = sdf.parse(time2);
                if (d1.before(d2)) {
                    result = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 判断time1是否不晚于time2
     */
    public static boolean isNotAfter(long time1, long time2) {
        // Equal times count as not after, so isNotAfter(5, 5) is true.
        return time1 <= time2;
    }

    /**
     * 尝试利用指定的格式化程序解析时间字符串
     *
     * @param formatter 格式化程序
     * @param time      时间字符串
     * @return 解析出的毫秒数，出错、时间为空或格式化器为null则返回0
     */
    public static long parseWithFormat(SimpleDateFormat formatter, String time) {
        long result = 0L;
        try {
            // A null formatter or empty time returns 0 without parsing. Only ParseException is
            // caught, and the caller's formatter settings, such as time zone and leniency, apply.
            if (null != formatter && !TextUtils.isEmpty(time)) {
                Date t = formatter.parse(time);
                result = t.getTime();
            }
        } catch (ParseException e) {
            result = 0L;
        }
        return result;
    }

}
