/*
 * One daily topic with id, title, image key, vote count and a list of TopicCommentEveryDayDto
 * comments; VoteCount is stored, not summed from those comments.
 */
package com.lansavik.admin.mealtime.entity.Service;

import java.util.List;

public class TopicEveryDayDto {
    /**
     * 主题ID
     */
    public int Id;
    /**
     *标题
     */
    public String Title;


    /**
     * 主题所选图片ID
     */
    public String ImgAccessKey;

    /**
     * 主题点赞数
     */
    public int VoteCount;

    /**
     * 评论内容
     */
    public List<TopicCommentEveryDayDto> Comments;
}
