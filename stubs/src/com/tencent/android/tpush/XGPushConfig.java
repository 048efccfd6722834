// Stand-in for com.tencent.android.tpush.XGPushConfig (Tencent XG push SDK). enableDebug turns on
// the SDK's log output; this stand-in writes no log, so there is nothing to turn on.
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushConfig {

    public static void enableDebug(Context context, boolean debugMode) {
    }
}
