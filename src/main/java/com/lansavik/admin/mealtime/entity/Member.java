/*
 * Holds one member row as read from or written to a local table, with plain accessors and no
 * validation.
 */
package com.lansavik.admin.mealtime.entity;

/**
 * One row of the local fans, follows or friends table (Memberid, ImgAccessKey, Nickname,
 * Gender).
 */
public class Member {
    /**
     * Starts at 0 until set.
     */
    private int Id;
    private String ImgAccessKey;
    private String Nickname;
    /**
     * 1 when the server's boolean Gender is true, otherwise 2.
     */
    private int Gender;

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

    public String getNickname() {
        return Nickname;
    }

    public void setNickname(String nickname) {
        Nickname = nickname;
    }

    public int getGender() {
        return Gender;
    }

    public void setGender(int gender) {
        Gender = gender;
    }
}
