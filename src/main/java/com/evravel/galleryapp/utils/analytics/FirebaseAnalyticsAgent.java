/*
 * Forwards the app's tracking events to Firebase Analytics. startSession prepares the shared
 * FirebaseAnalytics instance. logUserEvent then maps each TrackingEvent to a name read from string
 * resources and hands it to a trackEvent overload. Events that carry a source take it from the
 * first extra argument and send it as a bundle parameter under a resource-defined key. The
 * analytics instance and the context used for resource lookups are set only by startSession, so it
 * must run before any event is logged, and failures are logged as warnings rather than thrown.
 */
package com.evravel.galleryapp.utils.analytics;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.k24wallpaper.samantharuthprabhu.R;

import java.util.concurrent.CopyOnWriteArrayList;

public class FirebaseAnalyticsAgent implements K24AnalyticsAgent {
    //constants
    private static final String TAG = FirebaseAnalyticsAgent.class.getSimpleName();

    /**
     * Context most recently registered by initialize; getString reads resources through it, so it
     * is null until the first startSession.
     */
    private Context mContext;
    /**
     * Set on the first initialize; trackEvent dereferences it, so an event logged before
     * startSession throws NullPointerException, which logUserEvent's catch turns into a warning.
     */
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Contexts already initialized, used so that repeated startSession calls with the same context
     * do no setup. The copy-on-write list lets lookups run while another thread adds. This class
     * only adds to it.
     */
    private CopyOnWriteArrayList<Context> mSessionActivities = new CopyOnWriteArrayList<>();

    @Override
    public void startSession(Context context) {
        try {
            initialize(context);
        } catch (Exception e) {
            Log.w(TAG + " startSession() exception caught: " + e.getMessage(), "");
        }
    }

    @Override
    public void endSession(Context context) {

    }

    /**
     * Returns true when the context was already registered or setup succeeded, false when setup
     * threw; startSession ignores the result.
     */
    private boolean initialize(Context context) {
        boolean bRetVal;

        bRetVal = true;

        try {
            // A second call with the same context does nothing. A new context repoints mContext,
            // calls getInstance again (which returns Firebase's per-process instance) and
            // re-enables collection.
            if (!mSessionActivities.contains(context)) {
                mContext = context;
                mFirebaseAnalytics = FirebaseAnalytics.getInstance(mContext);
                mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
                mSessionActivities.add(context);
                Log.d(TAG, " initialize() initializing : FirebaseAnalyticsAgent agent");
            }
        } catch (Exception e) {
            Log.w(TAG + " initialize() exception caught: " + e.getMessage(), "");
            bRetVal = false;
        }

        return bRetVal;
    }

    /**
     * Looks up the event name for eventType and sends it, with the switch deciding whether a
     * source is attached. The context argument is not used: names resolve through mContext. Event
     * types not listed fall to default and send nothing.
     */
    @Override
    public void logUserEvent(Context context, K24AnalyticsManager.TrackingEvent eventType, Object... params) {
        String source;
        try {
            Log.d(TAG + "  logUserEvent() eventType: " + eventType, "");

            switch (eventType) {
                case ENTERED_HOME_PAGE:
                    // The first extra argument is the source; e.g. logUserEvent(ctx,
                    // ENTERED_HOME_PAGE, "menu") sends the home-page event with source "menu".
                    // With no extras the source is an empty string, and a non-String argument
                    // throws ClassCastException, caught below.
                    source = (String) (params.length > 0 ? params[0] : "");
                    trackEvent(getString(R.string.flurry_entered_home_page), source);
                    break;
                case ENTERED_ABOUT_ME:
                    source = (String) (params.length > 0 ? params[0] : "");
                    trackEvent(getString(R.string.flurry_entered_about_me), source);
                    break;
                case ENTERED_MY_TWITTER:
                    source = (String) (params.length > 0 ? params[0] : "");
                    trackEvent(getString(R.string.flurry_entered_my_twitter), source);
                    break;
                case ENTERED_FEEDBACK:
                    source = (String) (params.length > 0 ? params[0] : "");
                    trackEvent(getString(R.string.flurry_entered_feedback), source);
                    break;
                case ENTERED_NEWS_LIST:
                    source = (String) (params.length > 0 ? params[0] : "");
                    trackEvent(getString(R.string.flurry_entered_news_page), source);
                    break;
                case ENTERED_NEWS_DESCRIPTION:
                    // News description, gallery grid, help, rate, more-apps, picture view, swipe,
                    // set-as and download events take no source, so any extra arguments are
                    // ignored for them.
                    trackEvent(getString(R.string.flurry_entered_news_description));
                    break;
                case ENTERED_VIDEOS_LIST:
                    source = (String) (params.length > 0 ? params[0] : "");
                    trackEvent(getString(R.string.flurry_entered_video_list), source);
                    break;
                case ENTERED_VIDEOS_SONGS:
                    source = (String) (params.length > 0 ? params[0] : "");
                    trackEvent(getString(R.string.flurry_entered_video_songs), source);
                    break;
                case ENTERED_YOUTUBE_PLAYER:
                    source = (String) (params.length > 0 ? params[0] : "");
                    trackEvent(getString(R.string.flurry_entered_youtube_player), source);
                    break;
                case ENTERED_SOCIAL_FEED:
                    source = (String) (params.length > 0 ? params[0] : "");
                    trackEvent(getString(R.string.flurry_entered_social_feed), source);
                    break;
                case VIEWED_SOCIAL_FEED:
                    source = (String) (params.length > 0 ? params[0] : "");
                    trackEvent(getString(R.string.flurry_viewed_social_feed), source);
                    break;
                case TAPPED_SHARE_BUTTON:
                    source = (String) (params.length > 0 ? params[0] : "");
                    trackEvent(getString(R.string.flurry_tapped_share_button), source);
                    break;
                case TAPPED_SEARCH_ACTION_MENU:
                    source = (String) (params.length > 0 ? params[0] : "");
                    trackEvent(getString(R.string.flurry_tapped_search_action_menu), source);
                    break;
                case ENTERED_WEBSITE:
                    source = (String) (params.length > 0 ? params[0] : "");
                    trackEvent(getString(R.string.flurry_entered_website), source);
                    break;
                case ENTERED_GALLERY_PICTURE_GRID:
                    trackEvent(getString(R.string.flurry_entered_gallery_picture_grid));
                    break;
                case TAPPED_HELP_US:
                    trackEvent(getString(R.string.flurry_tapped_help_us));
                    break;
                case TAPPED_RATE_US:
                    trackEvent(getString(R.string.flurry_tapped_rate_us));
                    break;
                case TAPPED_MORE_APP:
                    trackEvent(getString(R.string.flurry_tapped_more_apps));
                    break;
                case ENTERED_PICTURE_VIEW:
                    trackEvent(getString(R.string.flurry_entered_picture_view));
                    break;
                case SWIPED_PICTURE_VIEW:
                    trackEvent(getString(R.string.flurry_swiped_picture_view));
                    break;
                case TAPPED_IMG_SET_AS_BUTTON:
                    trackEvent(getString(R.string.flurry_tapped_img_set_as_button));
                    break;
                case TAPPED_IMG_DOWNLOAD_BUTTON:
                    trackEvent(getString(R.string.flurry_tapped_img_download_button));
                    break;
                default:
                    break;
            }

        } catch (Exception e) {
            // Catches cast errors, a missing initialization and SDK exceptions, so a failed event
            // is logged here instead of propagating to the caller.
            Log.w(TAG + " logUserEvent() exception caught: " + e.getMessage(), "");

        }

    }

    /**
     * Sends eventName with an empty parameter bundle.
     */
    public void trackEvent(String eventName) {
        Log.d(TAG, "eventName: " + eventName);
        mFirebaseAnalytics.logEvent(eventName, new Bundle());
    }

    /**
     * Sends one parameter, keyed by the flurry_source resource string, holding source.
     */
    public void trackEvent(String eventName, String source) {
        Bundle bundle = new Bundle();
        bundle.putString(getString(R.string.flurry_source), source);
        Log.d(TAG, "eventName: " + eventName + ", source: " + source);
        mFirebaseAnalytics.logEvent(eventName, bundle);
    }

    /**
     * Like the two-argument form, plus a second parameter keyed by the flurry_params resource
     * string.
     */
    public void trackEvent(String eventName, String source, String params) {
        Bundle bundle = new Bundle();
        bundle.putString(getString(R.string.flurry_source), source);
        bundle.putString(getString(R.string.flurry_params), params);
        Log.d(TAG, "eventName: " + eventName + ", source: " + source + ", params: " + params);
        mFirebaseAnalytics.logEvent(eventName, bundle);
    }

    /**
     * Resolves a string resource through mContext; when the id is not found it falls back to the
     * id's decimal digits, so the event still gets a non-null name. Other exceptions, such as from
     * a null mContext, reach the caller.
     */
    private String getString(int res) {
        String retVal;

        try {
            retVal = mContext.getString(res);
        } catch (Resources.NotFoundException nfe) {
            retVal = Integer.toString(res);
        }

        return retVal;
    }
}
