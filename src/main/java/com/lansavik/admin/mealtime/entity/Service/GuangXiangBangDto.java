package com.lansavik.admin.mealtime.entity.Service;

//流量榜/创作榜 实体类
public class GuangXiangBangDto{

    //主键
    public int Id;
    //昵称
    public String Nickname;
    //用户预览图秘钥
    public String ImgAccessKey;
    //分享者类型
    public int SharerEnum;
    //用户的等级
    public int SharerLevel;
    //数据邀请量
    public int InvitePlatform;

}
