/*
 * Search keyword with id and name, a Sort order value and a State code.
 */
package com.lansavik.admin.mealtime.entity.Service;

/**
 * 首页搜索词语
 */

public class KeywordDto {
    public int Id;
    public String Name;
    public int Sort;
    public int State;
}
