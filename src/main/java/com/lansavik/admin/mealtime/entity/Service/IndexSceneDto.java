package com.lansavik.admin.mealtime.entity.Service;

/**
 * 场景实体
 */

public class IndexSceneDto {
    /*场景ID*/
    public int Id;
    /*场景标题*/
    public String Title;
    /*场景描述*/
    public String Subject;
    /*场景背景图片*/
    public String ImgAccessKey;
    /*场景的总带放菜谱数量*/
    public int Number;
    /*场景的创建人*/
    public MemberDto Member;
}
