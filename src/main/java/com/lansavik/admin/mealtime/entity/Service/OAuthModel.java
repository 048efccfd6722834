/*
 * Third-party login data: provider type and ids, avatar, nickname, access and refresh tokens, app
 * id and invitation code; OAuthRegisterModel holds the first six of these fields.
 */
package com.lansavik.admin.mealtime.entity.Service;

/**
 * 第三方授权登录实体
 */

public class OAuthModel {
    public int Gender;

    public String OAuthId;

    public int OAuthType;

    public String AvatarUrl;

    public String Nickname;

    public String UnionId;

    public String AccessToken;

    public String RefreshToken;

    public String AppId;

    public String InvitationCode;
}
