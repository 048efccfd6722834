/*
 * Serializable data for a member's home view: profile fields, tags, tribe names, follow state, a
 * Big V flag, and counts of followers, following, friends, tribes, recipes, topic comments and
 * streams.
 */
package com.lansavik.admin.mealtime.entity.Service;

import java.io.Serializable;
import java.util.List;

/**
 * 用户
 */

public class MemberHome implements Serializable {
    public List<String> Tags;

    /**
     * Tribes holds tribe names as strings, while TribeCount is a separate int that is stored on
     * its own.
     */
    public List<String> Tribes;

    public int TopicRecipeCount;

    public int TopicCommentCount;

    public boolean Gender;

    public int Id;

    public boolean IsFollowed;

    public int StreamCount;

    public int TribeCount;

    public int FollowingCount;

    public int FollowerCount;

    public String Hometown;

    public String Nickname;

    public int Level;

    public int FriendsCount;

    public String ImgAccessKey;

    public String Description;

    public int RecipeCount;

    public boolean IsBigV;
}
