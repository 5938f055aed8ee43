/*
 * Retrofit builds the calls from these annotations; each returns an unstarted Call that runs with
 * enqueue or execute.
 */
package com.welvanor.myphotostatus.retrolib;

import com.welvanor.myphotostatus.models.TextStatusResponse;
import com.welvanor.myphotostatus.models.VideoStatusResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The backend's lists. A null catid is left out of the request, which asks for every category.
 */
public interface APIService {
    /**
     * The path has no leading slash, so it is resolved under the base URL's own path.
     */
    @GET("api/textstatus")
    Call<TextStatusResponse> getTextStatusList(@Query("type") String type, @Query("catid") String catid);

    @GET("api/videostatus")
    Call<VideoStatusResponse> getVideoStatusList(@Query("catid") String catid);
}
