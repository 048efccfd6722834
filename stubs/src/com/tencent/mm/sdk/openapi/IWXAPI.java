// Stand-in for com.tencent.mm.sdk.openapi.IWXAPI (WeChat open SDK, which no registry serves):
// the app's handle on the WeChat app, used for WeChat pay.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelpay.PayReq;

public interface IWXAPI {

    boolean registerApp(String appId);

    boolean sendReq(PayReq req);
}
