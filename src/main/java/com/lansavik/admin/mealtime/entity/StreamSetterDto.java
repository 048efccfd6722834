/*
 * Holds the same stream entry fields as StreamDtoPinYin, without sortLetters: ids, stream type,
 * creation time, a MemberDto, title, a RecipeStreamDto, comment strings and their count, status
 * and category. Instances start empty from the implicit no-argument constructor and are filled
 * with setters that store their arguments unchanged.
 */
package com.lansavik.admin.mealtime.entity;

import com.lansavik.admin.mealtime.entity.Service.MemberDto;
import com.lansavik.admin.mealtime.entity.Service.RecipeStreamDto;

import java.util.List;

public class StreamSetterDto {
    private  int Id;
    private  int StreamType;
    private  int ObjectId;
    private  String CreationTime;
    private  MemberDto Member;
    private  String Title;
    private  RecipeStreamDto Recipe;
    /**
     * Stores the caller's list reference, so changes to that list after setComments are visible
     * through getComments and toString.
     */
    private  List<String> Comments;
    /**
     * Not derived from Comments; a caller must set it separately, and nothing checks that it
     * matches the list's size.
     */
    private  int CommentCount;
    /**
     * Status, like StreamType, is a plain int with no range check; any value is accepted, and an
     * unset entry reads 0.
     */
    private  int Status;
    private  String Category;

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public int getStreamType() {
        return StreamType;
    }

    public void setStreamType(int streamType) {
        StreamType = streamType;
    }

    public int getObjectId() {
        return ObjectId;
    }

    public void setObjectId(int objectId) {
        ObjectId = objectId;
    }

    public String getCreationTime() {
        return CreationTime;
    }

    public void setCreationTime(String creationTime) {
        CreationTime = creationTime;
    }

    public MemberDto getMember() {
        return Member;
    }

    public void setMember(MemberDto member) {
        Member = member;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public RecipeStreamDto getRecipe() {
        return Recipe;
    }

    public void setRecipe(RecipeStreamDto recipe) {
        Recipe = recipe;
    }

    public List<String> getComments() {
        return Comments;
    }

    public void setComments(List<String> comments) {
        Comments = comments;
    }

    public int getCommentCount() {
        return CommentCount;
    }

    public void setCommentCount(int commentCount) {
        CommentCount = commentCount;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }

    public String getCategory() {
        return Category;
    }

    public void setCategory(String category) {
        Category = category;
    }

    @Override
    public String toString() {
        // Prints eleven fields in declaration order; a fresh instance shows Id=0, StreamType=0,
        // Member=null, Comments=null and Title='null'.
        return "StreamSetterDto{" +
                "Id=" + Id +
                ", StreamType=" + StreamType +
                ", ObjectId=" + ObjectId +
                ", CreationTime='" + CreationTime + '\'' +
                ", Member=" + Member +
                ", Title='" + Title + '\'' +
                ", Recipe=" + Recipe +
                ", Comments=" + Comments +
                ", CommentCount=" + CommentCount +
                ", Status=" + Status +
                ", Category='" + Category + '\'' +
                '}';
    }
}
