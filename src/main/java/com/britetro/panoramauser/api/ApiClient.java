package com.britetro.panoramauser.api;

import android.os.Handler;
import android.os.Looper;

import com.britetro.panoramauser.utils.AppUtils;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit for the panel whose address the "server_url" setting holds. Callbacks run on the main
 * thread, as the screens update their views from them.
 */
public class ApiClient {

    public static Retrofit getClient() {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        return new Retrofit.Builder()
                .baseUrl(AppUtils.getString("server_url") + "/")
                .callbackExecutor(mainHandler::post)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
}
