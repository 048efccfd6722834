/*
 * Declares two Retrofit tag lookups: a paged list of scenes, and the list of tag strings returned
 * for a path key.
 */
package com.lansavik.admin.mealtime.services.tag;

import com.lansavik.admin.mealtime.entity.Service.SceneListDto;

import java.util.List;

import retrofit.Call;
import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.Query;

public interface TagService {

    @GET("/tag/scene")
    Call<List<SceneListDto>> scene(@Query("page.size") int size, @Query("page.current") int current);

    @GET("/tag/{key}")
    Call<List<String>> tag(@Path("key") String key);
}
