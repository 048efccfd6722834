// Stand-in for com.tencent.mm.sdk.openapi.IWXAPI (WeChat open SDK, which no registry serves):
// the app's handle on the WeChat app, used for WeChat pay.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelpay.PayReq;

public interface IWXAPI {

    boolean registerApp(String appId);

    boolean sendReq(PayReq req);

    /** Reads WeChat's answer from the intent it starts the app's wxapi screen with; false if it carries none. */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
