/*
 * Converts LocalDateTime values to and from the numeric keys, display strings and epoch
 * milliseconds used elsewhere, such as Redis shard keys. Numeric keys come from formatting with an
 * all-digit pattern and parsing the text as a long, so yyyyMMddHH values compare as plain numbers.
 * Hour, day and month boundaries are built by formatting to yyyy-MM-dd HH:mm:ss and splicing fixed
 * time text onto the date part. Conversion to epoch milliseconds uses a fixed +08:00 offset, while
 * conversion back uses the JVM default zone.
 */
package com.zw.schedule.utils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAdjusters;
import java.util.Calendar;
import java.util.Date;

import org.apache.commons.lang3.StringUtils;

public class Date8Utils {


    /**
     * These pattern fields are public, static and not final, so reassigning one changes the output
     * of every method that reads it.
     */
    public static String HOUR_FORMAT = "yyyyMMddHH";
    public static String DAY_FORMAT = "yyyyMMdd";
    public static String MONTH_FORMAT = "yyyyMM";
    public static String YEAR_FORMAT = "yyyy";
    public static String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";


    /**
     * Formats with the given pattern and parses the text as a long. This works only for patterns
     * whose output is all digits, such as the four above; any other pattern makes parseLong throw
     * NumberFormatException.
     */
    private static long getDateVal(LocalDateTime dateTime, String formatter) {

        DateTimeFormatter dateFormat = DateTimeFormatter.ofPattern(formatter);
        return Long.parseLong(dateTime.format(dateFormat));

    }

    public static long getValToHour(LocalDateTime dateTime) {
        return getDateVal(dateTime, HOUR_FORMAT);

    }

    public static long getValToDay(LocalDateTime dateTime) {

        return getDateVal(dateTime, DAY_FORMAT);

    }

    public static long getValToMonth(LocalDateTime dateTime) {

        return getDateVal(dateTime, MONTH_FORMAT);

    }

    public static long getValToYear(LocalDateTime dateTime) {

        return getDateVal(dateTime, YEAR_FORMAT);

    }

    public static String getDateTime(LocalDateTime dateTime) {

        DateTimeFormatter dateFormat = DateTimeFormatter.ofPattern(DATE_TIME_FORMAT);
        return dateTime.format(dateFormat);

    }

    /**
     * Returns the yyyyMMddHH value for the day's midnight. At hour 14 a value ending in 14, minus
     * 14, ends in 00. At hour 0 it returns the previous day's value instead, which also ends in
     * 00, so a call at midnight points at the day just finished.
     */
    public static long getMidnightHour(LocalDateTime dateTime) {

        long nowHour = getDateVal(dateTime, HOUR_FORMAT);
        long hour = dateTime.getHour();
        if (hour == 0) {
            hour = getDateVal(dateTime.minusDays(1), HOUR_FORMAT);

        } else {
            hour = nowHour - hour;

        }
        return hour;
    }

    /**
     * Truncates to the hour as text: it splits the formatted value on the space and keeps only the
     * part before the first colon, giving yyyy-MM-dd HH:00:00.
     */
    public static String getDateHourTime(LocalDateTime localDateTime) {

        DateTimeFormatter dateFormat = DateTimeFormatter.ofPattern(DATE_TIME_FORMAT);
        String dateString = localDateTime.format(dateFormat);
        String[] dateArr = dateString.split(" ");
        dateString = dateArr[0] + " " + dateArr[1].split(":")[0] + ":00:00";
        return dateString;
    }
    
    /**
     * The time part is replaced with fixed text rather than computed, so only the date of the
     * input matters.
     */
    public static String getHotMapStartTime(LocalDateTime localDateTime) {

        DateTimeFormatter dateFormat = DateTimeFormatter.ofPattern(DATE_TIME_FORMAT);
        String dateString = localDateTime.format(dateFormat);
        String[] dateArr = dateString.split(" ");
        dateString = dateArr[0] + " 00:00:00";
        return dateString;
    }
    
    public static String getHotMapEndTime(LocalDateTime localDateTime) {

        DateTimeFormatter dateFormat = DateTimeFormatter.ofPattern(DATE_TIME_FORMAT);
        String dateString = localDateTime.format(dateFormat);
        String[] dateArr = dateString.split(" ");
        dateString = dateArr[0] + " 23:59:59";
        return dateString;
    }

    /**
     * Gives the same day boundary as getMidnightHour, but as text. Hour 0 steps back a whole day;
     * any other hour subtracts the hours, so the result is that day's 00:00:00.
     */
    public static String getMidnightHourTime(LocalDateTime localDateTime) {

        long hour = localDateTime.getHour();
        if (hour == 0) {
            localDateTime = localDateTime.minusDays(1);

        } else {
            localDateTime = localDateTime.minusHours(hour);

        }
        return getDateHourTime(localDateTime);
    }

    /**
     * Compares a yyyyMMddHH value with the current hour from the system clock. It returns true for
     * any other hour, past or future.
     */
    public static boolean isNotCurrentHour(long dateTime) {

        return dateTime != Date8Utils.getValToHour(LocalDateTime.now());
    }

    /**
     * Steps back to the first of the month at hour 0. Minutes are left in place, but
     * getDateHourTime drops them, so the text is always yyyy-MM-01 00:00:00.
     */
    public static String getMonthTime(LocalDateTime localDateTime) {

        long day = localDateTime.getDayOfMonth() - 1;
        long hour = localDateTime.getHour();
        long second = localDateTime.getSecond();
        localDateTime = localDateTime.minusDays(day).minusHours(hour).minusSeconds(second);
        return getDateHourTime(localDateTime);
    }
    
    /**
     * Makes the same shift as getMonthTime but converts it with getLongTime, so the input's
     * minutes and sub-second parts stay in the millisecond result.
     */
    public static long getMonthTimeVal(LocalDateTime localDateTime) {

        long day = localDateTime.getDayOfMonth() - 1;
        long hour = localDateTime.getHour();
        long second = localDateTime.getSecond();
        localDateTime = localDateTime.minusDays(day).minusHours(hour).minusSeconds(second);
        return getLongTime(localDateTime);
    }

    /**
     * Month bounds as text: the date part of the first or last day plus a fixed start or end time.
     * TemporalAdjusters handles months of 28 to 31 days and leap years.
     */
    public static String getStartTimeOfMonth(LocalDateTime date) {
        DateTimeFormatter dateFormat = DateTimeFormatter.ofPattern(DATE_TIME_FORMAT);
        LocalDateTime firstDay = date.with(TemporalAdjusters.firstDayOfMonth());
        return firstDay.format(dateFormat).split(" ")[0] + " 00:00:00";
    }

    public static String getEndTimeOfMonth(LocalDateTime date) {
        DateTimeFormatter dateFormat = DateTimeFormatter.ofPattern(DATE_TIME_FORMAT);
        LocalDateTime lastDay = date.with(TemporalAdjusters.lastDayOfMonth());
        return lastDay.format(dateFormat).split(" ")[0] + " 23:59:59";
    }

    public static void main(String[] args) {
        System.out.println(0.19999999999999996);
        System.out.println(0.19999999999999996);
    }

    public static void printData(Object object) {
        System.out.println(object);
    }

    /**
     * Moves today back one day and then to the last day of that month. On the first of a month it
     * returns the previous month's last day; on any other day, the current month's. The
     * intermediate epoch values are printed to stderr.
     */
    public static String getMonthLastDay() {
        Calendar calendar = Calendar.getInstance();

        System.err.println(calendar.getTime().getTime());

        calendar.add(Calendar.DATE, -1);

        System.err.println(calendar.getTime().getTime());

        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));

        DateFormat format = new SimpleDateFormat("yyyy-MM-dd");

        System.err.println(calendar.getTime().getTime());

        return format.format(calendar.getTime());
    }

    /**
     * LocalDateTime转换成时间戳（东八区）
     */
    public static Long getLongTime(LocalDateTime dateTime) {

        // The offset is fixed, so the result does not depend on the JVM zone or on daylight
        // saving.
        Long milliSecond = dateTime.toInstant(ZoneOffset.of("+8")).toEpochMilli();
        return milliSecond;

    }

    /**
     * Difference in milliseconds; negative when endTime is earlier than startTime.
     */
    public static Long getSubLongTime(LocalDateTime endTime, LocalDateTime startTime) {

        return getLongTime(endTime) - getLongTime(startTime);
    }

    /**
     * Throws NumberFormatException if the text is not a whole number.
     */
    public static LocalDateTime fromLongTime(String longTime) {
        long time = Long.parseLong(longTime);
        return fromLongTime(time);
    }

    /**
     * Converts back through the JVM default zone rather than the fixed +8 offset used by
     * getLongTime, so the two round-trip only when that zone is at +08:00 at that instant.
     */
    public static LocalDateTime fromLongTime(long time) {

        Date date = DateUtil.getLongToDate(time);
        Instant instant = date.toInstant();
        ZoneId zone = ZoneId.systemDefault();
        return LocalDateTime.ofInstant(instant, zone);
    }

    /**
     * Counts the days in the input's month: the start of the next month minus the start of this
     * month, divided by milliseconds per day. Both values keep the same minutes, so they cancel; a
     * 30-day month gives 30 × 86400000 / 86400000 = 30. The fixed offset means no day is 23 or 25
     * hours long.
     */
    public static long getMonthDays(LocalDateTime time) {

        time = time.plusMonths(1);
        long timeVal = getMonthTimeVal(time) - getMonthTimeVal(time.minusMonths(1));
        return timeVal / (1000 * 3600 * 24);

    }

    /**
     * Splits a duration into days, hours, minutes and seconds and skips any unit that is zero, so
     * 90061000 ms gives 1天1小时1分1秒. Input under one second, zero or negative yields the placeholder
     * text.
     */
    public static String formatDuring(long millisecond) {
        long days = millisecond / (1000 * 60 * 60 * 24);
        long hours = (millisecond % (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
        long minutes = (millisecond % (1000 * 60 * 60)) / (1000 * 60);
        long seconds = (millisecond % (1000 * 60)) / 1000;
        StringBuilder timeBuilder = new StringBuilder();
        if (days > 0) {
            timeBuilder.append(days).append("天");
        }
        if (hours > 0) {
            timeBuilder.append(hours).append("小时");
        }
        if (minutes > 0) {
            timeBuilder.append(minutes).append("分");
        }
        if (seconds > 0) {
            timeBuilder.append(seconds).append("秒");
        }
        String timeStr = timeBuilder.toString();
        return StringUtils.isNotEmpty(timeStr) ? timeStr : "-小时-分-秒";
    }

    /**
     * Returns yyyyMM as an int, the same digits as getValToMonth.
     */
    public static int getDateTimeFormat(LocalDateTime date) {

        DateTimeFormatter dateFormat = DateTimeFormatter.ofPattern(MONTH_FORMAT);
        return Integer.parseInt(date.format(dateFormat));
    }

}
