/*
 * Profile of one tribe follower: id, nickname, level, experience, gender, description and icon
 * key, plus recipe, vote and comment counts, a follow flag and an AccessLevel int. Unset ints read
 * 0 and booleans false.
 */
package com.lansavik.admin.mealtime.entity.Service;

public class TribeFunsDto {


    /**
     * 菜谱数
     */
    public  int RepiceCount;


    /**
     * 粉丝主键
     */
    public int Id;

    /**
     * 粉丝昵称
     */
    public String Nickname;

    /**
     * 粉丝等级
     */
    public int Level;

    /**
     * 粉丝经验
     */
    public int Experience;

    /**
     * 粉丝性别
     */
    public boolean Gender;

    /**
     * 粉丝描述
     */
    public String Description;

    /**
     * 粉丝图标
     */
    public String ImgAccessKey;

    /**
     * 粉丝获赞数
     */
    public int ByVoteCount;
    /**
     * 粉丝被评论数
     */
    public int ByCommentCount;


    /**
     * 粉丝关系
     */
    public boolean IsFollowed;


    /**
     * 粉丝层级
     */
    public int AccessLevel;
}
