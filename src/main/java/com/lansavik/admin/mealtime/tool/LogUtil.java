/*
 * Writes info-level log lines, always tagged with the same constant tag.
 */
package com.lansavik.admin.mealtime.tool;

import android.util.Log;

/**
 * Debug log of the app under one tag.
 */
public class LogUtil {

    private static final String TAG = "Mealtime";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }
}
