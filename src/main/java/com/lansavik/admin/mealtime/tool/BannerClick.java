package com.lansavik.admin.mealtime.tool;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.lansavik.admin.mealtime.activity.CenterActivity;
import com.lansavik.admin.mealtime.activity.CookDetailActivity;
import com.lansavik.admin.mealtime.activity.IntegralActivity;
import com.lansavik.admin.mealtime.activity.MemberShangActivity;
import com.lansavik.admin.mealtime.activity.PostDetailActivity;
import com.lansavik.admin.mealtime.activity.SceneDetailActivity;
import com.lansavik.admin.mealtime.activity.ShangChengActivity;
import com.lansavik.admin.mealtime.activity.TopinDiscussActivity;
import com.lansavik.admin.mealtime.activity.WebActivity;
import com.lansavik.admin.mealtime.entity.Service.BannerDto;

import java.util.List;

/**
 * 广告点击：按 RedirectType 打开对应页面，类型与系统通知、推送相同
 * (8、11 管理页和 14 更新不用于广告)
 */
public class BannerClick {

	public static void bannerOnClick(Context context, List<BannerDto> banners, int position) {
		BannerDto banner = banners.get(position);
		Intent intent = new Intent();
		boolean islogin = SharedPreferencesUtil.getBoolean(context, "artoken", "islogin");
		switch (banner.RedirectType) {
			case 1:	//个人积分页面
			case 6:	//中奖记录
			case 10:	//赏过的人列表
				if (!islogin) {
					StartLogin.Login(context);
					return;
				}
				intent.setClass(context, banner.RedirectType == 10 ? MemberShangActivity.class : IntegralActivity.class);
				break;
			case 2:	//场景详情
				if (banner.ObjectId == 0) {
					return;
				}
				intent.setClass(context, SceneDetailActivity.class);
				intent.putExtra("sceneId", banner.ObjectId);
				break;
			case 3:	//会员等级
				if (!islogin) {
					StartLogin.Login(context);
					return;
				}
				intent.setClass(context, WebActivity.class);
				intent.putExtra("title", "用户等级");
				intent.putExtra("web", DefaultValue.MEMBER_LV + SharedPreferencesUtil.getString(context, "artoken", "memberId"));
				break;
			case 4:	//部落主页
				if (banner.ObjectId == 0) {
					return;
				}
				DataManager.getInstance(context).setTribeId(banner.ObjectId);
				intent.setClass(context, CenterActivity.class);
				break;
			case 7:	//话题里的某个评论
				if (banner.ObjectId == 0) {
					return;
				}
				DataManager.getInstance(context).setReplayid(banner.ObjectId);
				intent.setClass(context, TopinDiscussActivity.class);
				break;
			case 9:	//帖子
			case 13:	//菜谱
				if (banner.ObjectId == 0) {
					return;
				}
				DataManager.getInstance(context).setCookId(banner.ObjectId);
				intent.setClass(context, banner.RedirectType == 13 ? CookDetailActivity.class : PostDetailActivity.class);
				break;
			case 12:	//外部链接，商城链接用ShangChengActivity打开，其余用WebActivity
				if (TextUtils.isEmpty(banner.Url)) {
					return;
				}
				if (banner.Url.contains("mall.")) {
					intent.setClass(context, ShangChengActivity.class);
				} else {
					intent.setClass(context, WebActivity.class);
					intent.putExtra("title", TextUtils.isEmpty(banner.Title) ? "查看链接" : banner.Title);
				}
				intent.putExtra("web", banner.Url);
				break;
			default:
				return;
		}
		context.startActivity(intent);
	}
}
