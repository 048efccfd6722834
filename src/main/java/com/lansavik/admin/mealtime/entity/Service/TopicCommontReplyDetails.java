/*
 * One reply with id, MemberDto author, time and text; TopicCommentsDetials collects these in
 * Replys, and IsFrist starts false.
 */
package com.lansavik.admin.mealtime.entity.Service;

public class TopicCommontReplyDetails {
    /**
     * 评论Id
     */
    public int Id;
    /**
     * 用户信息
     */
    public  MemberDto Member;
    /**
     * 创建时间
     */
    public String CreationTime;
    /**
     * 内容
     */
    public String Contents;


    /**
     * frist包裹区分引导布局
     */

    public boolean IsFrist = false;
}
