/*
 * One entry of a comment list with author, votes, read count, a visibility flag, attached gallery
 * items and a thread of replies.
 */
package com.lansavik.admin.mealtime.entity.Service;

import java.util.List;

/**
 * 最新评论列表
 */

public class CommentListDto {
    public String Contents;

    public MemberDto Member;

    public int VoteCount;

    public String CreationTime;

    public boolean IsVoted;

    public List<CommentGalleryDto> Gallerys;

    public int Id;

    public int ReadCount;

    /**
     * Each DiscussionDto names a From member and a To member alongside its text and time.
     */
    public List<DiscussionDto> Discussions;

    public boolean IsShow;

    public int CookId;

}
