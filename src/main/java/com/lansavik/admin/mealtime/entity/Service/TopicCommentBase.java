/*
 * One comment piece holding an image key and text; TopicCommentsDetials keeps a list of these.
 */
package com.lansavik.admin.mealtime.entity.Service;

public class TopicCommentBase {
    /**
     *图片内容
     */
    public String ImgAccessKey;
    /**
     * 文字内容
     */
    public String Content;
}
