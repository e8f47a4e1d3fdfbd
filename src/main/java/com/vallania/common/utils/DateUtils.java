/*
 * Static date helpers built on java.util.Date, Calendar and SimpleDateFormat. They cover lenient
 * multi-pattern parsing, formatting to fixed patterns, and the start or end instants of the
 * current day, week and month. Parsing and formatting return null instead of throwing on bad or
 * null input. Every boundary method works in the JVM default time zone and locale through
 * Calendar.getInstance().
 */
package com.vallania.common.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.apache.commons.lang3.time.DateFormatUtils;

/**
 * 日期处理
 */
public class DateUtils {


    /**
     * 时间格式: yyyy-MM-dd
     */
    public static final String DATE_PATTERN = "yyyy-MM-dd";

    /**
     * 时间格式: yyyy-MM-dd HH:mm:ss
     */
    public static final String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

    /**
     * Compact pattern with no separators: a four-digit year, then two digits each for month, day,
     * hour, minute and second.
     */
    public static final String DATETIMEPATTERN = "yyyyMMddHHmmss";
    /**
     * The +08:00 suffix is literal text, not computed from a time zone; the clock fields are
     * written in the JVM default zone.
     */
    public static final String DATE_IOS8601_PATTERN = "yyyy-MM-dd'T'HH:mm:ss.SSS+08:00";

    public static Date parseToDate(String ds) {
        try {
            // Commons Lang tries these patterns in this order and returns the first one that
            // parses the whole string; its parseDate is lenient, so out-of-range fields roll over.
            String[] formatters = new String[]{"yyyy/MM/dd HH:mm",
                    "yyyy/MM/dd HH:mm:ss", "yyyy-MM-dd", DATE_TIME_PATTERN,
                    DateFormatUtils.ISO_8601_EXTENDED_DATETIME_FORMAT.getPattern(),
                    DateFormatUtils.ISO_8601_EXTENDED_DATE_FORMAT.getPattern(),
                    DateFormatUtils.ISO_8601_EXTENDED_DATETIME_TIME_ZONE_FORMAT.getPattern()};
            return org.apache.commons.lang3.time.DateUtils.parseDate(ds, formatters);
        } catch (ParseException e) {
            // Null signals that no pattern matched.
            return null;
        }
    }

    /**
     * 日期格式化 日期格式为：yyyy-MM-dd
     *
     * @param date 日期
     * @return 返回yyyy-MM-dd格式日期
     */
    public static String format(Date date) {
        return format(date, DATE_PATTERN);
    }

    /**
     * 日期格式化
     *
     * @param date    日期
     * @param pattern 格式，如：DateUtils.DATE_TIME_PATTERN
     * @return 返回pattern格式日期
     */
    public static String format(Date date, String pattern) {
        if (date != null) {
            // A new SimpleDateFormat is made per call because instances are not thread-safe and
            // must not be shared across threads.
            SimpleDateFormat df = new SimpleDateFormat(pattern);
            return df.format(date);
        }
        return null;
    }

    public static String formatISO8601(Date date) {
        return format(date, DATE_IOS8601_PATTERN);
    }

    /**
     * 字符串转换成日期
     *
     * @param date    日期
     * @param pattern 日期格式
     * @return 日期
     */
    public static Date parse(String date, String pattern) {
        try {
            return new SimpleDateFormat(pattern).parse(date);
        } catch (ParseException e) {
            // Unlike parseToDate, a failure here is printed to stderr before null is returned.
            e.printStackTrace();
        }
        return null;


    }

    /**
     * @param someDate 任意一个日期
     * @return 返回某个日期所在天的 起始时刻 的日期 （例如：2021-06-22 00:00:00）
     */
    public static Date getFirstOfDate(Date someDate) {
        Calendar c = Calendar.getInstance();
        c.setTime(someDate);
        // Clears the time fields in the default zone, so any time on a given day becomes
        // 00:00:00.000 of that day.
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    /**
     * @param someDate 任意一个日期
     * @return 返回某个日期所在天的 结束时刻 的日期 （例如：2021-06-22 23:59:59）
     */
    public static Date getLastOfDate(Date someDate) {
        Calendar c = Calendar.getInstance();
        c.setTime(someDate);
        // Milliseconds are left untouched, so an input at 10:15:30.250 yields 23:59:59.250 on the
        // same day.
        c.set(Calendar.SECOND, 59);
        c.set(Calendar.HOUR_OF_DAY, 23);
        c.set(Calendar.MINUTE, 59);
        return c.getTime();
    }

    /**
     * @return 返回当天 起始时刻 的日期 （例如：2021-06-22 00:00:00）
     */
    public static Date getFirstOfToday() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    /**
     * @return 返回当天 结束时刻 的日期 （例如：2021-06-22 23:59:59）
     */
    public static Date getLastOfToday() {
        Calendar c = Calendar.getInstance();
        // As in getLastOfDate, the milliseconds keep the current clock value.
        c.set(Calendar.SECOND, 59);
        c.set(Calendar.HOUR_OF_DAY, 23);
        c.set(Calendar.MINUTE, 59);
        return c.getTime();
    }

    /**
     * @return 返回当前日期所在周的 起始时刻 的日期 （例如：2021-06-21 00:00:00）
     */
    public static Date getFirstOfThisWeek() {
        Calendar c = Calendar.getInstance();
        // With Monday as the week start, setting DAY_OF_WEEK to Monday moves back to the Monday of
        // the week containing today; on a Sunday that is six days earlier.
        c.setFirstDayOfWeek(Calendar.MONDAY);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        return c.getTime();
    }

    /**
     * @return 返回当前日期所在周的 结束时刻 的日期 （例如：2021-06-27 23:59:59）
     */
    public static Date getLastOfThisWeek() {
        Calendar c = Calendar.getInstance();
        c.setFirstDayOfWeek(Calendar.MONDAY);
        c.set(Calendar.SECOND, 59);
        c.set(Calendar.HOUR_OF_DAY, 23);
        c.set(Calendar.MINUTE, 59);
        // Sunday is the last day of a Monday-first week, so this lands on the Sunday that ends the
        // current week; for example, a Tuesday maps five days ahead.
        c.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
        return c.getTime();
    }

    /**
     * @return 返回当前日期所在月的 结束时刻 的日期 （例如：2021-06-30 23:59:59）
     */
    public static Date getLastOfThisMonth() {
        Calendar c = Calendar.getInstance();
        c.setFirstDayOfWeek(Calendar.MONDAY);
        c.set(Calendar.SECOND, 59);
        c.set(Calendar.HOUR_OF_DAY, 23);
        c.set(Calendar.MINUTE, 59);
        // getActualMaximum gives the real length of the month, from 28 to 31, for example 29 in a
        // leap-year February.
        c.set(Calendar.DATE, c.getActualMaximum(Calendar.DATE));
        return c.getTime();
    }

    /**
     * @return 返回当前日期所在月的 起始时刻 的日期 （例如：2021-06-01 00:00:00）
     */
    public static Date getFirstOfThisMonth() {
        Calendar c = Calendar.getInstance();
        c.setFirstDayOfWeek(Calendar.MONDAY);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.MILLISECOND, 0);
        // getActualMinimum(DATE) is 1, which moves the date to the first day of the current month.
        c.set(Calendar.DATE, c.getActualMinimum(Calendar.DATE));
        return c.getTime();
    }

    /**
     * Returns the zero-padded day numbers of the current month, for example "01" to "30" for a
     * 30-day month, with index i holding day i+1.
     */
    public static String[] getThisMothDays() {
        Calendar c = Calendar.getInstance();
        int lastDay = c.getActualMaximum(Calendar.DATE);
        String[] days = new String[lastDay];
        for (int i = 1; i <= lastDay; i++) {
            days[i - 1] = String.format("%02d", i);
        }
        return days;
    }
}
