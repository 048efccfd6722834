/*
 * Groups app-wide settings, nesting an UpgradeDto beside the Debug flag, the Time integer, the
 * Leuu string and the tribe-creation switch.
 */
package com.lansavik.admin.mealtime.entity.Service;

public class AppSettingInfo {
    public UpgradeDto Upgrade;
    public boolean Debug;
    public int Time;
    public String Leuu;
    //是否允许创建部落
    public boolean AllowCreateTribe;
}
