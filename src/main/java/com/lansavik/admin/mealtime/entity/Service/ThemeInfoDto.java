/*
 * Flat theme record of one int id and three strings, the last being an image key.
 */
package com.lansavik.admin.mealtime.entity.Service;

public class ThemeInfoDto {
    /**
     * 主题ID
     */
    public int Id;
    /**
     *主题名称
     */
    public String Subject;
    /**
     * 主题标题
     */
    public String Title;

    /**
     *主题图
     */
    public String ImgAccessKey;
}
