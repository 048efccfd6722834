package com.lansavik.admin.mealtime.entity.Service;

/**
 * 字典项
 */

public class MapDto {
    //主键
    public int Id;
    //标题
    public String Title;
    //拼音首字母
    public String Py;
    //整个拼音
    public String Pinyin;
}
