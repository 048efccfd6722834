/*
 * Topic list row with id, subject and title, five int counters plus Duration, an image key and
 * recipe type, and nested DefaultDto tribe and MemberDto user. Counters read 0 and nested objects
 * null until assigned, so a partly filled row shows zeros rather than failing.
 */
package com.lansavik.admin.mealtime.entity.Service;

public class TopicListViewDto {
    /**
     * 主题Id
     */
    public int Id;
    /**
     *专题描述
     */
    public String Subject;
    /**
     * 主题标题
     */
    public String Title;
    /**
     *访问量
     */
    public int ViewCount;

    /**
     * 打赏数
     */
    public int DonateCount;
    /**
     *时长
     */
    public int Duration;
    /**
     * 评论数
     */
    public int CommentCount;

    /**
     *主题点赞数
     */
    public int VoteCount;

    /**
     * 收藏数
     */
    public int CollectCount;

    /**
     * 图片主键
     */
    public String ImgAccessKey;

    /**
     * 菜谱类型
     */
    public int RecipeType;

    /**
     * 部落
     */
    public DefaultDto Tribe;
    /**
     * 用户
     */
    public MemberDto Member;
}
