/*
 * Extends BaseResult with the member id, authorization type and access token string.
 */
package com.lansavik.admin.mealtime.entity.Service;

public class TokenResult extends BaseResult {
    /**
     * 当前用户Id
     */
    public  int MemberId;
    /**
     *用户授权类型
     */
    public  int AuthorizeId;
    /**
     * 当前访问令牌
     */
    public String AccessToken;

}
