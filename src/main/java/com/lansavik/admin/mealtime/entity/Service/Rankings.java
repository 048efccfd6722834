/*
 * Holds a title and an image access key.
 */
package com.lansavik.admin.mealtime.entity.Service;

/**
 * 排行榜的实体
 * */
public class Rankings {

    public String Title;
    public String ImgAccessKey;
}
