/*
 * Holds one row of a cook list as plain values: an id, text fields such as title, dateline,
 * subject and two access keys, integer counters and levels, a list of integer formats, a delete
 * marker and a separate flag. An instance is built through the sixteen-argument constructor, which
 * fills every field except flag. Each getter returns the stored value as is and each setter
 * replaces it, with no checks on ranges or nulls.
 */
package com.lansavik.admin.mealtime.entity;

import java.util.List;

public class CookListDto {
    private  int Id;
    private  String Title;
    private  String Dateline;
    private  int PageView;
    private  String VideoAccessKey;
    private  int Difficulty;
    private  String Subject;
    private  String ImgAccessKey;
    private  int Duration;
    private  int Collection;
    private  int Vote;
    private  int Share;
    private  int VideoLevel;
    private  int State;
    /**
     * Format keeps the list reference it was given by the constructor or setFormat, not a copy, so
     * later changes a caller makes to that list show through getFormat and toString; a null list
     * is stored as given.
     */
    private  List<Integer> Format;
    private  boolean IsDelete;
    /**
     * flag is outside both the constructor and toString, so it keeps its default false until
     * setFlag is called, and it never appears in the printed text.
     */
    private boolean flag;

    public boolean getFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }
    /**
     * As the only declared constructor it removes Java's implicit no-argument one, so every caller
     * must supply all sixteen values in this order; flag is not among them and stays false.
     */
    public CookListDto(int id, String title, String dateline, int pageView, String videoAccessKey, int difficulty, String subject, String imgAccessKey, int duration, int collection, int vote, int share, int videoLevel, int state, List<Integer> format, boolean isDelete) {
        Id = id;
        Title = title;
        Dateline = dateline;
        PageView = pageView;
        VideoAccessKey = videoAccessKey;
        Difficulty = difficulty;
        Subject = subject;
        ImgAccessKey = imgAccessKey;
        Duration = duration;
        Collection = collection;
        Vote = vote;
        Share = share;
        VideoLevel = videoLevel;
        State = state;
        Format = format;
        IsDelete = isDelete;
    }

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

    public String getDateline() {
        return Dateline;
    }

    public void setDateline(String dateline) {
        Dateline = dateline;
    }

    public int getPageView() {
        return PageView;
    }

    public void setPageView(int pageView) {
        PageView = pageView;
    }

    public String getVideoAccessKey() {
        return VideoAccessKey;
    }

    public void setVideoAccessKey(String videoAccessKey) {
        VideoAccessKey = videoAccessKey;
    }

    public int getDifficulty() {
        return Difficulty;
    }

    public void setDifficulty(int difficulty) {
        Difficulty = difficulty;
    }

    public String getSubject() {
        return Subject;
    }

    public void setSubject(String subject) {
        Subject = subject;
    }

    public String getImgAccessKey() {
        return ImgAccessKey;
    }

    public void setImgAccessKey(String imgAccessKey) {
        ImgAccessKey = imgAccessKey;
    }

    public int getDuration() {
        return Duration;
    }

    public void setDuration(int duration) {
        Duration = duration;
    }

    public int getCollection() {
        return Collection;
    }

    public void setCollection(int collection) {
        Collection = collection;
    }

    public int getVote() {
        return Vote;
    }

    public void setVote(int vote) {
        Vote = vote;
    }

    public int getShare() {
        return Share;
    }

    public void setShare(int share) {
        Share = share;
    }

    public int getVideoLevel() {
        return VideoLevel;
    }

    public void setVideoLevel(int videoLevel) {
        VideoLevel = videoLevel;
    }

    public int getState() {
        return State;
    }

    public void setState(int state) {
        State = state;
    }

    public List<Integer> getFormat() {
        return Format;
    }

    public void setFormat(List<Integer> format) {
        Format = format;
    }

    public boolean isDelete() {
        return IsDelete;
    }

    public void setIsDelete(boolean isDelete) {
        IsDelete = isDelete;
    }

    @Override
    public String toString() {
        // Prints the sixteen constructor fields in declaration order, quoting the String ones; a
        // null title, for example, prints as Title='null', and Format prints through the list's
        // own toString, such as Format=[1, 2].
        return "CookListDto{" +
                "Id=" + Id +
                ", Title='" + Title + '\'' +
                ", Dateline='" + Dateline + '\'' +
                ", PageView=" + PageView +
                ", VideoAccessKey='" + VideoAccessKey + '\'' +
                ", Difficulty=" + Difficulty +
                ", Subject='" + Subject + '\'' +
                ", ImgAccessKey='" + ImgAccessKey + '\'' +
                ", Duration=" + Duration +
                ", Collection=" + Collection +
                ", Vote=" + Vote +
                ", Share=" + Share +
                ", VideoLevel=" + VideoLevel +
                ", State=" + State +
                ", Format=" + Format +
                ", IsDelete=" + IsDelete +
                '}';
    }
}
