/*
 * Forwards the app's tracking events to the Flurry SDK. startSession builds the Flurry agent,
 * opens a session and sets the user id once per context, tracking registered contexts in
 * mSessionActivities. endSession closes the Flurry session for a context and forgets it, so a
 * later start repeats the setup. logUserEvent maps each TrackingEvent to a resource-defined event
 * name, optionally with a source parameter, and chooses whether Flurry records it as a timed
 * event; event names and keys resolve through the context passed with each event, and errors are
 * logged as warnings instead of thrown.
 */
package com.evravel.galleryapp.utils.analytics;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.flurry.android.FlurryAgent;
import com.evravel.galleryapp.utils.AppUtil;
import com.k24wallpaper.samantharuthprabhu.R;

import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class FlurryAnalyticsAgent implements K24AnalyticsAgent {
    //constants
    private final static String CLASSTAG = FlurryAnalyticsAgent.class.getSimpleName();

    /**
     * Contexts with an open Flurry session. Entries are added only after a successful setup and
     * removed by endSession; copy-on-write lets lookups proceed while another thread adds or
     * removes one.
     */
    private CopyOnWriteArrayList<Context> mSessionActivities = new CopyOnWriteArrayList<>();

    @Override
    public void startSession(Context context) {
        try {
            initialize(context, AppUtil.FLURRY_API_KEY);
        } catch (Exception e) {
            Log.w(CLASSTAG + " startSession() exception caught: " + e.getMessage(), "");
        }
    }

    /**
     * Closes the Flurry session before forgetting the context. If onEndSession throws, the context
     * stays in the list, and a later startSession with it will not reopen a session.
     */
    @Override
    public void endSession(Context context) {
        try {
            logFlurryStopSession(context);

            mSessionActivities.remove(context);
        } catch (Exception e) {
            Log.w(CLASSTAG + " endSession() exception caught: " + e.getMessage(), "");
        }
    }

    /**
     * Builds a fresh parameter map per call and picks a logFlurryEvent overload per event type.
     * Home page through viewed social feed go out timed with a source. Share, search and website
     * carry a source but are untimed. News description, gallery grid, picture view and swipe are
     * timed without parameters. Help, rate, more-apps, set-as and download are plain. Unlisted
     * types send nothing.
     */
    @Override
    public void logUserEvent(Context context, K24AnalyticsManager.TrackingEvent eventType, Object ... params) {
        String source;
        HashMap<String, String> eventMap;

        try {
            Log.d(CLASSTAG + "  logUserEvent() eventType: " + eventType, "");

            eventMap = new HashMap<>();

            switch (eventType) {
                case ENTERED_HOME_PAGE:
                    // The first extra argument is the source, stored under the flurry_source key;
                    // e.g. passing "menu" yields a one-entry map holding "menu". No extras give an
                    // empty string, and a non-String argument throws ClassCastException, caught
                    // below.
                    source = (String) (params.length > 0 ? params[0] : "");
                    eventMap.put(getString(context, R.string.flurry_source), source);
                    logFlurryEvent(getString(context, R.string.flurry_entered_home_page), eventMap, true);
                    break;
                case ENTERED_ABOUT_ME:
                    source = (String) (params.length > 0 ? params[0] : "");
                    eventMap.put(getString(context, R.string.flurry_source), source);
                    logFlurryEvent(getString(context, R.string.flurry_entered_about_me), eventMap, true);
                    break;
                case ENTERED_MY_TWITTER:
                    source = (String) (params.length > 0 ? params[0] : "");
                    eventMap.put(getString(context, R.string.flurry_source), source);
                    logFlurryEvent(getString(context, R.string.flurry_entered_my_twitter), eventMap, true);
                    break;
                case ENTERED_FEEDBACK:
                    source = (String) (params.length > 0 ? params[0] : "");
                    eventMap.put(getString(context, R.string.flurry_source), source);
                    logFlurryEvent(getString(context, R.string.flurry_entered_feedback), eventMap, true);
                    break;
                case ENTERED_NEWS_LIST:
                    source = (String) (params.length > 0 ? params[0] : "");
                    eventMap.put(getString(context, R.string.flurry_source), source);
                    logFlurryEvent(getString(context, R.string.flurry_entered_news_page), eventMap, true);
                    break;
                case ENTERED_NEWS_DESCRIPTION:
                    logFlurryEvent(getString(context, R.string.flurry_entered_news_description), true);
                    break;
                case ENTERED_VIDEOS_LIST:
                    source = (String) (params.length > 0 ? params[0] : "");
                    eventMap.put(getString(context, R.string.flurry_source), source);
                    logFlurryEvent(getString(context, R.string.flurry_entered_video_list), eventMap, true);
                    break;
                case ENTERED_VIDEOS_SONGS:
                    source = (String) (params.length > 0 ? params[0] : "");
                    eventMap.put(getString(context, R.string.flurry_source), source);
                    logFlurryEvent(getString(context, R.string.flurry_entered_video_songs), eventMap, true);
                    break;
                case ENTERED_YOUTUBE_PLAYER:
                    source = (String) (params.length > 0 ? params[0] : "");
                    eventMap.put(getString(context, R.string.flurry_source), source);
                    logFlurryEvent(getString(context, R.string.flurry_entered_youtube_player), eventMap, true);
                    break;
                case ENTERED_SOCIAL_FEED:
                    source = (String) (params.length > 0 ? params[0] : "");
                    eventMap.put(getString(context, R.string.flurry_source), source);
                    logFlurryEvent(getString(context, R.string.flurry_entered_social_feed), eventMap, true);
                    break;
                case VIEWED_SOCIAL_FEED:
                    source = (String) (params.length > 0 ? params[0] : "");
                    eventMap.put(getString(context, R.string.flurry_source), source);
                    logFlurryEvent(getString(context, R.string.flurry_viewed_social_feed), eventMap, true);
                    break;
                case TAPPED_SHARE_BUTTON:
                    source = (String) (params.length > 0 ? params[0] : "");
                    eventMap.put(getString(context, R.string.flurry_source), source);
                    logFlurryEvent(getString(context, R.string.flurry_tapped_share_button), eventMap);
                    break;
                case TAPPED_SEARCH_ACTION_MENU:
                    source = (String) (params.length > 0 ? params[0] : "");
                    eventMap.put(getString(context, R.string.flurry_source), source);
                    logFlurryEvent(getString(context, R.string.flurry_tapped_search_action_menu), eventMap);
                    break;
                case ENTERED_WEBSITE:
                    source = (String) (params.length > 0 ? params[0] : "");
                    eventMap.put(getString(context, R.string.flurry_source), source);
                    logFlurryEvent(getString(context, R.string.flurry_entered_website), eventMap);
                    break;
                case ENTERED_GALLERY_PICTURE_GRID:
                    logFlurryEvent(getString(context, R.string.flurry_entered_gallery_picture_grid), true);
                    break;
                case TAPPED_HELP_US:
                    logFlurryEvent(getString(context, R.string.flurry_tapped_help_us));
                    break;
                case TAPPED_RATE_US:
                    logFlurryEvent(getString(context, R.string.flurry_tapped_rate_us));
                    break;
                case TAPPED_MORE_APP:
                    logFlurryEvent(getString(context, R.string.flurry_tapped_more_apps));
                    break;
                case ENTERED_PICTURE_VIEW:
                    logFlurryEvent(getString(context, R.string.flurry_entered_picture_view), true);
                    break;
                case SWIPED_PICTURE_VIEW:
                    logFlurryEvent(getString(context, R.string.flurry_swiped_picture_view), true);
                    break;
                case TAPPED_IMG_SET_AS_BUTTON:
                    logFlurryEvent(getString(context, R.string.flurry_tapped_img_set_as_button));
                    break;
                case TAPPED_IMG_DOWNLOAD_BUTTON:
                    logFlurryEvent(getString(context, R.string.flurry_tapped_img_download_button));
                    break;
                default:
                    break;
            }

        } catch (Throwable t) {
            // Throwable rather than Exception, so even Errors raised by the SDK are logged with
            // their stack trace instead of reaching the caller.
            Log.w(CLASSTAG + " logUserEvent() exception caught: " + t.getMessage(), "");
            t.printStackTrace();
        }
    }

    /**
     * Returns true when the context was already registered or setup completed, false when a step
     * threw. The context is added only after all three steps succeed, so a failed attempt is
     * retried on the next startSession; startSession ignores the result.
     */
    private boolean initialize(Context context, String apiKey) {
        boolean bRetVal;

        bRetVal = true;

        try {
            if (!mSessionActivities.contains(context)) {
                // Order: build the agent with the key, then open the session, then set the user
                // id.
                logFlurryInit(context, apiKey);
                logFlurryStartSession(context);
                logFlurryUserID(AppUtil.PACKAGE_NAME);

                mSessionActivities.add(context);
                Log.v(CLASSTAG + "initi: Flurry agent", "");
            }
        } catch (Exception e) {
            Log.w(CLASSTAG + " initialize() exception caught: " + e.getMessage(), "");
            bRetVal = false;
        }

        return bRetVal;
    }

    private void logFlurryInit(Context context, String apiKey) {
        Log.i(CLASSTAG + " logFlurryInit()", "");
        // Builds the agent for each newly registered context, with verbose SDK logging,
        // uncaught-exception capture and a 10 ms continue-session window.
        new FlurryAgent.Builder()
                .withLogEnabled(true)
                .withCaptureUncaughtExceptions(true)
                .withContinueSessionMillis(10)
                .withLogEnabled(true)
                .withLogLevel(Log.VERBOSE)
                .build(context, apiKey);

        Log.i(CLASSTAG + " logFlurryInit()", "");

    }

    /**
     * Opens a Flurry session for the context; endSession closes it through onEndSession.
     */
    private void logFlurryStartSession(Context context) {

        FlurryAgent.onStartSession(context);
        Log.v(CLASSTAG + " logFlurry Start Sess ", "");
    }

    private void logFlurryStopSession(Context context) {
        // The context's class name is used only for the log line; a null context throws here
        // before onEndSession is reached, and endSession's catch logs it.
        Log.v(CLASSTAG + " logFlurryStopSession() stopping session: " + context.getClass().getSimpleName(), "");
        FlurryAgent.onEndSession(context);
        System.out.println("logFlurry - session - StopSession - done");
    }

    /**
     * Plain event with no parameters and no timing.
     */
    private void logFlurryEvent(String eventID) {
        Log.d(CLASSTAG, "logFlurry - eventID: " + eventID);
        FlurryAgent.logEvent(eventID);
    }

    /**
     * Timed form without parameters, used for the news description, gallery grid, picture view and
     * swipe events.
     */
    private void logFlurryEvent(String eventID, boolean timed) {
        Log.d(CLASSTAG, "logFlurry - timed: " + timed + ", eventID: " + eventID);
        FlurryAgent.logEvent(eventID, timed);
    }

    private void logFlurryEvent(String eventID, HashMap<String, String> parameters) {
        Log.d(CLASSTAG, "logFlurry - eventID: " + eventID);
        // The key and value views of the same HashMap iterate in matching order, so each printed
        // line pairs a key with its own value; the loop only logs and does not change what is
        // sent.
        Enumeration keys = Collections.enumeration(parameters.keySet());
        Enumeration values = Collections.enumeration(parameters.values());
        while (keys.hasMoreElements() && values.hasMoreElements()) {
            Log.d(CLASSTAG, "logFlurry -    " + keys.nextElement() + ": " + values.nextElement());
        }
        FlurryAgent.logEvent(eventID, parameters);
    }

    /**
     * Same logging as the untimed map form; passing timed as true makes Flurry record the event as
     * timed.
     */
    private void logFlurryEvent(String eventID, HashMap<String, String> parameters, boolean timed) {
        Log.d(CLASSTAG, "logFlurry - timed: " + timed + ", eventID: " + eventID);
        Enumeration keys = Collections.enumeration(parameters.keySet());
        Enumeration values = Collections.enumeration(parameters.values());
        while (keys.hasMoreElements() && values.hasMoreElements()) {
            Log.d(CLASSTAG, "logFlurry -    " + keys.nextElement() + ": " + values.nextElement());
        }
        FlurryAgent.logEvent(eventID, parameters, timed);
    }

    /**
     * Ends a timed event previously started under the same eventID.
     */
    private void logFlurryEndTimedEvent(String eventID) {
        Log.d(CLASSTAG, "logFlurry - endTimedEvent, eventID: " + eventID);
        FlurryAgent.endTimedEvent(eventID);
    }

    /**
     * Sets the Flurry user id; initialize passes AppUtil.PACKAGE_NAME.
     */
    private void logFlurryUserID(String appId) {
        Log.d(CLASSTAG, "logFlurry - appId: " + appId);
        FlurryAgent.setUserId(appId);
    }

    /**
     * Resolves a string resource through the caller's context. If the id is not found, it falls
     * back to the id's decimal digits so the event still has a name. A null context throws
     * NullPointerException, which logUserEvent catches.
     */
    private String getString(Context context, int res) {
        String retVal;

        try {
            retVal = context.getString(res);
        } catch (Resources.NotFoundException nfe) {
            retVal = Integer.toString(res);
        }

        return retVal;
    }
}
