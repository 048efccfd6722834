package com.lansavik.admin.mealtime.entity.Service;

import java.util.List;

/**
 * 我的厨房-我的菜谱实体类
 */

public class CookListDto {
    public int Id;
    //菜谱标题
    public String Title;
    //主题
    public String Subject;
    //难度
    public int Difficulty;
    //口味
    public List<String> Taste;
    //预计耗时，1：5分钟以内；2：10分钟左右；3：20分钟左右；4：半小时左右；5：超过半小时
    public int Duration;
    //视频秘钥
    public String VideoAccessKey;
    //图片秘钥
    public String ImgAccessKey;
    //视频分析等级(-1:识别失败 0:未识别 1.已识别（标准码率）2.已识别（高码率）)
    public int VideoLevel;
    //创建时间
    public String Dateline;
    //点赞数
    public int Vote;
    //收藏数
    public int Collection;
    //发表贴子数
    public int Posts;
    //评论数
    public int PostView;
    //被浏览次数
    public int PageView;
    //被分享次数
    public int Share;
    //可用状态 1.正常 -1.待审核 -2.审核不通过
    public int State;
    //是否已经删除
    public boolean IsDeleted;
    //否点赞过
    public boolean IsVote;
    //烹饪时间
    public String TakeTime;
}
