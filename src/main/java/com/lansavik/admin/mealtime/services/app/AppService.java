/*
 * Declares one Retrofit GET call that fetches the app settings as an AppSettingInfo.
 */
package com.lansavik.admin.mealtime.services.app;

import com.lansavik.admin.mealtime.entity.Service.AppSettingInfo;

import retrofit.Call;
import retrofit.http.GET;

public interface AppService{

	// 获取APP配置项
	@GET("/app/setting")
	Call<AppSettingInfo> config();

}
