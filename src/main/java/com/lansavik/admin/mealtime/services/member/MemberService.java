/*
 * Declares the Retrofit calls for members. They cover sign-in and registration, profile and
 * password changes, follows, collections, history, notifications, points, sign-in rewards, tribes
 * and streams. Each method builds a Call that sends nothing until it is executed or enqueued.
 * Seven calls return a TokenResult: login, register, smsLogin, thridLogin, thridOauth, verified
 * and token. Of these, token takes the refresh value as a query parameter instead of a body. Paged
 * lists take page.size and page.current. The following and getfollwers lists take a lastSyncTime
 * string instead of paging.
 */
package com.lansavik.admin.mealtime.services.member;

import com.lansavik.admin.mealtime.entity.Service.ActivitiesDto;
import com.lansavik.admin.mealtime.entity.Service.BaseResult;
import com.lansavik.admin.mealtime.entity.Service.CookNormalDto;
import com.lansavik.admin.mealtime.entity.Service.FollowerDto;
import com.lansavik.admin.mealtime.entity.Service.FollowingDto;
import com.lansavik.admin.mealtime.entity.Service.GuangXiangAdmrieDto;
import com.lansavik.admin.mealtime.entity.Service.GuangXiangBangDto;
import com.lansavik.admin.mealtime.entity.Service.GuangXiangDto;
import com.lansavik.admin.mealtime.entity.Service.IdealMoneyDto;
import com.lansavik.admin.mealtime.entity.Service.IdentifyingCodeDto;
import com.lansavik.admin.mealtime.entity.Service.IntegralDto;
import com.lansavik.admin.mealtime.entity.Service.ListResult;
import com.lansavik.admin.mealtime.entity.Service.MemberAddressDto;
import com.lansavik.admin.mealtime.entity.Service.MemberAttributes;
import com.lansavik.admin.mealtime.entity.Service.MemberBriefDto;
import com.lansavik.admin.mealtime.entity.Service.MemberDetailsDto;
import com.lansavik.admin.mealtime.entity.Service.MemberHome;
import com.lansavik.admin.mealtime.entity.Service.MemberLogin;
import com.lansavik.admin.mealtime.entity.Service.MemberSmsLogin;
import com.lansavik.admin.mealtime.entity.Service.MemberStatusDto;
import com.lansavik.admin.mealtime.entity.Service.ModifyDto;
import com.lansavik.admin.mealtime.entity.Service.NotificationsDto;
import com.lansavik.admin.mealtime.entity.Service.OAuthModel;
import com.lansavik.admin.mealtime.entity.Service.OAuthRegisterModel;
import com.lansavik.admin.mealtime.entity.Service.RegisterModel;
import com.lansavik.admin.mealtime.entity.Service.ResetPassword;
import com.lansavik.admin.mealtime.entity.Service.SignDetailsDto;
import com.lansavik.admin.mealtime.entity.Service.SmsVerifiedModel;
import com.lansavik.admin.mealtime.entity.Service.StreamDto;
import com.lansavik.admin.mealtime.entity.Service.TokenResult;
import com.lansavik.admin.mealtime.entity.Service.TopicCommentViews;
import com.lansavik.admin.mealtime.entity.Service.TopicDonateViewDto;
import com.lansavik.admin.mealtime.entity.Service.TribeViewsDto;

import java.util.ArrayList;
import java.util.List;

import retrofit.Call;
import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Path;
import retrofit.http.Query;

/**
 * Primitive int and boolean query values, such as page.size or disable, are always sent. String
 * queries such as ids, lastSyncTime or type are left out when null. Path ids and types are filled
 * into the URL before sending. follow and unfollow address the same id, with POST and DELETE.
 * lastadmrie and lastweeks request the same URL and differ only in whether items are read as
 * GuangXiangAdmrieDto or GuangXiangDto. inviteTribe and jointribe send their ArrayList of integers
 * as the request body. signin posts with no body, while issignin reads the sign-in details.
 */
public interface MemberService
{

	// 我的活动
	@GET("/member/activities")
	Call<ListResult<ActivitiesDto>> activities(
			@Query("page.size") int pageSize,
			@Query("page.current") int pageCurrent
	);

	//会员属性
	@GET("/member/attributes")
	Call<MemberAttributes> attributes();

	// 会员评论
	@GET("/member/comments")
	Call<List<TopicCommentViews>> comments(
			@Query("page.size") int pageSize,
			@Query("page.current") int pageCurrent
	);

	// 删除对话盒
	@DELETE("/member/letter/{letterBox}/batch")
	Call<BaseResult> delete(
			@Path("letterBox") String letterBox,
			@Query("ids") String ids
	);

	//删除菜谱收藏
	@DELETE("/member/collect")
	Call<BaseResult> deleteCollect(
			@Query("ids") String ids
	);

	// 删除浏览记录
	@DELETE("/member/history")
	Call<BaseResult> deleteHistory(
			@Query("ids") String ids
	);

	// 删除通知
	@DELETE("/member/notifications")
	Call<BaseResult> deleteNotifications();

	// 修改收货地址
	@PUT("/member/address/{id}")
	Call<BaseResult> editAddress(
			@Path("id") int id,
			@Body MemberAddressDto addressDto
			);

	// 关注-会员(或城市或动态)
	@POST("/member/follow/{id}")
	Call<BaseResult> follow(
			@Path("id") int id
	);

	// 关注动态
	@GET("/member/following/streams")
	Call<List<StreamDto>> followStream(
			@Query("page.size") int pageSize,
			@Query("page.current") int pageCurrent
	);

	// 用户关注朋友的会员数据
	@GET("/member/following")
	Call<List<FollowingDto>> following(
			@Query("lastSyncTime") String lastSyncTime
	);

	// 好友动态
	@GET("/member/friends/streams")
	Call<List<StreamDto>> friendStreams(
			@Query("page.size") int pageSize,
			@Query("page.current") int pageCurrent
	);

	//我的菜谱收藏
	@GET("/member/{id}/collect")
	Call<List<CookNormalDto>> getCollection(
			@Path("id") int id,
			@Query("page.size") int pageSize,
			@Query("page.current") int pageCurrent
	);

	// 会员评论列表
	@GET("/member/{id}/comments")
	Call<List<TopicCommentViews>> getComments(
			@Path("id") int  id,
			@Query("page.type") int type,
			@Query("page.size") int pageSize,
			@Query("page.current") int pageCurrent);

	// 打赏列表
	@GET("/member/donates")
	Call<List<TopicDonateViewDto>> getDonates(
			 @Query("page.size") int pageSize,
			 @Query("page.current") int pageCurrent
	);

	//邀请厨房
	@GET("/member/{id}/invite")
	Call<List<GuangXiangBangDto>> getInvite(
			@Path("id") int id
	);

	//发布的菜谱收藏
	@GET("/member/{id}/recipe")
	Call<List<CookNormalDto>> getPublish(
			@Path("id") int id,
			@Query("param.type") String type,
			@Query("page.size") int pageSize,
			@Query("page.current") int pageCurrent
	);

	//用户关注我的会员数据
	@GET("/member/follower")
	Call<List<FollowerDto>> getfollwers(
			@Query("lastSyncTime") String lastSyncTime
	);

	// 浏览历史
	@GET("/member/history")
	Call<List<CookNormalDto>> history(
			@Query("page.size") int pageSize,
			@Query("page.current") int pageCurrent
	);

	// 理想金明细
	@GET("/member/idealmoney/details")
	Call<List<IdealMoneyDto>> idealmoneydetails(
			@Query("page.size") int pageSize,
			@Query("page.current") int pageCurrent
	);

	// 积理明细
	@GET("/member/integral/details")
	Call<List<IntegralDto>> integraldetails(
			@Query("page.size") int pageSize,
			@Query("page.current") int pageCurrent

	);

	// 邀请加入厨房
	@POST("/member/invite/{tribeId}")
	Call<BaseResult> inviteTribe(
			@Path("tribeId") int tribeId,
			@Body ArrayList<Integer> data
	);

	// 积分签到详情
	@GET("/member/integral/signin")
	Call<SignDetailsDto> issignin();

	// 加入厨房
	@POST("/member/tribe")
	Call<BaseResult> jointribe(
			@Body ArrayList<Integer> data
	);

	//邀请3个好友成功的广相领取兑换码情况
	@GET("/member/lastweek/ranks/{type}")
	Call<List<GuangXiangAdmrieDto>> lastadmrie(
			@Path("type") int type

	);

	//邀请3个好友成功的广相领取兑换码情况
	@GET("/member/lastweek/ranks/{type}")
	Call<List<GuangXiangDto>> lastweeks(
			@Path("type") int type

	);

	// 登录
	@POST("/member/login")
	Call<TokenResult> login(
			@Body MemberLogin memberLogin
	);

	// 会员中心数据
	@GET("/member/{id}/home")
	Call<MemberHome> memberCenterData(
			@Path("id") int id
	);

	// 会员简洁信息
	@GET("/member/{id}/summary")
	Call<MemberBriefDto> memberSummary(
			@Path("id") int id
	);

	//个人详情
	@GET("/member/details")
	Call<MemberDetailsDto> memberdetails();

	// 用户加入的厨房
	@GET("/member/{id}/tribe")
	Call<List<TribeViewsDto>> membertribe(
			@Path("id") int id,
			@Query("page.size") int pageSize,
			@Query("page.current") int pageCurrent
	);

	// 修改个人信息
	@PUT("/member/modify/{type}")
	Call<BaseResult> modify(
			@Path("type") String type,
			@Body ModifyDto modify
	);

	//修改密码
	@PUT("/member/password")
	Call<BaseResult> mypassword(
			@Body ResetPassword password
	);

	// 消息通知
	@GET("/member/notifications")
	Call<List<NotificationsDto>> notifications(
			@Query("page.size") int pageSize,
			@Query("page.current") int pageCurrent
	);

	// 第三方登陆绑定（手机号码）
	@POST("/member/oauth/verify")
	Call<BaseResult> oauthverify(
			@Body OAuthModel oAuthModel
			);

	//注册
	@POST("/member/register")
	Call<TokenResult> register(
			@Body RegisterModel registerModel
	);

	//设置消息通知
	@PUT("/member/settings/notification")
	Call<BaseResult> setNotification(
			@Query("disable") boolean disable
	);

	// 签到-保存
	@POST("/member/integral/signin")
	Call<BaseResult> signin();

	//会员手机快捷登录：验证并自动注册
	@POST("/member/sms/login")
	Call<TokenResult> smsLogin(
			@Body MemberSmsLogin smsLogin
	);

	// 用户状态相加的消息数量
	@GET("/member/status")
	Call<MemberStatusDto> status();

	// 厨房声音
	@GET("/member/{id}/streams")
	Call<List<StreamDto>> streams(
			@Path("id") int id,
			@Query("page.type") String type,
			@Query("page.size") int pageSize,
			@Query("page.current") int pageCurrent
	);

	// OAuth 快捷登录：验证并自动注册
	@POST("/member/oauth/login")
	Call<TokenResult> thridLogin(
			@Body OAuthRegisterModel oAuthRegisterModel
	);

	// 第三方登陆认证
	@POST("/member/oauth")
	Call<TokenResult> thridOauth(
			@Body OAuthModel oAuthModel
	);

	// 使用刷新标识更新 accesstoken
	@GET("/member/token")
	Call<TokenResult> token(
			@Query("refresh") String refresh
	);

	// 取关-会员(或城市或动态)
	@DELETE("/member/unfollow/{id}")
	Call<BaseResult> unfollow(
			@Path("id") int id
	);

	//验证唯一码
	@POST("/member/validate/{type}")
	Call<BaseResult> validate(
			@Path("type") String type,
			@Body IdentifyingCodeDto codeDto
	);

	// 验证手机号码
	@POST("/member/sms/verify")
	Call<TokenResult> verified(
			@Body SmsVerifiedModel smsVerifiedModel
	);
}
