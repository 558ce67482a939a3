// Plain stand-in for the StartApp SDK class com.startapp.android.publish.adsCommon.StartAppSDK.
// No network and no StartApp servers: init only records that it was called.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public class StartAppSDK {
    /** Set by init; tests read it. */
    public static boolean initialized;
    public static String devId;
    public static String appId;

    public static void init(Context context, String devId, String appId, boolean returnAds) {
        StartAppSDK.devId = devId;
        StartAppSDK.appId = appId;
        initialized = true;
    }
}
