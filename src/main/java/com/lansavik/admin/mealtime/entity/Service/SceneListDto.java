/*
 * Compact scene summary of name, image key, id and count, the element type that SceneDetailsDto
 * keeps in MoreScene.
 */
package com.lansavik.admin.mealtime.entity.Service;

public class SceneListDto {
    /**
     * 场景名称
     */
    public  String  Name;

    /**
     * 场景图片key
     */
    public  String  ImgAccessKey;


    /**
     * 场景ID
     */
    public  int  Id;

    /**
     * 人数
     */
    public  int   Number;
}
