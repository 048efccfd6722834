/*
 * Followed-user entry with exactly the same fields as FollowerDto, kept as a separate type.
 */
package com.lansavik.admin.mealtime.entity.Service;

public class FollowingDto {
    public boolean IsDeleted;

    public int Id;

    public boolean Gender;

    public String ImgAccessKey;

    public boolean IsFriended;

    public String Nickname;
}
