/*
 * Pairs a title with a list of theme entries.
 */
package com.lansavik.admin.mealtime.entity.Service;

import java.util.List;

public class ThemeIndexDto {

    /**
     * 标题
     */
    public  String Title;

    /**
     * Null until a caller assigns a list.
     */
    public List<ThemeInfoDto>  Data;
}
