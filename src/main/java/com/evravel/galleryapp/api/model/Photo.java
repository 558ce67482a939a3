/*
 * A picture's file name, appended to its album's thumbnail or full-size folder.
 */
package com.evravel.galleryapp.api.model;

public class Photo {

    private String fileName;

    public String getFileName() {
        return fileName;
    }
}
