// Stand-in for com.tencent.android.tpush.XGPushBaseReceiver (Tencent XG push SDK): the base of the
// app's push receiver (declared in the manifest for the PUSH_MESSAGE and FEEDBACK actions). It
// turns the broadcasts XGPushManager sends into the callbacks below.
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class XGPushBaseReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String customContent = intent.getStringExtra(XGPushManager.EXTRA_CUSTOM_CONTENT);
        if (XGPushManager.ACTION_PUSH_MESSAGE.equals(intent.getAction())) {
            onNotifactionShowedResult(context, new XGPushShowedResult(customContent));
        } else if (XGPushManager.ACTION_FEEDBACK.equals(intent.getAction())) {
            long actionType = intent.getLongExtra(XGPushManager.EXTRA_ACTION_TYPE,
                    XGPushClickedResult.NOTIFACTION_CLICKED_TYPE);
            onNotifactionClickedResult(context, new XGPushClickedResult(actionType, customContent));
        }
    }

    public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult result);

    public abstract void onUnregisterResult(Context context, int errorCode);

    public abstract void onSetTagResult(Context context, int errorCode, String tagName);

    public abstract void onDeleteTagResult(Context context, int errorCode, String tagName);

    public abstract void onTextMessage(Context context, XGPushTextMessage message);

    public abstract void onNotifactionClickedResult(Context context, XGPushClickedResult message);

    public abstract void onNotifactionShowedResult(Context context, XGPushShowedResult result);
}
