/*
 * Describes one scene with scalar fields plus two nested lists: List holds CookNormalDto entries
 * and MoreScene holds SceneListDto summaries. Both lists stay null until assigned.
 */
package com.lansavik.admin.mealtime.entity.Service;

import java.util.List;

public class SceneDetailsDto {
    /**
     * 任务名称
     */
    public  String Name;
    /**
     * Id
     */
    public  int   Id;
    /**
     * 任务关注人数
     */
    public int  Number;

    /**
     * 图片key
     */
    public String ImgAccessKey;

    /**
     * 任务列表
     */
    public List<CookNormalDto>  List;


    /**
     *更多场景活动
     */
   public List<SceneListDto>  MoreScene;

}
