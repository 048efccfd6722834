/*
 * A titled group whose Data list holds the TribeViewsDto items under that title.
 */
package com.lansavik.admin.mealtime.entity.Service;

import java.util.List;

/**
 * 类型和内容
 */

public class IndexTribeDto {
    public String Title;
    public List<TribeViewsDto> Data;
}
