/*
 * Serializable recipe submission: title, subject, image and video keys, duration, status, tags and
 * attention notes, along with ordered procedure steps and material entries.
 */
package com.lansavik.admin.mealtime.entity.Service;

import java.io.Serializable;
import java.util.List;

public class PostRecipe implements Serializable {
    /**
     * AttributeTags, TribeTags and Tags are single strings here, not lists.
     */
    public String AttributeTags;

    /**
     * A List keeps insertion order, so the order of the steps follows the Procedures list as
     * given.
     */
    public List<RecipeProcedureDto> Procedures;

    public int Id;

    public String Title;

    public List<String> TopicRule;

    public int Duration;

    public String ImgAccessKey;

    public String Subject;

    public String TribeTags;

    public int Status;

    public String Tags;

    public List<RecipeMaterialDto> Materials;

    public String VideoAccessKey;

    public String Attentions;
}
