/*
 * Holds one tribe as returned in list results, together with the user's relation to it. The public
 * fields mirror the server's names; only the selection mark has accessors.
 */
package com.lansavik.admin.mealtime.entity.Service;

/**
 * One tribe in a list (my tribes, rankings, search results, a member's tribes).
 */
public class TribeViewsDto {
    /**
     * 部落Id
     */
    public int Id;
    /**
     * 部落名称
     */
    public String Name;
    /**
     *部落图标
     */
    public String ImgAccessKey;
    /**
     * 摘要描述
     */
    public String Summary;
    /**
     * 部落成员数量
     */
    public int MemberCount;
    /**
     * 话题数量
     */
    public int TopicCount;
    /**
     *在线人数
     */
    public int OnlineCount;
    /**
     * 未读数量
     */
    public int UnreadCount;
    /**
     * 加入状态 0-未加入，1-正在审核，3-已加入
     */
    public int Status;
    /**
     * 部落的状态 1-公开，2-私有，3-冻结
     */
    public int TribeStatus;
    /**
     * 我在部落中的权限 1-创建者，2-管理员，3-成员
     */
    public int AccessLevel;

    /**
     * Selection mark of a tile; kept on the client only.
     */
    private transient boolean isChecked;

    /**
     * Because the field is transient, Java serialization leaves it out and it starts false on a
     * restored object.
     */
    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }
}
