/*
 * Small config pair of an integer IdealMoney amount and a title string.
 */
package com.lansavik.admin.mealtime.entity.Service;

public class CommonConfig {

    public int IdealMoney;

    public String Title;
}
