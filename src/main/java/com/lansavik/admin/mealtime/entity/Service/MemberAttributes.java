/*
 * Personal profile attributes: a birthday string, lists of favorites, tastes and efficacies, plus
 * height, weight and job.
 */
package com.lansavik.admin.mealtime.entity.Service;

import java.util.List;

public class MemberAttributes {
    public String Birthday;

    public List<String> Favorites;

    public List<String> Tastes;

    public int Height;

    public int Weight;

    public String Job;

    public List<String> Efficacies;
}
