// Stand-in for com.tencent.mm.sdk.modelbase.BaseResp (WeChat open SDK): WeChat's answer to a
// request; errCode 0 is done, -2 the user backed out, anything else an error.
package com.tencent.mm.sdk.modelbase;

public class BaseResp {

    public int errCode;
}
