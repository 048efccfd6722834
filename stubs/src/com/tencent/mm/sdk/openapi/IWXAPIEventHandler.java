// Stand-in for com.tencent.mm.sdk.openapi.IWXAPIEventHandler (WeChat open SDK): what receives
// WeChat's answer to a request when IWXAPI.handleIntent reads it.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {

    void onResp(BaseResp resp);
}
