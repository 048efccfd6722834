package com.lansavik.admin.mealtime.entity.Service;

/**
 * 光厨列表
 */
public class GuangXiangAdmrieDto {
    //主键
    public int Id;
    //昵称
    public String Nickname;
    //用户预览图秘钥
    public String ImgAccessKey;
    //性别,true男，false女
    public boolean Gender;
    //数据值
    public float Value;
    //描述
    public String Description;
    //等级
    public int Level;
    //是否已关注
    public boolean IsFollowed;
    //发表的菜谱数量数量
    public int CookbookCount;
    //发表的话题数量
    public int TopicCount;
    //发表的视频数量
    public int VideoCount;
    //经验
    public int Experience;
}
