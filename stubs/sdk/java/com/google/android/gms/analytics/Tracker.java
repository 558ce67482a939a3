// Plain stand-in for the Google Analytics class com.google.android.gms.analytics.Tracker.
// No network and no Google servers: sent hits are kept in a list.
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {
    /** Hits sent through any tracker in this process; tests read (and may clear) it. */
    public static final List<Map<String, String>> sentHits = new ArrayList<>();
    private String screenName;

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    /** Records a copy of the hit, with "&cd" set to the current screen name when there is one. */
    public void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<>(params);
        if (screenName != null) hit.put("&cd", screenName);
        sentHits.add(hit);
    }
}
