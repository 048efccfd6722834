/*
 * Minimal tribe input of name, summary, tag list and icon key; the tag list is null until set.
 */
package com.lansavik.admin.mealtime.entity.Service;

import java.util.List;

public class TribeDto {
    /**
     * 部落名称
     */
    public  String Name;

    /**
     * 摘要描述
     */
    public  String Summary;
    /**
     * 标签名称
     */
    public  List<String>  Tags;

    /**
     *部落图标
     */
    public  String ImgAccessKey;
}
