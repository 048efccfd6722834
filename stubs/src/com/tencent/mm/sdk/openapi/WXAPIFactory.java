// Stand-in for com.tencent.mm.sdk.openapi.WXAPIFactory (WeChat open SDK). WeChat is not installed
// on this machine, so the handle it makes can neither register the app nor send a request: both
// answer false and no payment happens.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String appId) {
                return false;
            }

            @Override
            public boolean sendReq(PayReq req) {
                return false;
            }
        };
    }
}
