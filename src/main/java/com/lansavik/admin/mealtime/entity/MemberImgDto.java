/*
 * Holds a member's display data: an id, image access key, access level, nickname, level, tribe and
 * topic counts, a boolean Gender and an isChecked marker. It is built empty and filled with
 * setters; unlike the other entity classes here it declares no toString, so printing it gives
 * Object's default class-name-and-hash text.
 */
package com.lansavik.admin.mealtime.entity;

public class MemberImgDto {
    private int Id;
    private String ImgAccessKey;
    private int AccessLevel;
    private String Nickname;
    private int Level;
    private int TribeCount;
    private int TopicCount;
    private boolean Gender;

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getImgAccessKey() {
        return ImgAccessKey;
    }

    public void setImgAccessKey(String imgAccessKey) {
        ImgAccessKey = imgAccessKey;
    }

    public int getAccessLevel() {
        return AccessLevel;
    }

    public void setAccessLevel(int accessLevel) {
        AccessLevel = accessLevel;
    }

    public String getNickname() {
        return Nickname;
    }

    public void setNickname(String nickname) {
        Nickname = nickname;
    }

    public int getLevel() {
        return Level;
    }

    public void setLevel(int level) {
        Level = level;
    }

    public int getTribeCount() {
        return TribeCount;
    }

    public void setTribeCount(int tribeCount) {
        TribeCount = tribeCount;
    }

    public int getTopicCount() {
        return TopicCount;
    }

    public void setTopicCount(int topicCount) {
        TopicCount = topicCount;
    }

    public boolean isGender() {
        return Gender;
    }

    public void setGender(boolean isGender) {
        Gender = isGender;
    }
    /**
     * Starts false, the same as Java's default for a boolean field, and changes only through
     * setChecked.
     */
    private boolean isChecked = false;

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }
}
