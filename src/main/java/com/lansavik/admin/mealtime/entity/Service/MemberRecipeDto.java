/*
 * Refers to one topic by its id and type, with the topic's title and its tribe's title.
 */
package com.lansavik.admin.mealtime.entity.Service;

public class MemberRecipeDto {
    public int TopicId;

    public int TopicType;

    public String TribeTitle;

    public String Title;
}
