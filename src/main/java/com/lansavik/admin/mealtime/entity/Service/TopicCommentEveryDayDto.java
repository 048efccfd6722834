/*
 * One topic comment with id, text, vote count, the caller's vote flag and a nested MemberDto;
 * TopicEveryDayDto holds lists of these.
 */
package com.lansavik.admin.mealtime.entity.Service;

public class TopicCommentEveryDayDto {
    /**
     * 主题内容Id
     */
    public int Id;

    /**
     * 内容
     */
    public String Contents;

    /**
     * 当前用户是否点赞
     */
    public boolean IsVoted;
    /**
     * 主题点赞数
     */
    public int VoteCount;

    /**
     * 用户
     */
    public MemberDto Member;
}
