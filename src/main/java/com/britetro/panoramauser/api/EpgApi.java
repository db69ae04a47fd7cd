package com.britetro.panoramauser.api;

import com.britetro.panoramauser.response.EpgResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

public interface EpgApi {
    /**
     * The short EPG of one channel, at the address UrlBuilder.buildEpgUrl makes.
     */
    @GET
    Call<EpgResponse> getEpg(@Url String url);
}
