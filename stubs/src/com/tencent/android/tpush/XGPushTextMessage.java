// Stand-in for com.tencent.android.tpush.XGPushTextMessage (Tencent XG push SDK): the parameter
// type of XGPushBaseReceiver.onTextMessage. Only notifications are delivered here (see
// XGPushManager), so no instance is made.
package com.tencent.android.tpush;

public class XGPushTextMessage {
}
