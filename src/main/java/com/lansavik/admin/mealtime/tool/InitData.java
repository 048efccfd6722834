/*
 * Date helpers built on SimpleDateFormat with the China locale and the device's default time zone.
 */
package com.lansavik.admin.mealtime.tool;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Time labels for lists.
 */
public class InitData {

    /**
     * A server time "yyyy-MM-dd HH:mm:ss" (anything after the seconds is ignored) as a label
     * relative to now: 刚刚, n分钟前, n小时前, 昨天, 前天, n天前, and the date itself from 30 days
     * on. A time that can't be read is returned as it is.
     */
    public static String friendly_time(String sdate) {
        Date time;
        try {
            time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(sdate);
        } catch (ParseException e) {
            return sdate;
        }
        // A time in the future gives a negative difference and so shows as 刚刚.
        long diff = System.currentTimeMillis() - time.getTime();
        if (diff < 60 * 1000L) {
            return "刚刚";
        }
        if (diff < 60 * 60 * 1000L) {
            return diff / (60 * 1000L) + "分钟前";
        }
        if (diff < 24 * 60 * 60 * 1000L) {
            return diff / (60 * 60 * 1000L) + "小时前";
        }
        // Days are whole 24-hour blocks, not calendar days: 23:00 yesterday seen at 01:00 today is
        // 2小时前, and 30 hours ago is 昨天.
        long days = diff / (24 * 60 * 60 * 1000L);
        if (days == 1) {
            return "昨天";
        }
        if (days == 2) {
            return "前天";
        }
        if (days < 30) {
            return days + "天前";
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(time);
    }

    /**
     * The date of day number day of the daily topics, counted back from today as day 1, as
     * "yyyy-MM-dd".
     */
    public static String getDateByDay(int day) {
        Calendar calendar = Calendar.getInstance();
        // Day 1 adds 0 and stays today, day 3 goes back two days, and day 0 gives tomorrow.
        calendar.add(Calendar.DAY_OF_MONTH, 1 - day);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(calendar.getTime());
    }
}
