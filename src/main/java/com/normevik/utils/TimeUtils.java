/*
 * Static time helpers. They give the current epoch millis, the first and last millisecond of today
 * in the device's default time zone, and a duration formatted as HH:MM:SS.
 */
package com.normevik.utils;

import java.util.Calendar;

public class TimeUtils {

    public static long getNowEpoch() {
        return System.currentTimeMillis();
    }

    /**
     * Calendar.getInstance uses the default zone and locale, so the result is local midnight of
     * today, not UTC midnight.
     */
    public static long getStartOfDay() {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        calendar.set(year, month, day, 0, 0, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        return calendar.getTimeInMillis();
    }

    public static long getEndOfDay() {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        // With the milliseconds set to 999, this is the last instant of today, one millisecond
        // before the next midnight.
        calendar.set(year, month, day, 23, 59, 59);
        calendar.set(Calendar.MILLISECOND, 999);

        return calendar.getTimeInMillis();
    }

    /**
     * The input is split into seconds, minutes and hours, and each part is zero-padded to two
     * digits. For 3,725,000 ms this gives 3725 % 60 = 5, 62 % 60 = 2 and 1 hour, so "01:02:05".
     * Hours wrap at 24, so 90,000,000 ms (25 h) becomes "01:00:00". A negative part fails the > 0
     * test and prints "00".
     */
    public static String milisToHourMinutesSeconds(int milis) {
        int seconds = (milis / 1000) % 60;
        String strSeconds;
        String strMinutes;
        String strHours;

        if (seconds > 0) {
            strSeconds = Integer.toString(seconds).length() == 2 ? Integer.toString(seconds) : "0" + Integer.toString(seconds);
        } else {
            strSeconds = "00";
        }


        int minutes = (milis / (60 * 1000)) % 60;

        if (minutes > 0) {
            strMinutes = Integer.toString(minutes).length() == 2 ? Integer.toString(minutes) : "0" + Integer.toString(minutes);
        } else {
            strMinutes = "00";
        }

        int hours = (milis / (60 * 60 * 1000)) % 24;

        if (hours > 0) {
            strHours = Integer.toString(hours).length() == 2 ? Integer.toString(hours) : "0" + Integer.toString(hours);
        } else {
            strHours = "00";
        }


        return strHours + ":" + strMinutes + ":" + strSeconds;
    }

}
