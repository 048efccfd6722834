/*
 * One wallet change record; IdealMoney is a double, so it can hold fractional amounts.
 */
package com.lansavik.admin.mealtime.entity.Service;

/**
 * 我的钱包记录
 */
public class IdealMoneyDto {
    public int Id;
    //消息内容
    public String Message;
    //变动时创建的时间
    public String CreationTime;
    //钱包的变动额度
    public double IdealMoney;
}
