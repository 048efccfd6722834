/*
 * A recipe id with a list of TopicCommentBase items as its contents.
 */
package com.lansavik.admin.mealtime.entity.Service;

import java.util.List;

public class PostTopicComment {
    public List<TopicCommentBase> Contents;

    public int RecipeId;
}
