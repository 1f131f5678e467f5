package com.tj.cn.commonutils.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Epoch milliseconds to text, in the device's time zone.
 */
public class TimeConvert {

    /**
     * With milliseconds, for the process records (several per second).
     */
    public static String getTimeToString(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.CHINA).format(new Date(millis));
    }

    public static String getDateToString(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(millis));
    }

    /**
     * True when date lies in [begin, end).
     */
    public static boolean isBetweenTwoDate(Date date, Date begin, Date end) {
        return !date.before(begin) && date.before(end);
    }
}
