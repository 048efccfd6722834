/*
 * Weekly tribe summary with id, image key, name, summary, member count and last-week recipe count,
 * each set directly by callers.
 */
package com.lansavik.admin.mealtime.entity.Service;

public class WeekTribe {
    /**
     * 部落ID
     */
    public  int Id;
    /**
     * 部落图片
     */
    public String ImgAccessKey;

    /**
     * 部落名称
     */
    public  String Name;
    /**
     * 上周菜谱数量
     */
    public  int  LastweekRecipeCount;
    /***部落描述*/
    public String Summary;
    /*部落成员个数*/
    public  int MemberCount;
}
