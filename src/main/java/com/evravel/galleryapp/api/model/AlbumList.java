package com.evravel.galleryapp.api.model;

import java.util.ArrayList;

/**
 * The albums loaded so far and the number of albums the server holds.
 */
public class AlbumList {

    private final ArrayList<Album> albums;
    private final int totalCount;

    public AlbumList() {
        this(new ArrayList<Album>(), 0);
    }

    public AlbumList(ArrayList<Album> albums, int totalCount) {
        this.albums = albums != null ? albums : new ArrayList<Album>();
        this.totalCount = totalCount;
    }

    public ArrayList<Album> getAlbums() {
        return albums;
    }

    public int getTotalCount() {
        return totalCount;
    }
}
