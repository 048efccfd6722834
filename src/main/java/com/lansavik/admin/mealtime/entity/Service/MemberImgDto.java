/*
 * Serializable member summary with avatar key, access level, level, gender, and the TribeCount and
 * RepiceCount counters.
 */
package com.lansavik.admin.mealtime.entity.Service;

import java.io.Serializable;

/**
 * 只带用户预览图的头像
 */

public class MemberImgDto  implements Serializable{
    public int Id;

    public int AccessLevel;

    public String Nickname;

    public String ImgAccessKey;

    public int Level;

    public boolean Gender;

    public int TribeCount;

    public int RepiceCount;




}
