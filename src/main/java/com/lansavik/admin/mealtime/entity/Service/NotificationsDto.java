/*
 * One notification with a read flag, type, message and time, plus a RedirectType with Url and
 * ObjectId targets, as in BannerDto.
 */
package com.lansavik.admin.mealtime.entity.Service;

public class NotificationsDto {
    public boolean IsRead;

    public int Id;

    public int ObjectId;

    public String Url;

    public int RedirectType;

    public String CreationTime;

    public String Message;

    public int NotificationType;
}
