/*
 * Has the same first six fields as OAuthModel, without the tokens, app id or invitation code.
 */
package com.lansavik.admin.mealtime.entity.Service;

/**
 * 第三方授权实体
 */

public class OAuthRegisterModel {
    public int Gender;

    public String OAuthId;

    public int OAuthType;

    public String AvatarUrl;

    public String Nickname;

    public String UnionId;



}
