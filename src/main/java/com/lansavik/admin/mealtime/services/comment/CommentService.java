/*
 * Declares Retrofit calls to list comments, post a message and post a reply. Each method returns a
 * Call that sends nothing until the caller executes or enqueues it.
 */
package com.lansavik.admin.mealtime.services.comment;

import com.lansavik.admin.mealtime.entity.Service.BaseResult;
import com.lansavik.admin.mealtime.entity.Service.CommentListDto;
import com.lansavik.admin.mealtime.entity.Service.ListResult;
import com.lansavik.admin.mealtime.entity.Service.PostComment;
import com.lansavik.admin.mealtime.entity.Service.PostResult;
import com.lansavik.admin.mealtime.entity.Service.ReplyDto;

import retrofit.Call;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;

/**
 * The list call puts cookId into the path and always sends type, size and current, since primitive
 * ints can never be null. A null keyword is left out of the query.
 */
public interface CommentService {

	// 评论列表
	@GET("/comment/{cookId}")
	Call<ListResult<CommentListDto>> comment(
			@Path("cookId") int cookId,
			@Query("page.keyword") String keyword,
			@Query("page.type") int type,
			@Query("page.size") int pageSize,
			@Query("page.current") int pageCurrent
	);

	// 留言
	@POST("/comment/message")
	Call<PostResult> message(
			@Body PostComment data
	);

	// 回复
	@POST("/comment/reply")
	Call<BaseResult> reply(
			@Body ReplyDto data
	);
}
