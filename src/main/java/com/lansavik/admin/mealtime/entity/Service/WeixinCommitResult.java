/*
 * Extends BaseResult with payment-preparation fields: order number, prepay and partner ids, nonce,
 * timestamp and signature. Each is a String except the timestamp, which is a 32-bit int.
 */
package com.lansavik.admin.mealtime.entity.Service;

public class WeixinCommitResult  extends BaseResult {
    /**
     * 订单号
     */
    public String OrderNo;

    /**
     *预支付Id
     */
    public String  PrepayId;
    /**
     * 商家Id
     */
    public String PartnerId;

    /**
     *微信随机码
     */
    public String NonceStr;

    /**
     *当前时间戳
     */
    public int Timestamp;


    /**
     *Sign加密
     */
    public String Signature;
}
