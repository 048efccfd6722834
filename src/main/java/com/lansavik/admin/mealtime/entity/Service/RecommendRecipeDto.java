/*
 * Brief recipe entry with id, type, title, subject and image key.
 */
package com.lansavik.admin.mealtime.entity.Service;

public class RecommendRecipeDto {
    public String Subject;

    public int Id;

    public int RecipeType;

    public String ImgAccessKey;

    public String Title;
}
