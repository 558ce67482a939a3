// Plain stand-in for the Firebase Performance class com.google.firebase.perf.metrics.AppStartTrace.
// No network and no Google servers: every method is a no-op.
package com.google.firebase.perf.metrics;

public class AppStartTrace {
    public static void setLauncherActivityOnCreateTime(String activity) {
    }

    public static void setLauncherActivityOnStartTime(String activity) {
    }

    public static void setLauncherActivityOnResumeTime(String activity) {
    }
}
