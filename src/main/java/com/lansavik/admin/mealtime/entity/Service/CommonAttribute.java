/*
 * Lists of option strings for tastes, difficulty, cook duration and cook way.
 */
package com.lansavik.admin.mealtime.entity.Service;

import java.util.List;

public class CommonAttribute {
    public List<String> Tastes;

    public List<String> Difficulty;

    public List<String> CookDuration;

    public List<String> CookWay;
}
