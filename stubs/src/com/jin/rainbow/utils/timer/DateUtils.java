// Stand-in for the app's base library com.jin.rainbow: date helpers.
package com.jin.rainbow.utils.timer;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class DateUtils {
    private DateUtils() {}

    /** Whole days from {@code from} to {@code to}; 0 if either is null. */
    public static long getDayDiff(Date from, Date to) {
        if (from == null || to == null) return 0;
        return (to.getTime() - from.getTime()) / 86400000L;
    }

    public static Date str2Date(String s, String pattern) {
        if (s == null) return null;
        try {
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(s);
        } catch (ParseException e) {
            return null;
        }
    }

    public static String getCurDateStr(String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date());
    }
}
