/*
 * Parses date strings and counts the days between them. Parse failures become null or 0 instead of
 * exceptions, so callers test the return value rather than catching.
 */
package com.valtavik.cdkjroom.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期解析与天数计算，均不抛受检异常。
 */
public class DateUtil {
    //服务器时间格式
    public static final String DEFAULT_DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";
    /**
     * One day in milliseconds, 86,400,000.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    //解析失败返回 null
    public static Date format(String date, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(date);
        } catch (Exception e) {
            return null;
        }
    }

    //date 到 now 的整天数
    public static int getDateDaySpace(Date now, Date date) {
        if (now == null || date == null) {
            return 0;
        }
        // Integer division truncates toward zero. A 47-hour gap gives 1 and minus 25 hours gives
        // -1; a date later than now gives a negative count.
        return (int) ((now.getTime() - date.getTime()) / DAY);
    }

    //start 到 end (yyyy-MM-dd) 的天数，任一无效为 0
    public static long dayDiff(String start, String end) {
        Date s = format(start, TimeUtil.dateFormatYMD), e = format(end, TimeUtil.dateFormatYMD);
        if (s == null || e == null) {
            return 0;
        }
        // Rounding rather than truncating absorbs a one-hour daylight-saving shift: a 23-hour span
        // is 0.958 days and rounds to 1. An end date before the start gives a negative result.
        return Math.round((e.getTime() - s.getTime()) / (double) DAY);
    }

    //今天 yyyy-MM-dd
    public static String returnDate() {
        return Utils.getDateStr();
    }
}
