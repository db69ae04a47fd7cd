/*
 * Retrofit description of the panel's JSON endpoints: login, one call for each list that
 * DataLoader mirrors into the database, and the per-series episode list. Each method returns a
 * Call that the caller runs either asynchronously with enqueue, as the screens do, or blocking
 * with execute, as DataLoader does on its worker thread. Paths are relative and resolve under the
 * "server_url" base that ApiClient sets.
 */
package com.britetro.panoramauser.api;

import com.britetro.panoramauser.model.Category;
import com.britetro.panoramauser.model.Channel;
import com.britetro.panoramauser.model.Episode;
import com.britetro.panoramauser.model.Movie;
import com.britetro.panoramauser.model.MovieCategory;
import com.britetro.panoramauser.model.Series;
import com.britetro.panoramauser.model.SeriesCategory;
import com.britetro.panoramauser.response.LoginResponse;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The panel's account and list calls. Every call carries the account.
 */
public interface PanelApi {
    /**
     * The account travels as URL query parameters. Retrofit URL-encodes the values, so characters
     * such as & or spaces in a password do not split the query.
     */
    @GET("api/login")
    Call<LoginResponse> login(@Query("username") String username, @Query("password") String password);

    @GET("api/live_categories")
    Call<List<Category>> getLiveCategories(@Query("username") String username, @Query("password") String password);

    @GET("api/live_streams")
    Call<List<Channel>> getLiveStreams(@Query("username") String username, @Query("password") String password);

    @GET("api/vod_categories")
    Call<List<MovieCategory>> getMovieCategories(@Query("username") String username, @Query("password") String password);

    @GET("api/vod_streams")
    Call<List<Movie>> getMovies(@Query("username") String username, @Query("password") String password);

    @GET("api/series_categories")
    Call<List<SeriesCategory>> getSeriesCategories(@Query("username") String username, @Query("password") String password);

    @GET("api/series")
    Call<List<Series>> getSeries(@Query("username") String username, @Query("password") String password);

    /**
     * The series id is sent as series_id next to the account, and Gson reads the reply as a JSON
     * array of episodes.
     */
    @GET("api/series_info")
    Call<List<Episode>> getEpisodes(@Query("username") String username, @Query("password") String password,
                                    @Query("series_id") String seriesId);
}
