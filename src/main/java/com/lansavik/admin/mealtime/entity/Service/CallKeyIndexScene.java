/*
 * Scene held by CallkeyIndex, with its creator as a CallIndexMember, a recommend flag and a recipe
 * count.
 */
package com.lansavik.admin.mealtime.entity.Service;

public class CallKeyIndexScene {
    public String Description;

    public CallIndexMember Member;

    public int Id;

    public String ImgAccessKey;

    public boolean IsRecommend;

    public int RecipeCount;

    public String Title;
}
