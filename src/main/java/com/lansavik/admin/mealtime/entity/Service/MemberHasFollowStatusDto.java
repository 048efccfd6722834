/*
 * Serializable member profile that has an IsFollowed flag in place of Experience; RecipeDto nests
 * it as Member.
 */
package com.lansavik.admin.mealtime.entity.Service;

import java.io.Serializable;

/**
 * 用户基本实体
 */

public class MemberHasFollowStatusDto implements Serializable {
    public String Description;

    public int Id;

    public boolean Gender;

    public boolean IsFollowed;

    public String ImgAccessKey;

    public int Level;

    public String Nickname;
}
