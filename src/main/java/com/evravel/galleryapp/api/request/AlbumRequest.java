package com.evravel.galleryapp.api.request;

/**
 * Asks for one page of an album collection; page 1 is the first.
 */
public class AlbumRequest {

    private final int albumId;
    private final int page;

    public AlbumRequest(int albumId, int page) {
        this.albumId = albumId;
        this.page = page;
    }

    public int getAlbumId() {
        return albumId;
    }

    public int getPage() {
        return page;
    }
}
