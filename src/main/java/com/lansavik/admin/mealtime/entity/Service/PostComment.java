/*
 * Comment text aimed at one recipe through RecipeId.
 */
package com.lansavik.admin.mealtime.entity.Service;

public class PostComment {
    public int RecipeId;

    public String Contents;
}
