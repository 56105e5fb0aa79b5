/*
 * Converts between Date and formatted strings with a new SimpleDateFormat in Locale.CHINA and the
 * default time zone on every call. stringToDate and longToDate pass ParseException to the caller,
 * while compare_date catches it and returns 0.
 */
package com.valtavik.cdkjroom.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间选择器用的日期转换。
 */
public class TimeUtil {
    public static final String dateFormatYMD = "yyyy-MM-dd";

    public static Date stringToDate(String s, String fmt) throws ParseException {
        return new SimpleDateFormat(fmt, Locale.CHINA).parse(s);
    }

    //按 fmt 截取(如截到当天零点)
    public static Date longToDate(long millis, String fmt) throws ParseException {
        // Formatting and then reparsing drops any field not in fmt. With yyyy-MM-dd, a time of
        // 15:30 comes back as 00:00 on the same day.
        return stringToDate(dateToString(new Date(millis), fmt), fmt);
    }

    public static String dateToString(Date date, String fmt) {
        return new SimpleDateFormat(fmt, Locale.CHINA).format(date);
    }

    //d1>d2 返回 1，d1<d2 返回 -1，相等或任一为空/无效返回 0
    public static int compare_date(String d1, String d2) {
        try {
            // A null or malformed string throws inside the try and is caught, giving 0. That
            // result cannot be told apart from two equal dates.
            long a = stringToDate(d1, dateFormatYMD).getTime(), b = stringToDate(d2, dateFormatYMD).getTime();
            return a > b ? 1 : a < b ? -1 : 0;
        } catch (Exception e) {
            return 0;
        }
    }
}
