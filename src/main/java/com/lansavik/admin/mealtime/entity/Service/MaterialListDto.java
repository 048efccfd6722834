/*
 * Holds just a name and an image access key.
 */
package com.lansavik.admin.mealtime.entity.Service;

/**
 * 讨论的种类的实体类
 * */
public class MaterialListDto {

    public String Name;
    public String ImgAccessKey;
}
