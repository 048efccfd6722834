/*
 * One points change record; unlike the wallet record, the change is a whole int.
 */
package com.lansavik.admin.mealtime.entity.Service;

/**
 * 我的积分记录
 */
public class IntegralDto {
    public int Id;
    //消息内容
    public String Message;
    //变动时创建的时间
    public String CreationTime;
    //积分的变动额度
    public int Integral;
}
