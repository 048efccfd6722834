/*
 * One stream item with ids, status and counters, text fields, and nested RecipeStreamDto and
 * MemberDto objects that stay null until set.
 */
package com.lansavik.admin.mealtime.entity.Service;

import java.util.List;

public class StreamDto {

    /**
     * ID
     */
    public int Id;
    /**
     * Comment texts as plain strings; CommentCount is a separate int and is never derived from
     * this list's size.
     */
    public List<String> Comments;
    /**
     * 标题
     */
    public String Title;
    /**
     * 状态
     */
    public int Status;
    /**
     * 评论数
     */
    public int CommentCount;
    /**
     * 流类型
     */
    public int StreamType;
    /**
     * 对象ID
     */
    public int ObjectId;
    /**
     * 流内容
     */
    public RecipeStreamDto Recipe;
    /**
     * 用户
     */
    public MemberDto Member;
    /**
     * 创建时间
     */
    public String CreationTime;
}
