/*
 * One donation record that joins user profile fields (nickname, level, experience, gender,
 * description, image key) with gift fields (count, integral, prop name, type, time). IdealMoney is
 * a float, so amounts are held in binary floating point and a value such as 0.1 is not stored
 * exactly.
 */
package com.lansavik.admin.mealtime.entity.Service;

public class TopicDonateDto {
    /**
     * 用户ID
     */
    public int Id;
    /**
     *访问路径
     */
    public String ImgAccessKey;
    /**
     * 打赏
     */
    public int Number;
    /**
     * 描述
     */
    public String Description;

    /**
     *昵称
     */
    public String Nickname;

    /**
     * 用户经验
     */
    public int Experience;

    /**
     *用户等级
     */
    public int Level;

    /**
     *用户性别
     */
    public boolean Gender;

    /**
     * 礼物的经验
     */

    public int Integral;

    /**
     * 礼物名字
     */

    public String PropsName;

    /**
     * 创建时间
     */
    public String CreationTime;

    /**
     * 打赏类型
     */
    public int Type;


    /**
     * 用户花费的代币
     */
    public float IdealMoney;
}
