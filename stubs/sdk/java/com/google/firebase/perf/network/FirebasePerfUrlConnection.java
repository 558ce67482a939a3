// Plain stand-in for the Firebase Performance class
// com.google.firebase.perf.network.FirebasePerfUrlConnection.
// No network and no Google servers: the connection is returned unchanged.
package com.google.firebase.perf.network;

public class FirebasePerfUrlConnection {
    public static Object instrument(Object connection) {
        return connection;
    }
}
