/*
 * Links a member nickname to comment contents and the comment's id.
 */
package com.lansavik.admin.mealtime.entity.Service;

public class MemberCommentDto {
    public String Nickname;

    public String Contents;

    public int CommentId;
}
