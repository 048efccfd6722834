/*
 * Serializable full recipe view that carries every PostRecipe field except Duration, plus author
 * with follow state, tribe, view, collect, comment and donate counts, donaters, flags and creation
 * time.
 */
package com.lansavik.admin.mealtime.entity.Service;

import java.io.Serializable;
import java.util.List;

/**
 * 食谱实体
 */

public class RecipeDto implements Serializable {
    public String VideoAccessKey;

    public List<String> TopicRule;

    public String ImgAccessKey;

    public int CollectCount;

    public DefaultDto Tribe;

    public boolean IsDeleted;

    public int ViewCount;

    public String Tags;

    /**
     * Member is a MemberHasFollowStatusDto, so it carries IsFollowed but not Experience.
     */
    public MemberHasFollowStatusDto Member;

    public List<RecipeMaterialDto> Materials;

    public int Id;

    public int DonateCount;

    public int Status;

    public List<MemberDto> Donaters;

    /**
     * AttributeTags, TribeTags and Tags are single strings, while TopicRule is a list.
     */
    public String AttributeTags;

    public String Subject;

    public String TribeTags;

    public boolean IsCollected;

    public List<RecipeProcedureDto> Procedures;

    public boolean IsTop;

    public boolean IsBest;

    public String Title;

    public String CreateTime;

    public int CommentCount;

    public String Attentions;

    public int RecipeType;
}
