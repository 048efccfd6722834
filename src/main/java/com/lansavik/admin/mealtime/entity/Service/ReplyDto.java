/*
 * Holds a reply's target ids and its text; the three int ids read 0 when they are never assigned.
 */
package com.lansavik.admin.mealtime.entity.Service;

public class ReplyDto {
    /**
     * 评论菜谱Id
     */
    public  int CookId;
    /**
     * 主评论Id
     */
    public int CommentId;

    /**
     * 回复内容
     */
    public  String Contents;

    /**
     *回复的Id
     */
    public  int To;
}
