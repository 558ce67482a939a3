/*
 * Receives the album answer that AlbumService delivers for every outcome.
 */
package com.evravel.galleryapp.api.callback;

import com.evravel.galleryapp.api.response.AlbumResponse;

public interface AlbumCallback {

    void onAlbumsLoaded(AlbumResponse albumResponse);
}
