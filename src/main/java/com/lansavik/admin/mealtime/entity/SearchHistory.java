/*
 * Holds one saved search text, with a plain getter and setter.
 */
package com.lansavik.admin.mealtime.entity;

/**
 * One row of the search history table (db/DBManger): the searched text.
 */
public class SearchHistory {
    private String Title;

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }
}
