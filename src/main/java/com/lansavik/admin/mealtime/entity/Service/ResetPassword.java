/*
 * Bundles three public String fields for a password reset; each starts null and none is checked
 * here.
 */
package com.lansavik.admin.mealtime.entity.Service;

public  class  ResetPassword {
    /**
     * 电话号码
     */
    public   String PhoneNumber;
    /**
     * 验证码
     */
    public   String IdentifyingCode;
    /**
     * 密码
     */
    public   String Password;
}
