/*
 * Declares Retrofit calls for shared endpoints: banners, key-driven configuration lists, enums,
 * feedback, SMS codes, search keywords, scene details, props and image upload. Each method only
 * builds a Call, and the request goes out when the caller executes or enqueues it. The response
 * body is then converted into the declared return type. Several methods share one URL template and
 * differ only in the type they read the response into, so the caller must pick the method that
 * matches the data behind a given key.
 */
package com.lansavik.admin.mealtime.services.common;

import com.lansavik.admin.mealtime.entity.Service.BannerDto;
import com.lansavik.admin.mealtime.entity.Service.BaseResult;
import com.lansavik.admin.mealtime.entity.Service.CallkeyIndex;
import com.lansavik.admin.mealtime.entity.Service.CommonAttribute;
import com.lansavik.admin.mealtime.entity.Service.CommonConfig;
import com.lansavik.admin.mealtime.entity.Service.FeedbackDto;
import com.lansavik.admin.mealtime.entity.Service.KeyValDto;
import com.lansavik.admin.mealtime.entity.Service.KeywordDto;
import com.lansavik.admin.mealtime.entity.Service.ModelResult;
import com.lansavik.admin.mealtime.entity.Service.NewDto;
import com.lansavik.admin.mealtime.entity.Service.PropsConfigDto;
import com.lansavik.admin.mealtime.entity.Service.SceneDetailsDto;
import com.squareup.okhttp.RequestBody;

import java.util.List;
import java.util.Map;

import retrofit.Call;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.PartMap;
import retrofit.http.Path;
import retrofit.http.Query;

/**
 * bannerLocation and banners hit the same path, but bannerLocation also sends recipeId and
 * tribeId. Because these are primitive ints, they are always added to the query, for example as 0
 * when the caller has no recipe. The four methods on /common/{callKey} put the key string into the
 * path with URL encoding. uploadImage sends a multipart body in which each map entry becomes one
 * part named by its key. code posts the number and type as path segments and sends no body.
 */
public interface CommonService
{

	// 配置化公共API：新版本幅集合
	@GET("/common/banner/{location}/{number}")
	Call<List<BannerDto>> bannerLocation(
			@Path("location") int location,
			@Path("number") int number,
			@Query("recipeId") int recipeId,
			@Query("tribeId") int tribeId,
			@Query("network") String network
	);

	// 配置化公共API：版本幅集合
	@GET("/common/banner/{location}/{number}")
	Call<List<BannerDto>> banners(
			@Path("location") int location,
			@Path("number") int number,
			@Query("network") String network
	);

	// 配置化公共API：导航集合
	@GET("/common/{callKey}")
	Call<List<NewDto>> callKey(
			@Path("callKey") String callKey
	);

	// 配置化公共API：根据回调键获取回调键
	@GET("/common/{callKey}")
	Call<CallkeyIndex> callKeyIndex(
			@Path("callKey") String callKey
	);

	// 短信验证码
	@POST("/common/sms/{number}/{type}")
	Call<BaseResult> code(
			@Path("number") String number,
			@Path("type") String type
	);

	// 配置化公共API：常用配置
	@GET("/common/{callKey}")
	Call<List<CommonConfig>> commonconfig(
			@Path("callKey") String callKey
	);

	// 配置化公共API：枚举集合
	@GET("/common/enums/{key}")
	Call<ModelResult<List<KeyValDto>>> enums(
			@Path("key") String key
	);

	// 配置化公共API：反馈选项集合
	@GET("/common/{callKey}")
	Call<List<FeedbackDto>> feedBackOptions(
			@Path("callKey") String callKey
	);

	// 意见反馈
	@POST("/common/feedback")
	Call<BaseResult> feedback(
			@Body FeedbackDto data
	);

	// 获取公共模块枚举类型
	@GET("/common/attributes")
	Call<CommonAttribute> getAttributes();

	// 步骤和厨具选择条目
	@GET("/common/props")
	Call<List<PropsConfigDto>> getProps(
			@Query("recipeId") int recipeId
	);

	// 扫一扫
	@GET("/common/scene/{id}")
	Call<SceneDetailsDto> getSceneDetail(
			@Path("id") int id
	);

	// 配置化公共API：热门搜索
	@GET("/common/hotkey/{number}")
	Call<List<KeywordDto>> hotkey(
			@Path("number") int number
	);

	// 配置化公共API：搜索建议
	@GET("/common/suggestion/{number}")
	Call<List<KeywordDto>> suggestions(
			@Path("number") int number,
			@Query("keyword") String keyword
	);

	// 图片上传--公共方法
	@Multipart
	@POST("/common/upload/{type}")
	Call<List<String>> uploadImage(
			@Path("type") String type,
			@PartMap Map<String, RequestBody> map
	);

}
