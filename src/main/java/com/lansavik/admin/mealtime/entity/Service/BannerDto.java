/*
 * Describes one banner's display data, plus a RedirectType with Url and ObjectId as its target.
 */
package com.lansavik.admin.mealtime.entity.Service;

/**
 * 轮播图
 */

public class BannerDto {
    public String Title;

    public String ImgAccessKey;

    public boolean isVisisber;

    public String Url;

    public int RedirectType;

    public int ObjectId;
}
