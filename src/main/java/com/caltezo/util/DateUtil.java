package com.caltezo.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Date parsing and formatting for the home screen clock.
 */
public final class DateUtil {

    private static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss";

    private static final String[] WEEKS = {"日", "一", "二", "三", "四", "五", "六"};

    private DateUtil() {
        throw new UnsupportedOperationException("DateUtil cannot be instantiated");
    }

    /**
     * Parses "yyyy-MM-dd HH:mm:ss" into epoch milliseconds.
     */
    public static long stringParserLong(String value) throws ParseException {
        return new SimpleDateFormat(DEFAULT_PATTERN, Locale.CHINA).parse(value).getTime();
    }

    public static String formatDateTime(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(millis);
    }

    /**
     * Today's weekday: style 1 gives "星期一", any other style "周一".
     */
    public static String formatDate(int style) {
        String week = WEEKS[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1];
        return (style == 1 ? "星期" : "周") + week;
    }
}
