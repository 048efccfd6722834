package com.lansavik.admin.mealtime.entity.Service;

/**
 * One recipe, topic or post in a list (home feed, similar recipes, tag results, collections,
 * history); the same fields as entity.CookNomalSetterDto without Category.
 */
public class CookNormalDto {
    /**
     * 菜谱ID
     */
    public int Id;
    /**
     * 标题
     */
    public String Title;
    /**
     * 简介
     */
    public String Subject;
    /**
     * 图片key
     */
    public String ImgAccessKey;
    /**
     * 菜谱类型
     */
    public int RecipeType;
    /**
     * 时长
     */
    public int Duration;
    /**
     * 浏览数量
     */
    public int ViewCount;
    /*收藏个数*/
    public int CollectCount;
    /**
     * 评论数
     */
    public int CommentCount;
    /**
     * 创建时间
     */
    public String CreationTime;
    /**
     *用户信息
     */
    public MemberDto Member;
    /**
     * 部落信息
     */
    public DefaultDto Tribe;
}
