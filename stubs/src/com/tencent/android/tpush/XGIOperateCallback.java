// Stand-in for com.tencent.android.tpush.XGIOperateCallback (Tencent XG push SDK, which no
// registry serves): the answer to XGPushManager.registerPush.
package com.tencent.android.tpush;

public interface XGIOperateCallback {

    void onSuccess(Object data, int flag);

    void onFail(Object data, int errCode, String msg);
}
