package com.evravel.galleryapp.utils.analytics;

import android.content.Context;

/**
 * Hands each tracking event to every analytics agent: Flurry, Firebase and Google Analytics.
 */
public class K24AnalyticsManager {

    public enum TrackingEvent {
        ENTERED_HOME_PAGE,
        ENTERED_ABOUT_ME,
        ENTERED_MY_TWITTER,
        ENTERED_FEEDBACK,
        ENTERED_NEWS_LIST,
        ENTERED_NEWS_DESCRIPTION,
        ENTERED_VIDEOS_LIST,
        ENTERED_VIDEOS_SONGS,
        ENTERED_YOUTUBE_PLAYER,
        ENTERED_SOCIAL_FEED,
        VIEWED_SOCIAL_FEED,
        ENTERED_WEBSITE,
        ENTERED_GALLERY_PICTURE_GRID,
        ENTERED_PICTURE_VIEW,
        SWIPED_PICTURE_VIEW,
        TAPPED_SHARE_BUTTON,
        TAPPED_SEARCH_ACTION_MENU,
        TAPPED_HELP_US,
        TAPPED_RATE_US,
        TAPPED_MORE_APP,
        TAPPED_IMG_SET_AS_BUTTON,
        TAPPED_IMG_DOWNLOAD_BUTTON
    }

    private static final K24AnalyticsAgent[] AGENTS = {
            new FlurryAnalyticsAgent(), new FirebaseAnalyticsAgent(), new GoogleAnalyticsAgent()};

    /**
     * Each agent's session for the application is started first; an agent does nothing for a
     * context it already has a session for. Sessions are never ended, so the agents keep the
     * application context and no screen's.
     */
    public static void logAnalyticEvent(Context context, TrackingEvent event, Object... params) {
        for (K24AnalyticsAgent agent : AGENTS) {
            agent.startSession(context.getApplicationContext());
            agent.logUserEvent(context, event, params);
        }
    }
}
