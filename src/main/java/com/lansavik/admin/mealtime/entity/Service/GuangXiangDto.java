/*
 * One GuangXiang list entry: member identity, level, avatar and follow state, an int Value with a
 * description, experience, and counts of posted recipes, topics and videos.
 */
package com.lansavik.admin.mealtime.entity.Service;

//光厨列表返回实体

public class GuangXiangDto {
    public int Id;

    public String Nickname;

    public int Level;

    public String ImgAccessKey;

    public boolean Gender;

    public int Value;

    public String Description;

    public boolean IsFollowed;

    //发表的菜谱数量数量
    public int CookbookCount;

    //发表的话题数量
    public int TopicCount;

    //发表的视频数量
    public int VideoCount;

    public int Experience;
}
