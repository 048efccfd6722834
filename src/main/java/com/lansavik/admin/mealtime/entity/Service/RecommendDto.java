/*
 * A titled, tagged group whose Data list holds RecommendRecipeDto items.
 */
package com.lansavik.admin.mealtime.entity.Service;

import java.util.List;

public class RecommendDto {
    public List<RecommendRecipeDto> Data;

    public String Tag;

    public String Title;
}
