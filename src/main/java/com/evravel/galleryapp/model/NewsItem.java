/*
 * A news result held as six plain string fields with setters, made Parcelable so that a whole list
 * of them can travel in an intent extra. writeToParcel and the private Parcel constructor must
 * write and read the strings in the same order. CREATOR rebuilds each item through that
 * constructor.
 */
package com.evravel.galleryapp.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One news search result, passed to the news page inside the list it belongs to.
 */
public class NewsItem implements Parcelable {
    private String title;
    private String content;
    private String url;
    private String publisher;
    private String publishedDate;
    private String imageUrl;

    /**
     * An empty item for code that fills it in through the setters.
     */
    public NewsItem() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them, so a new field must be
     * added at the same position in both.
     */
    private NewsItem(Parcel in) {
        title = in.readString();
        content = in.readString();
        url = in.readString();
        publisher = in.readString();
        publishedDate = in.readString();
        imageUrl = in.readString();
    }

    /**
     * Android looks up this static field by name when it unparcels items, for example in
     * getParcelableArrayListExtra.
     */
    public static final Creator<NewsItem> CREATOR = new Creator<NewsItem>() {
        @Override
        public NewsItem createFromParcel(Parcel in) {
            return new NewsItem(in);
        }

        @Override
        public NewsItem[] newArray(int size) {
            return new NewsItem[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(url);
        dest.writeString(publisher);
        dest.writeString(publishedDate);
        dest.writeString(imageUrl);
    }

    @Override
    public int describeContents() {
        // None of the fields is a file descriptor, so no content flags are reported.
        return 0;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPublisher() {
        return publisher;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    public String getPublishedDate() {
        return publishedDate;
    }

    public void setPublishedDate(String publishedDate) {
        this.publishedDate = publishedDate;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
