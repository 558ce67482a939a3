// Plain stand-in for the StartApp SDK class com.startapp.android.publish.adsCommon.StartAppAd.
// No network and no StartApp servers: no ad is ever shown; showAd only counts calls.
package com.startapp.android.publish.adsCommon;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.startapp.android.publish.ads.splash.SplashConfig;

public class StartAppAd {
    /** Number of showAd calls in this process; tests read (and may reset) it. */
    public static int shownAds;

    public StartAppAd(Context context) {
    }

    public boolean showAd() {
        shownAds++;
        return false;
    }

    public void loadAd() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onBackPressed() {
    }

    /** On a device the SDK draws its splash over the activity; here nothing is shown. */
    public static void showSplash(Activity activity, Bundle savedInstanceState, SplashConfig config) {
    }
}
