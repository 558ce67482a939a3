package com.evravel.galleryapp.api.manager;

import com.evravel.galleryapp.api.model.AlbumList;
import com.evravel.galleryapp.api.response.AlbumResponse;

/**
 * Holds the album list the album API answered with; null while the API has not answered.
 */
public class ApiConnectivityChecker {

    private static ApiConnectivityChecker instance;

    private AlbumList albumList;

    private ApiConnectivityChecker() {
    }

    public static synchronized ApiConnectivityChecker getInstance() {
        if (instance == null) {
            instance = new ApiConnectivityChecker();
        }
        return instance;
    }

    public AlbumList getAlbumList() {
        return albumList;
    }

    public void setAlbumList(AlbumList albumList) {
        this.albumList = albumList;
    }

    public void setAlbumResponse(AlbumResponse albumResponse) {
        setAlbumList(new AlbumList(albumResponse.getAlbums(), albumResponse.getTotalCount()));
    }

    public boolean hasAlbumList() {
        return albumList != null && !albumList.getAlbums().isEmpty();
    }

    /**
     * Whether the album API answered at launch.
     */
    public boolean isApiAvailable() {
        return albumList != null;
    }
}
