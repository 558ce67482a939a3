/*
 * Opens the same Twitter feed URL as the home screen's Twitter tab, as a full-screen
 * ActivityWebPage.
 */
package com.evravel.galleryapp.socialfeed;

/**
 * The actor's social feed page.
 */
public class ActivitySocialFeeds extends ActivityWebPage {

    @Override
    protected String getPageUrl() {
        return MyTwitterFeedFragment.URL_TWITTER_FEED;
    }

    @Override
    protected String getPageTitle() {
        return "Social Feeds";
    }
}
