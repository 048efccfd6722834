/*
 * Three string fields giving an upgrade URL, version and description.
 */
package com.lansavik.admin.mealtime.entity.Service;

public class UpgradeDto {
    /**
     * 升级Url
     */
    public  String Url;
    /**
     * 版本
     */
    public String Version;

    /**
     * 版本描述
     */
    public String Description;
}
