/*
 * Formats epoch milliseconds into date and time strings and fields, parses a string back to
 * milliseconds, shifts dates back by a month or a year, and names today's, yesterday's and
 * tomorrow's weekday in Chinese. Every method builds its own SimpleDateFormat, so no formatter is
 * shared between threads. Formatting uses the default time zone. Most methods pin Locale.CHINA,
 * while the month-ago and year-ago helpers use the default locale.
 */
package com.seldato.basic.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    /**
     * Format time
     * HH:mm
     */
    public static String formatTimeSimple(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.CHINA);
        // The long is boxed, and DateFormat.format(Object) reads a Number as epoch milliseconds.
        return sdf.format(time);
    }


    /**
     * Format time
     * HH:mm:ss
     */
    public static String formatTime(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.CHINA);
        return sdf.format(time);
    }

    /**
     * Format date and time
     * yyyy-MM-dd HH:mm
     */
    public static String formatDateAndTime(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        return sdf.format(time);
    }

    /**
     * Format date and time
     * tcy_yyyyMMddHHmmssSSS
     */
    public static String formatDateforImg(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.CHINA);

        // Yields "tcy_" plus 17 digits down to milliseconds, so two names made within the same
        // millisecond collide.
        return "tcy_" + sdf.format(time);
    }

    /**
     * Format time
     * yyyy-MM-dd
     */
    public static String formatDate(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        return sdf.format(time);
    }

    /**
     * @param day  要转换的字符串(如：2015-01-05)
     * @param time 字符串的格式(如：yyyy-MM-dd)
     * @return 毫秒数，解析失败返回 0
     */
    public static long formatToLong(String day, String time) {
        // An invalid pattern in time throws IllegalArgumentException here, outside the try.
        SimpleDateFormat dateFormat = new SimpleDateFormat(time, Locale.CHINA);
        Date date = null;
        long mTime = 0;
        try {
            date = dateFormat.parse(day);
            Calendar mCalendar = Calendar.getInstance();
            mCalendar.setTime(date);
            // The Calendar round trip gives the same millisecond value as date.getTime().
            mTime = mCalendar.getTimeInMillis();

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return mTime;

    }

    public static int formatYear(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy", Locale.CHINA);
        // The formatted digits are parsed back to an int, e.g. month "03" becomes 3.
        return Integer.parseInt((sdf.format(time)));
    }


    public static int formatMonth(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("MM", Locale.CHINA);
        return Integer.parseInt((sdf.format(time)));
    }

    public static int formatoneMonth(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("MM", Locale.CHINA);
        // Same result as formatMonth.
        return Integer.parseInt((sdf.format(time)));
    }

    public static int formatDay(long time) {
        Date date = new Date(time);
        SimpleDateFormat sdf = new SimpleDateFormat("dd", Locale.CHINA);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // The day is taken one month back, so it is not the day of time itself. On the 31st, after
        // a 30-day month, Calendar clamps and the result is 30.
        calendar.add(Calendar.MONTH, -1);
        date = calendar.getTime();
        return Integer.parseInt((sdf.format(date)));
    }

    public static String getMonthAgo(long time) {
        Date date = new Date(time);
        // Uses the default locale, unlike the formatters above.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.MONTH, -1);
        date = calendar.getTime();
        return sdf.format(date);
    }

    public static String getYearAgo(long time) {
        Date date = new Date(time);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Calendar clamps a missing day, so the 29th of February goes back to the 28th.
        calendar.add(Calendar.YEAR, -1);
        date = calendar.getTime();
        return sdf.format(date);
    }


    public static String getWeek() {
        String Week = "";

        Calendar c = Calendar.getInstance();
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, and the cases map each value to
        // its Chinese name.
        int wek = c.get(Calendar.DAY_OF_WEEK);

        switch (wek) {
            case 1:
                Week = "星期日";
                break;
            case 2:
                Week = "星期一";
                break;
            case 3:
                Week = "星期二";
                break;
            case 4:
                Week = "星期三";
                break;
            case 5:
                Week = "星期四";
                break;
            case 6:
                Week = "星期五";
                break;
            case 7:
                Week = "星期六";
                break;
        }
        return Week;
    }

    public static String getYesterdayWeek() {
        String Week = "";

        Calendar c = Calendar.getInstance();
        int wek = c.get(Calendar.DAY_OF_WEEK);

        // Each value maps to the day before it, wrapping Sunday (1) back to Saturday.
        switch (wek) {
            case 1:
                Week = "星期六";
                break;
            case 2:
                Week = "星期日";
                break;
            case 3:
                Week = "星期一";
                break;
            case 4:
                Week = "星期二";
                break;
            case 5:
                Week = "星期三";
                break;
            case 6:
                Week = "星期四";
                break;
            case 7:
                Week = "星期五";
                break;
        }
        return Week;
    }

    public static String getTomorrowWeek() {
        String Week = "";

        Calendar c = Calendar.getInstance();
        int wek = c.get(Calendar.DAY_OF_WEEK);

        // Each value maps to the day after it, wrapping Saturday (7) to Sunday.
        switch (wek) {
            case 1:
                Week = "星期一";
                break;
            case 2:
                Week = "星期二";
                break;
            case 3:
                Week = "星期三";
                break;
            case 4:
                Week = "星期四";
                break;
            case 5:
                Week = "星期五";
                break;
            case 6:
                Week = "星期六";
                break;
            case 7:
                Week = "星期日";
                break;
        }
        return Week;
    }
}
