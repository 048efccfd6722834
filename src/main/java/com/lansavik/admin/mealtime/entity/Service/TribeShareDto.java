/*
 * Sharing state for one tribe: id, name, image key, the member's access level, a status int and
 * whether it was shared already.
 */
package com.lansavik.admin.mealtime.entity.Service;

public class TribeShareDto {

    /**
     * 当前部落Id
     */
    public int Id;

    /**
     * 部落名称
     */
    public String Name;

    /**
     * 部落图片
     */
    public String ImgAccessKey;

    /**
     * 当前成员的权限
     */
    public int AccessLevel;

    /**
     * 返回部落的状态
     *
     */
    public int Status;

    /**
     * 是否已经分享过
     */
    public boolean IsShared;
}
