/*
 * Detailed member profile covering identity, hometown, tags, level, phone number, avatar key and
 * description, plus separate Big V, Wechat and Weibo verification flags.
 */
package com.lansavik.admin.mealtime.entity.Service;

import java.util.List;

/**
 * 用户详情
 */

public class MemberDetailsDto {
    public String Hometown;

    public List<String> Tags;

    public boolean Gender;

    public int Id;

    public boolean IsBigV;

    public boolean IsWechatVerified;

    public boolean IsWeiboVerified;

    public String Nickname;

    public int Level;

    public String PhoneNumber;

    public String ImgAccessKey;

    public String Description;
}
