package com.lanvavia.movienext.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Formats Unix times given in seconds.
 */
public class DateUtils {

    private static final String FULL_FORMAT = "yyyy-MM-dd HH:mm";
    private static final String DAY_FORMAT = "MM-dd HH:mm";

    public static String getFullTimeBySeconds(long seconds) {
        // Seconds become milliseconds in long arithmetic; the output uses the device's default
        // time zone.
        return new SimpleDateFormat(FULL_FORMAT, Locale.CHINA).format(new Date(seconds * 1000));
    }

    /**
     * Short form for rows: "刚刚" under a minute, then minutes and hours ago within a day, then the
     * date and time, with the year only when it is not this year.
     */
    public static String getTimeBySeconds(long seconds) {
        // A time in the future gives a negative diff and shows as "刚刚". Example: 150 s ago gives
        // "2分钟前", 3700 s gives "1小时前".
        long diff = System.currentTimeMillis() / 1000 - seconds;
        if (diff < 60) {
            return "刚刚";
        } else if (diff < 60 * 60) {
            return diff / 60 + "分钟前";
        } else if (diff < 24 * 60 * 60) {
            return diff / (60 * 60) + "小时前";
        }
        Calendar now = Calendar.getInstance();
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(seconds * 1000);
        // Years are compared in the local calendar, not by a 365-day span.
        if (now.get(Calendar.YEAR) == time.get(Calendar.YEAR)) {
            return new SimpleDateFormat(DAY_FORMAT, Locale.CHINA).format(time.getTime());
        }
        return getFullTimeBySeconds(seconds);
    }
}
