/*
 * Checks a string against the mobile number pattern; matches() needs the whole string to fit, so
 * spaces or a "+86" prefix fail.
 */
package com.lansavik.admin.mealtime.tool;

/**
 * Mobile number check.
 */
public class IsMobile {

    /**
     * A mainland mobile number: 11 digits, starting with 13 to 19.
     */
    public static boolean isMobileNO(String mobiles) {
        return mobiles.matches("1[3-9]\\d{9}");
    }
}
