/*
 * One event entry: a message tied to a recipe by CookId, with a preview image and an int creation
 * time.
 */
package com.lansavik.admin.mealtime.entity.Service;

/**
 * 我的厨房动态实体
 */

public class CookEventDto {
    public int Id;
/*    消息内容*/
    public String Message;
    /*消息所属的菜谱ID*/
    public int CookId;
    /*预览图*/
    public String ImgAccessKey;
    /*消息的创建时间*/
    public int CreationTime;
}
