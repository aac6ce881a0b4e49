/*
 * Converts between time strings, Date and epoch milliseconds with SimpleDateFormat, using
 * yyyy-MM-dd HH:mm:ss whenever pattern is null.
 */
package com.zw.schedule.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {
    private static final String DEFAULT_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * 时间字符串转毫秒数
     */
    public static long getStringToLong(String time, String pattern) {
        try {
            // Parsed in the JVM default time zone. Unparseable input becomes
            // IllegalArgumentException with the string as its message.
            return format(pattern).parse(time).getTime();
        } catch (ParseException e) {
            throw new IllegalArgumentException(time, e);
        }
    }

    public static String getDateToString(Date date, String pattern) {
        return format(pattern).format(date);
    }

    public static String getLongToDateStr(long time, String pattern) {
        return getDateToString(getLongToDate(time), pattern);
    }

    public static Date getLongToDate(long time) {
        return new Date(time);
    }

    private static SimpleDateFormat format(String pattern) {
        // A new formatter on every call, because SimpleDateFormat is not thread-safe and must not
        // be shared.
        return new SimpleDateFormat(pattern == null ? DEFAULT_FORMAT : pattern);
    }
}
