/*
 * Tribe settings of two int levels and a review flag, defaulting to 0 and false.
 */
package com.lansavik.admin.mealtime.entity.Service;

public class TribeSettings {
    /**
     * 部落等级
     */
    public int AccessLevel;
    /**
     * 推送等级
     */
    public int PushRange;
    /**
     *是否审核
     */
    public boolean IsNeedReview;
}
