/*
 * Donation summary for one topic: donor count, float amount and integral count.
 */
package com.lansavik.admin.mealtime.entity.Service;

public class TopicDonateViewDto {

    /**
     * 主题Id
     */
    public int Id;
    /**
     *标题
     */
    public String Title;
    /**
     *用户打赏数
     */
    public int DonateVoteCount;
    /**
     * 当前打赏额
     */
    public float DonateIdealMoney;

    /**
     * 使用积分数
     */
    public int DonateIntegralCount;

    /**
     * Creation time kept as a String; nothing in this class parses or formats it.
     */
    public String CreationTime;
}
