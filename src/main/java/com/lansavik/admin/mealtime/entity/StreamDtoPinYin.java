/*
 * Holds one stream entry: an id, stream type, object id, creation time, a MemberDto, title, a
 * RecipeStreamDto, a list of comment strings, a comment count, a status, a category and
 * sortLetters. It is created empty and filled with setters, and getters hand back exactly what was
 * stored. Its fields match StreamSetterDto plus sortLetters.
 */
package com.lansavik.admin.mealtime.entity;

import com.lansavik.admin.mealtime.entity.Service.MemberDto;
import com.lansavik.admin.mealtime.entity.Service.RecipeStreamDto;

import java.util.List;

public class StreamDtoPinYin {
    private  int Id;
    private  int StreamType;
    private  int ObjectId;
    private  String CreationTime;
    private  MemberDto Member;
    private  String Title;
    private  RecipeStreamDto Recipe;
    /**
     * Comments holds the list reference passed to setComments, not a copy, so a caller's later
     * edits to that list show through getComments and toString.
     */
    private  List<String> Comments;
    /**
     * Set independently and not kept equal to Comments.size(); a list of three strings may sit
     * beside any count, including 0.
     */
    private  int CommentCount;
    private  int Status;
    private  String Category;
    /**
     * Null until setSortLetters is called.
     */
    private String sortLetters;  //显示数据拼音的首字母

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

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    @Override
    public String toString() {
        // Prints all twelve fields; Comments prints through the list's toString, such as
        // Comments=[a, b], and Recipe and Member through their own classes' toString.
        return "StreamDtoPinYin{" +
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
                ", sortLetters='" + sortLetters + '\'' +
                '}';
    }
}
