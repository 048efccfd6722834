/*
 * Basic member profile with the same fields as MemberDto, but not Serializable.
 */
package com.lansavik.admin.mealtime.entity.Service;

/**
 * 用户基本实体
 */

public class MemberBriefDto{
    public String Description;

    public int Id;

    public boolean Gender;

    public int Experience;

    public String ImgAccessKey;

    public int Level;

    public String Nickname;
}
