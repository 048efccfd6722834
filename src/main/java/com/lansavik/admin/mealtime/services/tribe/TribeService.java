/*
 * Declares the Retrofit client calls for tribes: creating and editing them, listing and searching,
 * membership, invites, managers, settings and share data. Each Call only describes a request and
 * runs when executed or enqueued. Four member-list methods hit the same /tribe/{tribeId}/members
 * path and differ only in which optional filters they send, so a caller picks the variant that
 * matches the filters it has. Paged calls send page.size and page.current whatever their Java
 * argument names are.
 */
package com.lansavik.admin.mealtime.services.tribe;

import com.lansavik.admin.mealtime.entity.Service.Access;
import com.lansavik.admin.mealtime.entity.Service.BaseResult;
import com.lansavik.admin.mealtime.entity.Service.MemberImgDto;
import com.lansavik.admin.mealtime.entity.Service.PostResult;
import com.lansavik.admin.mealtime.entity.Service.TribeDetailsDto;
import com.lansavik.admin.mealtime.entity.Service.TribeDto;
import com.lansavik.admin.mealtime.entity.Service.TribeFunsDto;
import com.lansavik.admin.mealtime.entity.Service.TribeIndex;
import com.lansavik.admin.mealtime.entity.Service.TribeSettings;
import com.lansavik.admin.mealtime.entity.Service.TribeShareDto;
import com.lansavik.admin.mealtime.entity.Service.TribeViewsDto;
import com.lansavik.admin.mealtime.entity.Service.WeekTribe;

import java.util.List;

import retrofit.Call;
import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Path;
import retrofit.http.Query;

public interface TribeService {

    /**
     * Creates a tribe from the TribeDto body; modifyTribe sends the same body type with a PUT on
     * the tribe's own path.
     */
    @POST("/tribe")
    Call<PostResult> posttribe(@Body TribeDto tribe);

    @GET("/tribe")
    Call<List<TribeViewsDto>> gettribe(@Query("page.size") int size,
                                       @Query("page.current") int current);

    @GET("/tribe/index")
    Call<TribeIndex> tribeIndex();

    @GET("/tribe/recommends")
    Call<List<TribeViewsDto>> recomendTribes(@Query("page.size") int size, @Query("page.current") int current);

    @GET("/tribe/ranks")
    Call<List<TribeViewsDto>> rankstribe(@Query("page.size") int size,@Query("page.current") int current);

    /**
     * Takes no paging arguments, unlike the ranks list above.
     */
    @GET("/tribe/lastweek/ranks")
    Call<List<WeekTribe>> getweektribes();


    /**
     * key is sent as page.keyword next to the paging pair.
     */
    @GET("/tribe/search")
    Call<List<TribeViewsDto>> searchtribe(@Query("page.keyword") String key,
                                          @Query("page.size")  int pagesize,
                                          @Query("page.current")  int pagecurrent);


    /**
     * ids carries all target ids in one query value that the caller builds; setting goes out as
     * the text true or false.
     */
    @PUT("/tribe/{tribeId}/collaboration")
    Call<BaseResult> setmanager(@Path("tribeId") int tribeId, @Query("ids") String ids, @Query("setting") boolean setting);

    @GET("/tribe/{tribeId}/settings")
    Call<TribeSettings> getsettings(@Path("tribeId") int tribeId);

    /**
     * The URL placeholder is named topicId but is filled from the tribeId argument.
     */
    @GET("/tribe/{topicId}/share")
    Call<List<TribeShareDto>> sharetribe(@Path("topicId") int tribeId);



    /**
     * A PUT with no body; the tribe id is the only input, as with quit below.
     */
    @PUT("/tribe/{tribeId}/join")
    Call<BaseResult> join(@Path("tribeId") int id);

    @GET("/tribe/{tribeId}")
    Call<TribeDetailsDto> tribedetail(@Path("tribeId") int id);


    /**
     * Sends both the accessLevel and status filters; Retrofit leaves out a query parameter whose
     * value is null.
     */
    @GET("/tribe/{tribeId}/members")
    Call<List<MemberImgDto>> tribemembersall(@Path("tribeId") int tribeId,
                                             @Query("page.accessLevel") String accessLevel,
                                             @Query("page.status") String status,
                                             @Query("page.size") int pageId,
                                             @Query("page.current") int current);

    /**
     * Same path with only the status filter.
     */
    @GET("/tribe/{tribeId}/members")
    Call<List<MemberImgDto>> tribemembersnolever(@Path("tribeId") int tribeId,
                                                 @Query("page.status") String status,
                                                 @Query("page.size") int pageId,
                                                 @Query("page.current") int current);

    /**
     * Same path with only the accessLevel filter.
     */
    @GET("/tribe/{tribeId}/members")
    Call<List<MemberImgDto>> tribemembersnosattus(@Path("tribeId") int tribeId,
                                                  @Query("page.accessLevel") String accessLevel,
                                                  @Query("page.size") int pageId,
                                                  @Query("page.current") int current);

    /**
     * Same path with no filter, only the paging pair.
     */
    @GET("/tribe/{tribeId}/members")
    Call<List<MemberImgDto>> tribemembers(@Path("tribeId") int tribeId,
                                          @Query("page.size") int pageId,
                                          @Query("page.current") int current);



    @PUT("/tribe/{tribeId}/quit")
    Call<BaseResult> quit(@Path("tribeId") int id);


    /**
     * The state argument is sent under the query name status.
     */
    @PUT("/tribe/{tribeId}/member/{memberId}")
    Call<BaseResult> memberstate(@Path("tribeId") int tribeId,
                                          @Path("memberId") int memberId,
                                          @Query("status") int state);



    @GET("/tribe/{tribeId}/access")
    Call<Access> tribeaccess(@Path("tribeId") int tribeId);



    /**
     * type is a numeric path segment here, not a query value.
     */
    @GET("/tribe/{tribeId}/invites/{type}")
    Call<List<MemberImgDto>> invites(@Path("tribeId") int tribeId,
                                     @Path("type") int type,
                                     @Query("page.size") int size,
                                     @Query("page.current") int current);
    /**
     * setting goes out as the text true or false.
     */
    @PUT("/tribe/{tribeId}/setting/member")
    Call<BaseResult> putJoinSetting(@Path("tribeId") int tribeId, @Query("setting") boolean setting);



    @PUT("/tribe/{tribeId}/setting/push")
    Call<BaseResult> setpush(@Path("tribeId") int tribeId, @Query("range") int range);

    /**
     * Only the tribe id is sent; the request names no target member.
     */
    @PUT("/tribe/{tribeId}/transfer")
    Call<BaseResult> transfer(@Path("tribeId") int tribeId);



    /**
     * Retrofit binds arguments by annotation, not position, so the body coming before the path id
     * leaves the request unchanged.
     */
    @PUT("/tribe/{tribeId}")
    Call<BaseResult> modifyTribe(@Body TribeDto tribe,@Path("tribeId") int tribeId);

    /**
     * A DELETE on the same tribe/member path that memberstate updates with a PUT.
     */
    @DELETE("/tribe/{tribeId}/member/{memberId}")
    Call<BaseResult> deletemember(@Path("tribeId") int tribeId,@Path("memberId") int memberId);

    /**
     * pageId is the page size, sent as page.size.
     */
    @GET("/tribe/{tribeId}/funs")
    Call<List<TribeFunsDto>> getTribesFuns(@Path("tribeId") int tribeId,
                                           @Query("page.size") int pageId,
                                           @Query("page.current") int current);

}
