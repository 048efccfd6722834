/*
 * Plain holder of four public String fields for registration input; each starts null and nothing
 * here validates them.
 */
package com.lansavik.admin.mealtime.entity.Service;

public class RegisterModel {
    /**
     * 电话号码
     */
    public   String PhoneNumber;
    /**
     *密码
     */
    public   String  Password;
    /**
     *验证码
     */
    public   String IdentifyingCode;

    /**
     * 邀请码
     */
    public   String InvitationCode;
}
