/*
 * Initializes the StartApp SDK with the developer and app IDs from AppUtil when the activity is
 * created, then subscribes the device to a Firebase Cloud Messaging topic built from the actor
 * name and calls getToken on the Firebase instance ID. Subclasses inherit both steps through
 * super.onCreate.
 */
package com.evravel.galleryapp.app;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.evravel.galleryapp.utils.AppUtil;
import com.startapp.android.publish.adsCommon.StartAppSDK;

public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StartAppSDK.init(this, AppUtil.START_APP_DEV_ID, AppUtil.START_APP_APP_ID, true);

        subscribeToTopics();
    }

    private void subscribeToTopics() {

        // Topic name is the actor name without whitespace
        FirebaseMessaging.getInstance().subscribeToTopic(AppUtil.ACTOR_NAME.replaceAll("\\s", ""));

        Log.d("AndroidBash Firebase", "Subscribed");

        FirebaseInstanceId.getInstance().getToken();
    }
}
