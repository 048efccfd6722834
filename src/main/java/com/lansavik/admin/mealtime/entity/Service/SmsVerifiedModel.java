/*
 * Pairs a phone number and verification code with an int AuthorizeId that reads 0 when unset.
 */
package com.lansavik.admin.mealtime.entity.Service;

public class SmsVerifiedModel {
    /**
     * 电话号码
     */
    public String PhoneNumber;
    /**
     *验证码
     */
    public String IdentifyingCode;
    /**
     * 授权ID
     */
    public int AuthorizeId;
}
