/*
 * Declares one Retrofit GET call that returns topic summaries as lists of MapDto, grouped under
 * keys.
 */
package com.lansavik.admin.mealtime.services.forum;

import com.lansavik.admin.mealtime.entity.Service.MapDto;

import java.util.List;
import java.util.Map;

import retrofit.Call;
import retrofit.http.GET;

public interface ForumService
{

	//最新话题总数
	@GET("/forum/topic/summary")
	Call<Map<Object,List<MapDto>>> summary();
	
}
