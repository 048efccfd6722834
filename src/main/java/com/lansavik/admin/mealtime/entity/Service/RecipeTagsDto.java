/*
 * One tags string paired with an int Type.
 */
package com.lansavik.admin.mealtime.entity.Service;

public class RecipeTagsDto {
    public String Tags;

    public int Type;
}
