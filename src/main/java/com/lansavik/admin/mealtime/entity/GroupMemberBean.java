/*
 * Holds one entry of an alphabetically grouped member list: id, avatar key, nickname, gender code
 * and the letter it is grouped under. Plain accessors only, with no checks on the values.
 */
package com.lansavik.admin.mealtime.entity;

/**
 * One row of the A–Z member lists (follows, fans, friends). Gender uses the local table's values,
 * 1 for male and 2 for female; sortLetters is the upper-case first letter of the nickname's
 * pinyin, or "#".
 */
public class GroupMemberBean {
    private int id;
    private String imgAccessKey;
    private String nickname;
    /**
     * Starts at 0 until set, which is neither 1 nor 2.
     */
    private int gender;
    /**
     * Setting it is left to the caller; until then it is null.
     */
    private String sortLetters;  //显示数据拼音的首字母

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getImgAccessKey() {
        return imgAccessKey;
    }

    public void setImgAccessKey(String imgAccessKey) {
        this.imgAccessKey = imgAccessKey;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }
}
