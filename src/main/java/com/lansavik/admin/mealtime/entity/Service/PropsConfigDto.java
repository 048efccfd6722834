/*
 * Prop configuration with name, image, type and disabled flag, plus an int Integral amount and a
 * double IdealMoney amount.
 */
package com.lansavik.admin.mealtime.entity.Service;

public class PropsConfigDto {
    public String Name;

    public int Integral;

    public int Id;

    public String ImgAccessKey;

    public boolean IsDisabled;

    public double IdealMoney;

    public int Type;
}
