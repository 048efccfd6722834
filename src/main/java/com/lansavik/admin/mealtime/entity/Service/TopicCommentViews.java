/*
 * Comment view that nests a MemberDto, a MemberRecipeDto and a MemberCommentDto beside its id,
 * text, flag and time; each nested object is null until set.
 */
package com.lansavik.admin.mealtime.entity.Service;

public class TopicCommentViews {
    /**
     * 评论ID
     */
    public int Id;
    /**
     * 评论
     */
    public String Contents;

    /**
     * 是否有内容 （0：主题，1：内容）
     */

    public boolean IsComment;

    /**
     * 创建时间
     */
    public String CreationTime;

    /**
     *用户
     */
    public MemberDto Member;


    /**
     * 菜谱
     */
    public MemberRecipeDto Recipe;


    /**
     * 内容
     */
    public  MemberCommentDto Comment;

}
