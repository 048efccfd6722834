/*
 * One voter: profile basics with level and description, plus a CreationTime string.
 */
package com.lansavik.admin.mealtime.entity.Service;

public class RecipeVoters {
    public boolean Gender;

    public String CreationTime;

    public String Description;

    public String ImgAccessKey;

    public int Id;

    public String Nickname;

    public int Level;
}
