package com.evravel.galleryapp.news;

import android.os.Bundle;
import android.text.TextUtils;

import com.evravel.galleryapp.model.NewsItem;
import com.evravel.galleryapp.socialfeed.ActivityWebPage;

import java.util.ArrayList;

/**
 * Shows the page of one news item: the list comes as "newsLine", the tapped position as
 * "newsPtr".
 */
public class ActivityNewsDescWebView extends ActivityWebPage {
    private NewsItem newsItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, which asks for the page's url and title.
        ArrayList<NewsItem> newsItems = getIntent().getParcelableArrayListExtra("newsLine");
        newsItem = newsItems.get(getIntent().getIntExtra("newsPtr", 0));
        super.onCreate(savedInstanceState);
    }

    @Override
    protected String getPageUrl() {
        return newsItem.getUrl();
    }

    @Override
    protected String getPageTitle() {
        return TextUtils.isEmpty(newsItem.getTitle()) ? newsItem.getPublisher() : newsItem.getTitle();
    }
}
