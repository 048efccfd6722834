package com.lansavik.admin.mealtime.tool;

/**
 * Video length label.
 */
public class CastTime {

    /**
     * Seconds as "mm:ss", or "hh:mm:ss" from one hour on; 95 gives "01:35".
     */
    public static String secToTime(int time) {
        int hour = time / 3600;
        int minute = time % 3600 / 60;
        int second = time % 60;
        if (hour > 0) {
            return String.format("%02d:%02d:%02d", hour, minute, second);
        }
        return String.format("%02d:%02d", minute, second);
    }
}
