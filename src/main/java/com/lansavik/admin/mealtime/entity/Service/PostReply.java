/*
 * Reply text attached to one comment through CommentId.
 */
package com.lansavik.admin.mealtime.entity.Service;

public class PostReply {

    public int CommentId;

    public String Contents;

}
