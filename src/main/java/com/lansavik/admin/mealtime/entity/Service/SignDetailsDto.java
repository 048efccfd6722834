/*
 * Sign-in status snapshot of one boolean flag and three int values, which read false and 0 before
 * assignment.
 */
package com.lansavik.admin.mealtime.entity.Service;

public class SignDetailsDto {
    /**
     * 下一次送多少经验
     */
    public  int   NextIntegral;

    /**
     * 是否签到
     */
    public  boolean IsSignIn ;


    /**
     * 获得的经验
     */
    public  int   Integral;

    /**
     * 下一天签到
     */
    public  int   NextDays;
}
