/*
 * Shares one Retrofit instance with a Gson converter among callers, building it on first use and
 * rebuilding it when a caller passes a different base URL.
 */
package com.evravel.galleryapp.api.remote;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClient {

    private static Retrofit retrofit = null;

    private RetrofitClient() {
    }

    /**
     * Keeps one client, made anew only when another base URL is asked for.
     */
    public static synchronized Retrofit getClient(String baseUrl) {
        if (retrofit == null || !retrofit.baseUrl().toString().equals(baseUrl + "/")) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl + "/")
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
