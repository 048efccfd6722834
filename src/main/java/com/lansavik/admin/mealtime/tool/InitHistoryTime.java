/*
 * Sorts a "yyyy-MM-dd HH:mm:ss" time into an age group by counting whole days between it and now
 * on the device clock.
 */
package com.lansavik.admin.mealtime.tool;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Age group of an entry in the discussion history.
 */
public class InitHistoryTime {

    /**
     * 1 for a time "yyyy-MM-dd HH:mm:ss" within the last seven days, 2 within thirty days,
     * 3 for anything older or unreadable.
     */
    public static int friendly_time(String sdate) {
        Date time;
        try {
            time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(sdate);
        } catch (ParseException e) {
            return 3;
        }
        // Integer division counts whole elapsed days: 6 days 23 hours gives 6, so group 1; a time
        // in the future gives a negative count, also group 1.
        long days = (System.currentTimeMillis() - time.getTime()) / (24 * 60 * 60 * 1000L);
        if (days < 7) {
            return 1;
        }
        if (days < 30) {
            return 2;
        }
        return 3;
    }
}
