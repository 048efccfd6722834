/*
 * Holds the same recipe entry fields as CookNomalPinYin, without sortLetters: a Tribe value,
 * creation time, id, title, subject, a MemberDto, recipe type, image key, counters, duration and
 * category. It is built empty through the implicit no-argument constructor and filled with
 * setters; each setter stores its argument unchanged and each getter returns it, so ints read 0
 * and references null until set.
 */
package com.lansavik.admin.mealtime.entity;

import com.lansavik.admin.mealtime.entity.Service.DefaultDto;
import com.lansavik.admin.mealtime.entity.Service.MemberDto;

public class CookNomalSetterDto {

    public DefaultDto getTribe() {
        return Tribe;
    }

    public void setTribe(DefaultDto tribe) {
        Tribe = tribe;
    }

    /**
     * Declared after its accessors, like CreationTime below; Java resolves fields regardless of
     * their position in the class.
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
     * No link is kept between CommentCount, ViewCount or CollectCount and any other state; callers
     * set each count directly, and negative values pass without a check.
     */
    private  int CommentCount;
    private  int Duration;
    private  String Category;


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

    @Override
    public String toString() {
        // Prints all thirteen fields in a fixed order, with String values wrapped in single
        // quotes; an unset Id prints as Id=0 and an unset Title as Title='null'.
        return "CookNomalSetterDto{" +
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
                '}';
    }
}
