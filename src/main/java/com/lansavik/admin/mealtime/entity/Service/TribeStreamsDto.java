/*
 * One tribe stream entry with tags, title, duration, counters, a nested DefaultDto tribe and
 * MemberDto user, and a list of donating MemberDto users. It holds both a single ImageAccessKey
 * and an ImageAccessKeys list, which are separate fields that nothing keeps in step. Tags and
 * TribeTags are single strings, unlike the List of tags in TribeDto.
 */
package com.lansavik.admin.mealtime.entity.Service;

import java.util.List;

public class TribeStreamsDto {
    /**
     * 标签
     */
    public String Tags;
    /**
     * 流ID
     */
    public int Id;
    /*部落标签*/
    public String TribeTags;

    /**
     * 是否置顶
     */
    public boolean IsTop;
    /**
     * 标题
     */
    public String Title;
    /**
     * 时长
     */
    public int Duration;

    /**
     * 图片key
     */
    public String ImageAccessKey;

    /**
     * 菜谱类型
     */
    public int RecipeType;

    /**
     * 浏览数量
     */
    public int ViewCount;
    /**
     * 打赏数量
     */
    public int DonateCount;
    /**
     * 部落信息
     */
    public DefaultDto Tribe;
    /**
     * 评论数
     */
    public int CommentCount;
    /*收藏个数*/
    public int CollectCount;
    /**
     *用户信息
     */
    public MemberDto Member;
    /**
     * 创建时间
     */
    public String CreationTime;
    /**
     * 图片key集合
     */
    public List<String> ImageAccessKeys;
    /**
     * 打赏用户
     */
    public List<MemberDto> Donaters;


    /**
     * frist包裹区分引导布局
     */

    public boolean IsFrist = false;
}
