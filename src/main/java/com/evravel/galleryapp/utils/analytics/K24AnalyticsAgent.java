package com.evravel.galleryapp.utils.analytics;

import android.content.Context;

/**
 * One analytics service. K24AnalyticsManager starts a session for a context before it logs an
 * event through the agent.
 */
public interface K24AnalyticsAgent {

    void startSession(Context context);

    void endSession(Context context);

    /** params are optional; where an event takes a source, params[0] is that String. */
    void logUserEvent(Context context, K24AnalyticsManager.TrackingEvent eventType, Object... params);
}
