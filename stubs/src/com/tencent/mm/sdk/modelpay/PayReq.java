// Stand-in for com.tencent.mm.sdk.modelpay.PayReq (WeChat open SDK): the payment request the app
// fills from the server's prepay answer and hands to IWXAPI.sendReq.
package com.tencent.mm.sdk.modelpay;

public class PayReq {

    public String appId;
    public String partnerId;
    public String prepayId;
    public String nonceStr;
    public String timeStamp;
    public String packageValue;
    public String sign;
    public String extData;
}
