/*
 * Full detail of one topic comment: id, time, text, type, counters and flags, a nested MemberDto,
 * a list of TopicCommentBase pieces and a list of TopicCommontReplyDetails replies. ReplyCount and
 * VoteCount are stored ints and are not computed from the lists. IsFrist is initialized to false,
 * the value Java would give anyway, so it only changes when code sets it.
 */
package com.lansavik.admin.mealtime.entity.Service;

import java.util.List;

public class TopicCommentsDetials {
    /**
     * 主题内容Id
     */
    public int Id;
    /**
     * 创建时间
     */
    public String CreationTime;

    /**
     * 用户信息
     */
    public MemberDto Member;

    /**
     * 评论内容
     */
    public String Contents;

    /**
     * 主题类型
     */
    public int Type;


    /**
     * 主题点赞数
     */
    public int VoteCount;

    /**
     * 是否点赞
     */

    public boolean IsVoted;
    /**
     * 评论数
     */
    public int ReplyCount;

    /**
     * 评论菜谱内容
     */
    public List<TopicCommentBase> Comments;


    /**
     * 回复内容
     */
    public List<TopicCommontReplyDetails> Replys;

    /**
     * 是否关注
     */
    public boolean IsFollowed;


    /**
     * frist包裹区分引导布局
     */

    public boolean IsFrist = false;
}
