/*
 * Full view of one comment: its author, vote state and voters, reply count, nested
 * TopicCommentBase comments, a follow flag and the id of the recipe it belongs to.
 */
package com.lansavik.admin.mealtime.entity.Service;

import java.util.List;

/**
 * 评论详情
 */

public class CommentDetailsDto {
    public String Contents;

    public int VoteCount;

    public String CreationTime;

    public MemberDto Member;

    public boolean IsVoted;

    public int Type;

    public int Id;

    public int ReplyCount;

    public List<MemberDto> Voters;

    public List<TopicCommentBase> Comments;

    public int RecipeId;

    public boolean IsFollowed;
}
