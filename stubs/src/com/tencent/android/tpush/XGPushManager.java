// Stand-in for com.tencent.android.tpush.XGPushManager (Tencent XG push SDK, which no registry
// serves). The XG push service is not here: registerPush answers with a device token made on
// this machine (a random UUID kept in the app's private prefs, so it stays the same across
// launches). Pushes reach the app through deliverShowed / deliverClick, which broadcast to the
// app's receiver declared in the manifest (an XGPushBaseReceiver), as the XG service does when
// a notification is shown or tapped.
package com.tencent.android.tpush;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class XGPushManager {

    static final String ACTION_PUSH_MESSAGE = "com.tencent.android.tpush.action.PUSH_MESSAGE";
    static final String ACTION_FEEDBACK = "com.tencent.android.tpush.action.FEEDBACK";
    static final String EXTRA_CUSTOM_CONTENT = "custom_content";
    static final String EXTRA_ACTION_TYPE = "action_type";

    /**
     * Answers onSuccess(token, 0) on the main thread.
     */
    public static void registerPush(Context context, final XGIOperateCallback callback) {
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences("tpush", Context.MODE_PRIVATE);
        String token = prefs.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            prefs.edit().putString("token", token).commit();
        }
        final String deviceToken = token;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(deviceToken, 0);
            }
        });
    }

    /**
     * A notification carrying customContent (the server's JSON) has been shown.
     */
    public static void deliverShowed(Context context, String customContent) {
        Intent intent = new Intent(ACTION_PUSH_MESSAGE);
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_CUSTOM_CONTENT, customContent);
        context.sendBroadcast(intent);
    }

    /**
     * The user tapped (NOTIFACTION_CLICKED_TYPE) or cleared (NOTIFACTION_DELETED_TYPE) a
     * notification carrying customContent.
     */
    public static void deliverClick(Context context, String customContent, long actionType) {
        Intent intent = new Intent(ACTION_FEEDBACK);
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_CUSTOM_CONTENT, customContent);
        intent.putExtra(EXTRA_ACTION_TYPE, actionType);
        context.sendBroadcast(intent);
    }
}
