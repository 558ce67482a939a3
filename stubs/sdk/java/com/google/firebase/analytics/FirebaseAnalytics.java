// Plain stand-in for the Firebase SDK class com.google.firebase.analytics.FirebaseAnalytics.
// No network and no Google servers: logged events are only kept in memory.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class FirebaseAnalytics {
    /** One logged event: its name and the params Bundle as passed. */
    public static class Event {
        public final String name;
        public final Bundle params;

        Event(String name, Bundle params) {
            this.name = name;
            this.params = params;
        }
    }

    /** Events logged so far in this process; tests read (and may clear) it. */
    public static final List<Event> loggedEvents = new ArrayList<>();
    private static FirebaseAnalytics instance;
    public boolean collectionEnabled = true;

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) instance = new FirebaseAnalytics();
        return instance;
    }

    public void setAnalyticsCollectionEnabled(boolean enabled) {
        collectionEnabled = enabled;
    }

    public void logEvent(String name, Bundle params) {
        loggedEvents.add(new Event(name, params));
    }
}
