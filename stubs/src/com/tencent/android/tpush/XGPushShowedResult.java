// Stand-in for com.tencent.android.tpush.XGPushShowedResult (Tencent XG push SDK): a notification
// that has just been shown, with its custom content (the JSON the server attached). Made by
// XGPushBaseReceiver from XGPushManager.deliverShowed's broadcast.
package com.tencent.android.tpush;

public class XGPushShowedResult {

    private final String customContent;

    XGPushShowedResult(String customContent) {
        this.customContent = customContent;
    }

    public String getCustomContent() {
        return customContent;
    }
}
