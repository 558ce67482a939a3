package com.evravel.galleryapp.api.response;

import com.evravel.galleryapp.api.model.Album;
import com.evravel.galleryapp.api.model.BaseResponse;

import java.util.ArrayList;

/**
 * One page of albums and the number of albums the server holds.
 */
public class AlbumResponse extends BaseResponse {

    private ArrayList<Album> albums = new ArrayList<>();
    private int totalCount;

    public ArrayList<Album> getAlbums() {
        return albums;
    }

    public int getTotalCount() {
        return totalCount;
    }
}
