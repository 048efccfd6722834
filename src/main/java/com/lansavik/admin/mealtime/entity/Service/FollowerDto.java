/*
 * Follower entry with identity, avatar key, gender, and flags for deleted and friended state.
 */
package com.lansavik.admin.mealtime.entity.Service;

public class FollowerDto {
    public boolean IsDeleted;

    public int Id;

    public boolean Gender;

    public String ImgAccessKey;

    public boolean IsFriended;

    public String Nickname;
}
