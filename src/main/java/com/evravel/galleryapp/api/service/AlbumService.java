/*
 * Fetches one page of albums asynchronously through the API interface from ApiHelper and turns
 * every outcome into an AlbumResponse for the callback. A successful HTTP answer with a body is
 * passed on as it is. An error status or an empty body becomes a response that
 * ApiHelper.parseResponse builds from the status code and error body. When no answer arrives at
 * all, ApiHelper.newFailureResponse supplies one.
 */
package com.evravel.galleryapp.api.service;

import com.evravel.galleryapp.api.ApiHelper;
import com.evravel.galleryapp.api.callback.AlbumCallback;
import com.evravel.galleryapp.api.request.AlbumRequest;
import com.evravel.galleryapp.api.response.AlbumResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AlbumService {

    private AlbumService() {
    }

    /**
     * Answers the callback on the main thread in every case: with the body, with the parsed
     * error body, or with a failure response when the call itself failed.
     */
    public static void fetchAlbums(AlbumRequest request, final AlbumCallback callback) {
        ApiHelper.getApiInterface().getAlbums(request.getAlbumId(), request.getPage())
                .enqueue(new Callback<AlbumResponse>() {
                    @Override
                    public void onResponse(Call<AlbumResponse> call, Response<AlbumResponse> response) {
                        // A 2xx status whose body is null also goes to the error branch.
                        if (response.isSuccessful() && response.body() != null) {
                            callback.onAlbumsLoaded(response.body());
                        } else {
                            callback.onAlbumsLoaded(ApiHelper.parseResponse(response.code(), response.errorBody(), AlbumResponse.class));
                        }
                    }

                    @Override
                    public void onFailure(Call<AlbumResponse> call, Throwable t) {
                        // Reached when no HTTP answer arrives or the answer can't be converted, so
                        // there is no status code or error body to parse.
                        callback.onAlbumsLoaded(ApiHelper.newFailureResponse(AlbumResponse.class));
                    }
                });
    }
}
