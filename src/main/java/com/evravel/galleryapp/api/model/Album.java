package com.evravel.galleryapp.api.model;

import java.util.ArrayList;

/**
 * One album. path is the folder of its thumbnails and imagePath the folder of its full-size
 * pictures; both end with a slash, so a photo's file name is appended as it is.
 */
public class Album {

    private String name;
    private String path;
    private String imagePath;
    private ArrayList<Photo> photos = new ArrayList<>();

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public String getImagePath() {
        return imagePath;
    }

    public ArrayList<Photo> getPhotos() {
        return photos;
    }
}
