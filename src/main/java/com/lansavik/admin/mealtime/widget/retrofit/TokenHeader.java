/*
 * Turns the stored session token into a Bearer header value, reading the preference afresh each
 * time it is called.
 */
package com.lansavik.admin.mealtime.widget.retrofit;

import android.content.Context;

import com.lansavik.admin.mealtime.tool.SharedPreferencesUtil;

/**
 * The session token as an Authorization header value.
 */
public class TokenHeader {

    /**
     * "Bearer " plus the token saved at login ("artoken"/"AccessToken").
     */
    public static String getHeader(Context context) {
        return "Bearer " + SharedPreferencesUtil.getString(context, "artoken", "AccessToken");
    }
}
