// Stand-in for com.umeng.socialize.bean.SHARE_MEDIA (Umeng social SDK, which no registry serves):
// the platforms the app signs in with and shares to.
package com.umeng.socialize.bean;

/**
 * The SDK's enum has many more platforms, such as QQ; only these three exist here.
 */
public enum SHARE_MEDIA {
    WEIXIN,
    WEIXIN_CIRCLE,
    SINA
}
