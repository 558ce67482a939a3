/*
 * Declares the Retrofit GET request for one page of albums, sent as albums?albumId=…&page=….
 */
package com.evravel.galleryapp.api.remote;

import com.evravel.galleryapp.api.response.AlbumResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface APIInterface {

    @GET("albums")
    Call<AlbumResponse> getAlbums(@Query("albumId") int albumId, @Query("page") int page);
}
