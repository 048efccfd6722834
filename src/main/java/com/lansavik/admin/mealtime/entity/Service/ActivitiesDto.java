package com.lansavik.admin.mealtime.entity.Service;

/**
 * 活动对象
 */
public class ActivitiesDto {
    //主键
    public int Id;
    //标题
    public String Title;
    //预览图链接
    public String ImgAccessKey;
    //地址
    public String Url;
    //活动的摘要
    public String Summary;
    //活动创建日期
    public String CreationTime;
}
