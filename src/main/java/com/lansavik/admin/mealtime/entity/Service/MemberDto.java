/*
 * Serializable basic member profile that other DTOs nest as comment author, voter, donater, recipe
 * stream author and discussion party.
 */
package com.lansavik.admin.mealtime.entity.Service;

import java.io.Serializable;

/**
 * 用户基本实体
 */

public class MemberDto implements Serializable {
    public String Description;

    public int Id;

    public boolean Gender;

    public int Experience;

    public String ImgAccessKey;

    public int Level;

    public String Nickname;

}
