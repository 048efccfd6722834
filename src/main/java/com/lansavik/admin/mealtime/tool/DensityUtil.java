/*
 * Resource helpers that read the display density or string arrays through the context's Resources.
 */
package com.lansavik.admin.mealtime.tool;

import android.content.Context;

/**
 * dp to pixel conversion and string-array resources.
 */
public class DensityUtil {

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel: 10 dp at density 2.75 is 27.5,
        // which gives 28 px.
        return (int) (dpValue * scale + 0.5f);
    }

    public static String[] getStringArray(Context context, int id) {
        return context.getResources().getStringArray(id);
    }
}
