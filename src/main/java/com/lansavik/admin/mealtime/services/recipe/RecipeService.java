/*
 * Declares the Retrofit client calls for recipes and their comments, replies, votes, donations,
 * reports and listings, plus recipe feeds scoped to a tribe. Each method only describes an HTTP
 * request: @Path arguments fill the URL placeholders, @Query arguments become URL parameters, and
 * @Body objects are serialized by the converter the Retrofit instance was built with. Nothing is
 * sent until the returned Call is executed or enqueued, and a Call runs once, so a retry needs
 * clone(). Paged lists send page.size and page.current, whatever the Java argument is called.
 */
package com.lansavik.admin.mealtime.services.recipe;

import com.lansavik.admin.mealtime.entity.Service.BaseResult;
import com.lansavik.admin.mealtime.entity.Service.CommentDetailsDto;
import com.lansavik.admin.mealtime.entity.Service.CookNormalDto;
import com.lansavik.admin.mealtime.entity.Service.PostComment;
import com.lansavik.admin.mealtime.entity.Service.PostDonate;
import com.lansavik.admin.mealtime.entity.Service.PostRecipe;
import com.lansavik.admin.mealtime.entity.Service.PostReply;
import com.lansavik.admin.mealtime.entity.Service.PostResult;
import com.lansavik.admin.mealtime.entity.Service.PostTopicComment;
import com.lansavik.admin.mealtime.entity.Service.RecipeDto;
import com.lansavik.admin.mealtime.entity.Service.RecipeTagsDto;
import com.lansavik.admin.mealtime.entity.Service.RecipeVoters;
import com.lansavik.admin.mealtime.entity.Service.TopicCommentsDetials;
import com.lansavik.admin.mealtime.entity.Service.TopicCommontReplyDetails;
import com.lansavik.admin.mealtime.entity.Service.TopicDonateDto;
import com.lansavik.admin.mealtime.entity.Service.TopicEveryDayDto;
import com.lansavik.admin.mealtime.entity.Service.TopicListViewDto;
import com.lansavik.admin.mealtime.entity.Service.TribeStreamsDto;

import java.util.List;

import retrofit.Call;
import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Path;
import retrofit.http.Query;

public interface RecipeService {

    @GET("/recipe/{id}")
    Call<RecipeDto> getRecipe(@Path("id") int id);

    /**
     * The PUT sends recipeData as the new recipe content and is answered with a PostResult, the
     * same type initRecipe and the comment posts return, not a BaseResult.
     */
    @PUT("/recipe/{id}")
    Call<PostResult> notifyRecipe(@Path("id")int id,@Body PostRecipe recipeData);

    @DELETE("/recipe/{id}")
    Call<BaseResult> deleteRecipe(@Path("id")int id);

    @PUT("/recipe/{id}/tags")
    Call<BaseResult> nodifytags(@Path("id") int id,@Body RecipeTagsDto tagsDto);

    /**
     * The first argument, named tye, fills the {type} segment, while size and page go out as
     * page.size and page.current.
     */
    @GET("/recipe/streams/{type}")
    Call<List<TribeStreamsDto>> mystreams(@Path("type")int tye, @Query("page.size") int size, @Query("page.current") int page);

    @GET("/recipe/comment/everyday")
    Call<List<TopicEveryDayDto>> geteveryDays(@Query("range") int range);

    /**
     * Both path segments are numbers, so this GET has the same two-segment shape as
     * /recipe/{id}/similar or /recipe/{tribeId}/bests, and only the second segment's value tells
     * them apart.
     */
    @GET("/recipe/{tribeId}/{status}")
    Call<List<TopicListViewDto>> getShield(@Path("tribeId") int tribeId,@Path("status") int status);

    /**
     * Posts with no body, so the recipe id in the path is the only input.
     */
    @POST("/recipe/{id}/collect")
    Call<BaseResult> collection(@Path("id") int id);

    @POST("/recipe/{id}/donate")
    Call<BaseResult> postDonate(@Path("id") int id,@Body PostDonate donateData);

    @DELETE("/recipe/reply/{replyId}")
    Call<BaseResult> deletereplay(@Path("replyId") int replyId);

    @POST("/recipe/reply")
    Call<BaseResult> postReplay(@Body PostReply replyData);

    @GET("/recipe/comment/{commentId}/voter")
    Call<List<RecipeVoters>> getCommentVoter(@Path("commentId") int commentId,
                                              @Query("page.size") int size,
                                              @Query("page.current") int current);

    /**
     * state is sent as the text true or false, so one call both sets and clears the mark; initTop
     * below works the same way.
     */
    @PUT("/recipe/{id}/best")
    Call<BaseResult> initBest(@Path("id") int id,@Query("state") boolean state);

    @PUT("/recipe/{id}/top")
    Call<BaseResult> initTop(@Path("id") int id,@Query("state") boolean state);

    /**
     * status is a number in the second segment, which gives this PUT the same URL shape as /tags,
     * /best and /top above.
     */
    @PUT("/recipe/{id}/{status}")
    Call<BaseResult> visberOrShild(@Path("id") int id,@Path("status") int status);


    @GET("/recipe/{id}/donater")
    Call<List<TopicDonateDto>> getDonaters(@Path("id") int id,
                                            @Query("page.size")int size,
                                            @Query("page.current") int current);
    /**
     * contents travels in the query string rather than a body, so Retrofit URL-encodes it into the
     * request line.
     */
    @POST("/recipe/{id}/report")
    Call<BaseResult> repot(@Path("id") int id,@Query("contents")String contents);

    /**
     * Unlike mystreams, this feed has no type segment; the argument siez is sent as page.size.
     */
    @GET("/recipe/streams")
    Call<List<TribeStreamsDto>> streams(@Query("page.size") int siez, @Query("page.current") int current);

    @POST("/recipe/comment")
    Call<PostResult> postcomment(@Body PostComment commentData);

    /**
     * Same response type as postcomment but a separate endpoint and body type.
     */
    @POST("/recipe/topic/comment")
    Call<PostResult> postTopic(@Body PostTopicComment topiComment);

    @GET("/recipe/{id}/similar")
    Call<List<CookNormalDto>> cookSimilar(@Path("id") int id,@Query("page.size") int size,
                                          @Query("page.current") int current);

    /**
     * type and keyword go out as page.type and page.keyword next to the paging pair.
     */
    @GET("/recipe/find")
    Call<List<CookNormalDto>> findResult(@Query("page.type") String type, @Query("page.keyword") String keyword
            , @Query("page.size") int size, @Query("page.current") int current);

    @GET("/recipe/flavour")
    Call<List<CookNormalDto>> flavour(@Query("page.size") int size, @Query("page.current") int current);

    @GET("/recipe/material")
    Call<List<CookNormalDto>> materialResult(@Query("page.keyword") String keyword, @Query("page.size") int size,
                                             @Query("page.current") int current);

    /**
     * The argument siez is the page size and is sent as page.size.
     */
    @GET("/recipe/tags")
    Call<List<CookNormalDto>> tagResult(@Query("page.keyword") String keyword, @Query("page.size") int siez,
                                        @Query("page.current") int current);

    @GET("/recipe/rank")
    Call<List<TopicListViewDto>> rank(@Query("page.size") int size,@Query("page.current") int current);

    /**
     * Despite its name, page is sent as page.size, and current carries the page index;
     * tribelatests and tribehots below follow the same mapping.
     */
    @GET("/recipe/{tribeId}/bests")
    Call<List<TribeStreamsDto>> tribebests(@Path("tribeId") int tribeId,
                                            @Query("page.type") String type,
                                            @Query("page.size") int page,
                                            @Query("page.current") int current);

    @GET("/recipe/{tribeId}/latests")
    Call<List<TribeStreamsDto>> tribelatests(@Path("tribeId") int tribeId,
                                              @Query("page.size") int page,
                                              @Query("page.current") int current);

    @GET("/recipe/{tribeId}/hots")
    Call<List<TribeStreamsDto>> tribehots(@Path("tribeId") int tribeId,
                                           @Query("page.size") int page,
                                           @Query("page.current") int current);


    /**
     * A GET answered with a PostResult; the numeric type segment and the tribeId query value are
     * its only inputs.
     */
    @GET("/recipe/init/{type}")
    Call<PostResult> initRecipe(@Path("type") int type, @Query("tribeId") int tribeId);

    /**
     * type is a string query filter, and pageid is sent as page.size rather than as a page number.
     */
    @GET("/recipe/{id}/comment")
    Call<List<TopicCommentsDetials>> comments(@Path("id") int id,
                                              @Query("type") String type,
                                              @Query("page.size") int pageid,
                                              @Query("page.current") int current);

    @POST("/recipe/comment/{commentId}/vote")
    Call<BaseResult> commnetvote(@Path("commentId") int commentId);

    /**
     * pageid is the page size, sent as page.size.
     */
    @GET("/recipe/comment/{commentId}/reply")
    Call<List<TopicCommontReplyDetails>> replays(@Path("commentId") int commentId,
                                                 @Query("page.size") int pageid,
                                                 @Query("page.current") int current);

    /**
     * Like repot, but under the comment report path; contents is again a URL-encoded query value.
     */
    @POST("/recipe/{id}/comment/report")
    Call<BaseResult> reportComment(@Path("id") int id,@Query("contents") String contents);

    /**
     * Returns a single CommentDetailsDto for one comment id, not a list.
     */
    @GET("/recipe/comment/{commentId}")
    Call<CommentDetailsDto> replayshead(@Path("commentId") int commentId);

    /**
     * id here is a comment id, placed under the comment path, not a recipe id.
     */
    @DELETE("/recipe/comment/{id}")
    Call<BaseResult> deleteComent(@Path("id") int id);


}
