// Stand-in for com.tencent.android.tpush.XGPushClickedResult (Tencent XG push SDK): what the user
// did with a push notification, with the notification's custom content (the JSON the server
// attached). Made by XGPushBaseReceiver from XGPushManager.deliverClick's broadcast.
package com.tencent.android.tpush;

public class XGPushClickedResult {

    public static final long NOTIFACTION_CLICKED_TYPE = 0;
    public static final long NOTIFACTION_DELETED_TYPE = 2;

    private final long actionType;
    private final String customContent;

    XGPushClickedResult(long actionType, String customContent) {
        this.actionType = actionType;
        this.customContent = customContent;
    }

    public long getActionType() {
        return actionType;
    }

    public String getCustomContent() {
        return customContent;
    }
}
