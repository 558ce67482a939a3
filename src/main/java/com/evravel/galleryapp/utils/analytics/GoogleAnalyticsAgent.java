/*
 * Sends app usage events and screen views to Google Analytics through one Tracker. startSession
 * builds that tracker from the R.xml.app_tracker configuration the first time it sees a given
 * Context, so it has to run before any event is sent. logUserEvent turns each TrackingEvent into
 * an event category read from a string resource and takes an optional first argument as the event
 * action. For a few screens it also sends a screen view. Errors during setup and logging are
 * caught and logged instead of reaching the caller.
 */
package com.evravel.galleryapp.utils.analytics;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.k24wallpaper.samantharuthprabhu.R;

import java.util.concurrent.CopyOnWriteArrayList;

public class GoogleAnalyticsAgent implements K24AnalyticsAgent {

    private static final String CLASS_TAG = GoogleAnalyticsAgent.class.getSimpleName();

    /**
     * Tracker used by every send. It is replaced by a new tracker each time initialize meets a
     * Context not yet in mSessionActivities, so hits go to the tracker built for the most recent
     * new Context.
     */
    Tracker mTracker;

    /**
     * Contexts that already had a tracker created, matched with contains, so repeated startSession
     * calls from the same Context keep the current tracker. The copy-on-write list lets contains
     * and add run from different threads without an outside lock.
     */
    private CopyOnWriteArrayList<Context> mSessionActivities =
            new CopyOnWriteArrayList<Context>();


    /**
     * Exceptions are printed and swallowed here. initialize also catches its own exceptions and
     * reports them as a boolean, which this method does not use.
     */
    public void startSession(Context context) {
        try {
            initialize(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * No teardown is done here; the tracker and the recorded Contexts are kept.
     */
    public void endSession(Context context) {}

    /**
     * Each case reads its category through getString, so a missing resource still produces a hit,
     * with the numeric id as its category. Where a case takes an action, it is args[0] cast to
     * String, or "" when no arguments are passed. For example, ENTERED_ABOUT_ME with args ("menu")
     * sends that resource's text as category and "menu" as action. Event types not listed fall to
     * default and send nothing.
     */
    public void logUserEvent(Context context, K24AnalyticsManager.TrackingEvent eventType, Object... args)  {
        try {
            Log.d(CLASS_TAG + "  logUserEvent() eventType: " + eventType, "");
            switch (eventType) {
                case ENTERED_HOME_PAGE:
                    String homePageEventAction = (args.length > 0? (String)args[0] : "");
                    trackEvent(
                            getString(context, R.string.flurry_entered_home_page),
                            homePageEventAction);
                    break;
                case ENTERED_ABOUT_ME:
                    String aboutMeEventAction = (args.length > 0? (String)args[0] : "");
                    trackEvent(
                            getString(context, R.string.flurry_entered_about_me),
                            aboutMeEventAction);
                    break;
                case ENTERED_MY_TWITTER:
                    String twitterEventAction = (args.length > 0? (String)args[0] : "");
                    trackEvent(
                            getString(context, R.string.flurry_entered_my_twitter),
                            twitterEventAction);
                    // After its event, this screen also sends a screen view named after the same
                    // category string, as do the news list and video songs cases.
                    trackScreenView(getString(context, R.string.flurry_entered_my_twitter));
                    break;
                case ENTERED_FEEDBACK:
                    String feedbackEventAction = (args.length > 0? (String)args[0] : "");
                    trackEvent(
                            getString(context, R.string.flurry_entered_feedback),
                            feedbackEventAction);
                    break;
                case ENTERED_NEWS_LIST:
                    String newsListEventAction = (args.length > 0? (String)args[0] : "");
                    trackEvent(
                            getString(context, R.string.flurry_entered_news_page),
                            newsListEventAction);
                    trackScreenView(
                            getString(context, R.string.flurry_entered_news_page));
                    break;
                case ENTERED_NEWS_DESCRIPTION:
                    // This case, and every case from ENTERED_GALLERY_PICTURE_GRID onward, sends a
                    // category with no action, and args is not read.
                    trackEvent(getString(context, R.string.flurry_entered_news_description));
                    break;
                case ENTERED_VIDEOS_LIST:
                    String videoListActionEvent = (args.length > 0? (String)args[0] : "");
                    trackEvent(
                            getString(context, R.string.flurry_entered_video_list),
                            videoListActionEvent);
                    break;
                case ENTERED_VIDEOS_SONGS:
                    String videoSongsEventAction = (args.length > 0? (String)args[0] : "");
                    trackEvent(
                            getString(context, R.string.flurry_entered_video_songs),
                            videoSongsEventAction);
                    trackScreenView(
                            getString(context, R.string.flurry_entered_video_songs));
                    break;
                case ENTERED_YOUTUBE_PLAYER:
                    String youtubeEventAction = (args.length > 0? (String)args[0] : "");
                    trackEvent(
                            getString(context, R.string.flurry_entered_youtube_player),
                            youtubeEventAction);
                    break;
                case ENTERED_SOCIAL_FEED:
                    String socialFeedEventAction = (args.length > 0? (String)args[0] : "");
                    trackEvent(
                            getString(context, R.string.flurry_entered_social_feed),
                            socialFeedEventAction);
                    break;
                case VIEWED_SOCIAL_FEED:
                    String viewedSocialFeedEventAction = (args.length > 0? (String)args[0] : "");
                    trackEvent(
                            getString(context, R.string.flurry_viewed_social_feed),
                            viewedSocialFeedEventAction);
                    break;
                case TAPPED_SHARE_BUTTON:
                    String tappedShareButtonEventAction = (args.length > 0? (String)args[0] : "");
                    trackEvent(
                            getString(context, R.string.flurry_tapped_share_button),
                            tappedShareButtonEventAction);
                    break;
                case TAPPED_SEARCH_ACTION_MENU:
                    String tappedSearchActionMenuEventAction = (args.length > 0? (String)args[0] : "");
                    trackEvent(
                            getString(context, R.string.flurry_tapped_search_action_menu),
                            tappedSearchActionMenuEventAction);
                    break;
                case ENTERED_WEBSITE:
                    String websiteEventAction = (args.length > 0? (String)args[0] : "");
                    trackEvent(
                            getString(context, R.string.flurry_entered_website),
                            websiteEventAction);
                    break;
                case ENTERED_GALLERY_PICTURE_GRID:
                    trackEvent(getString(context, R.string.flurry_entered_gallery_picture_grid));
                    break;
                case TAPPED_HELP_US:
                    trackEvent(getString(context, R.string.flurry_tapped_help_us));
                    break;
                case TAPPED_RATE_US:
                    trackEvent(getString(context, R.string.flurry_tapped_rate_us));
                    break;
                case TAPPED_MORE_APP:
                    trackEvent(getString(context, R.string.flurry_tapped_more_apps));
                    break;
                case ENTERED_PICTURE_VIEW:
                    trackEvent(getString(context, R.string.flurry_entered_picture_view));
                    break;
                case SWIPED_PICTURE_VIEW:
                    trackEvent(getString(context, R.string.flurry_swiped_picture_view));
                    break;
                case TAPPED_IMG_SET_AS_BUTTON:
                    trackEvent(getString(context, R.string.flurry_tapped_img_set_as_button));
                    break;
                case TAPPED_IMG_DOWNLOAD_BUTTON:
                    trackEvent(getString(context, R.string.flurry_tapped_img_download_button));
                    break;
                default:
                    break;
            }
        } catch (Throwable e) {
            // Catching Throwable covers a ClassCastException from a non-String args[0] and a send
            // made before startSession has created a tracker. Neither reaches the caller.
            Log.w(CLASS_TAG + " logUserEvent() exception caught: " + e.getMessage(), "");
            e.printStackTrace();
        }
    }


    /**
     * Returns true both when a tracker is created and when the Context was already recorded, and
     * false only if creating the tracker throws. The tracker is built before the Context is added,
     * so a failed creation leaves the Context unrecorded and the next call tries again.
     */
    private boolean initialize(Context context) {
        boolean ret;
        try {
            if(!mSessionActivities.contains(context)) {
                mTracker = GoogleAnalytics.getInstance(context).newTracker(R.xml.app_tracker);
                mSessionActivities.add(context);
                Log.v(CLASS_TAG + " init: Google agent", "");
            }
            ret = true;
        } catch (Exception e) {
            ret = false;
            Log.w(CLASS_TAG + " initialize() exception caught: " + e.getMessage(), "");
        }
        return ret;
    }



    /**
     * Sends an event hit with eventName as category and action as action. logUserEvent passes the
     * resource text and the caller's first argument, or "", here. mTracker must already be set by
     * initialize.
     */
    public void trackEvent(String eventName, String action){
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory(eventName)
                .setAction(action)
                .build());
    }

    /**
     * Same hit as the two-argument form, with no action set.
     */
    public void trackEvent(String eventName){
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory(eventName)
                .build());
    }

    /**
     * The screen name is set on the tracker itself, so it stays attached to later hits sent
     * through that tracker until another name replaces it.
     */
    public void trackScreenView(String screenName){
        // Set screen name.
        mTracker.setScreenName(screenName);

        // Send a screen view.
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }


    /**
     * Returns the resource's text, or the decimal form of the id when the resource is not found,
     * so a missing id of 42 yields "42" rather than aborting the event.
     */
    private String getString(Context context, int resId) {
        String ret;
        try {
            ret = context.getString(resId);
        } catch (Resources.NotFoundException e) {
            ret = Integer.toString(resId);
        }

        return ret;
    }

}
