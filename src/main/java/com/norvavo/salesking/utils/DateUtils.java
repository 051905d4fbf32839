package com.norvavo.salesking.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期與時間字串. getDate() is also the key of the once-a-day flags (Customer, Version).
 */
public class DateUtils {

    private static String now(String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date());
    }

    /** yyyy-MM-dd HH:mm:ss */
    public static String getDateTime() {
        return now("yyyy-MM-dd HH:mm:ss");
    }

    /** yyyy-MM-dd */
    public static String getDate() {
        return now("yyyy-MM-dd");
    }

    /** HH:mm:ss */
    public static String getTime() {
        return now("HH:mm:ss");
    }

    /** Year folder of an uploaded photo, e.g. "2024". */
    public static String getYear() {
        return now("yyyy");
    }

    /** Month folder of an uploaded photo, e.g. "05". */
    public static String getMonth() {
        return now("MM");
    }

    /** yyyyMMddHHmmss */
    public static String nowYMDHmsString() {
        return now("yyyyMMddHHmmss");
    }

    /** Seconds since 1970. */
    public static long getTimestamp() {
        return System.currentTimeMillis() / 1000;
    }

    /** File-name stamp, e.g. IMG_20240501_143000.jpg */
    public static String getFileDate() {
        return now("yyyyMMdd_HHmmss");
    }

    /**
     * 補登任務時間檢查: true when date ("yyyy-MM-dd") and time ("HH:mm:ss") are not later than
     * now; an unreadable date or time gives false.
     */
    public static boolean updateTaskTime(String date, String time) {
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            f.setLenient(false);
            Date taskTime = f.parse(date + " " + time);
            return !taskTime.after(new Date());
        } catch (ParseException e) {
            return false;
        }
    }
}
