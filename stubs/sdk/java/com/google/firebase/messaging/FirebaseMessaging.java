// Plain stand-in for the Firebase SDK class com.google.firebase.messaging.FirebaseMessaging.
// No network and no Google servers: subscribed topics are only kept in memory.
package com.google.firebase.messaging;

import java.util.LinkedHashSet;
import java.util.Set;

public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();
    private final Set<String> topics = new LinkedHashSet<>();

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public void subscribeToTopic(String topic) {
        topics.add(topic);
    }

    /** Topics subscribed so far; tests read (and may clear) it. */
    public Set<String> getSubscribedTopics() {
        return topics;
    }
}
