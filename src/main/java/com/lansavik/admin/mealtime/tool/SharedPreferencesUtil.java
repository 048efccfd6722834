package com.lansavik.admin.mealtime.tool;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes one key of a private preferences file. A missing string reads as "" and a
 * missing boolean as false.
 */
public class SharedPreferencesUtil {

    public static String getString(Context context, String file, String key) {
        SharedPreferences sp = context.getSharedPreferences(file, Context.MODE_PRIVATE);
        return sp.getString(key, "");
    }

    public static void putString(Context context, String file, String key, String value) {
        SharedPreferences sp = context.getSharedPreferences(file, Context.MODE_PRIVATE);
        sp.edit().putString(key, value).commit();
    }

    public static boolean getBoolean(Context context, String file, String key) {
        SharedPreferences sp = context.getSharedPreferences(file, Context.MODE_PRIVATE);
        return sp.getBoolean(key, false);
    }

    public static void putBoolean(Context context, String file, String key, boolean value) {
        SharedPreferences sp = context.getSharedPreferences(file, Context.MODE_PRIVATE);
        sp.edit().putBoolean(key, value).commit();
    }

    //清空整个文件
    public static void clear(Context context, String file) {
        SharedPreferences sp = context.getSharedPreferences(file, Context.MODE_PRIVATE);
        sp.edit().clear().commit();
    }
}
