/*
 * Carries one recipe entry as mutable bean state: a Tribe value, a creation time string, an id,
 * title, subject, a MemberDto, a recipe type, an image access key, view, collect and comment
 * counters, a duration, a category and sortLetters. With no declared constructor it starts empty,
 * ints at 0 and references at null, and is filled field by field through setters. Its fields match
 * CookNomalSetterDto plus sortLetters.
 */
package com.lansavik.admin.mealtime.entity;

import com.lansavik.admin.mealtime.entity.Service.DefaultDto;
import com.lansavik.admin.mealtime.entity.Service.MemberDto;

public class CookNomalPinYin {

    public DefaultDto getTribe() {
        return Tribe;
    }

    public void setTribe(DefaultDto tribe) {
        Tribe = tribe;
    }

    /**
     * Tribe and CreationTime are declared after their accessors; Java allows this, and toString
     * still prints them first.
     */
    private DefaultDto Tribe;

    public String getCreationTime() {
        return CreationTime;
    }

    public void setCreationTime(String creationTime) {
        CreationTime = creationTime;
    }

    private String CreationTime;
    private  int Id;
    private  String Title;
    private  String Subject;
    private  MemberDto Member;
    private  int RecipeType;
    private  String ImgAccessKey;
    private  int ViewCount;
    private  int CollectCount;
    /**
     * CommentCount is stored on its own; nothing in this class derives it from or checks it
     * against any comment data, and negative values are accepted.
     */
    private  int CommentCount;
    private  int Duration;
    private  String Category;
    /**
     * Set only through setSortLetters and null until then.
     */
    private String sortLetters;  //显示数据拼音的首字母


    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getSubject() {
        return Subject;
    }

    public void setSubject(String subject) {
        Subject = subject;
    }

    public MemberDto getMember() {
        return Member;
    }

    public void setMember(MemberDto member) {
        Member = member;
    }

    public int getRecipeType() {
        return RecipeType;
    }

    public void setRecipeType(int recipeType) {
        RecipeType = recipeType;
    }

    public String getImgAccessKey() {
        return ImgAccessKey;
    }

    public void setImgAccessKey(String imgAccessKey) {
        ImgAccessKey = imgAccessKey;
    }

    public int getViewCount() {
        return ViewCount;
    }

    public void setViewCount(int viewCount) {
        ViewCount = viewCount;
    }

    public int getCollectCount() {
        return CollectCount;
    }

    public void setCollectCount(int collectCount) {
        CollectCount = collectCount;
    }

    public int getCommentCount() {
        return CommentCount;
    }

    public void setCommentCount(int commentCount) {
        CommentCount = commentCount;
    }

    public int getDuration() {
        return Duration;
    }

    public void setDuration(int duration) {
        Duration = duration;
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
        // Lists all fourteen fields including sortLetters; Member and Tribe print through the
        // toString of MemberDto and DefaultDto, and a null String shows as, for example,
        // Category='null'.
        return "CookNomalPinYin{" +
                "Tribe=" + Tribe +
                ", CreationTime='" + CreationTime + '\'' +
                ", Id=" + Id +
                ", Title='" + Title + '\'' +
                ", Subject='" + Subject + '\'' +
                ", Member=" + Member +
                ", RecipeType=" + RecipeType +
                ", ImgAccessKey='" + ImgAccessKey + '\'' +
                ", ViewCount=" + ViewCount +
                ", CollectCount=" + CollectCount +
                ", CommentCount=" + CommentCount +
                ", Duration=" + Duration +
                ", Category='" + Category + '\'' +
                ", sortLetters='" + sortLetters + '\'' +
                '}';
    }
}
