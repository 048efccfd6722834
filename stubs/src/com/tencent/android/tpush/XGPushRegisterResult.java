// Stand-in for com.tencent.android.tpush.XGPushRegisterResult (Tencent XG push SDK): the parameter
// type of XGPushBaseReceiver.onRegisterResult. XGPushManager answers registration through the
// XGIOperateCallback only, so no instance is made.
package com.tencent.android.tpush;

public class XGPushRegisterResult {
}
