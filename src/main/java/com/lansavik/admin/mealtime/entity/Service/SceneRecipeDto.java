/*
 * Recipe image key, id and RecipeType; an unassigned RecipeType reads 0, which is neither
 * documented value.
 */
package com.lansavik.admin.mealtime.entity.Service;

public class SceneRecipeDto {

    /**
     * 菜谱图片key
     */
    public String  ImgAccessKey;

    /**
     * 菜谱id
     */
    public int   Id;

    /**
     * 1:平台 2:部落
     */
    public int RecipeType;
}
