/*
 * Robolectric tests of the push path: each test resolves a manifest action to exactly one service
 * and starts it with an Intent whose extras carry the message, then checks the outcome. The two
 * messaging tests read the single posted notification through posted() and check its title, text,
 * style template, picture and tap target. The token test reads the log entries under the service's
 * tag instead. deliver() must run before posted(), which fails unless exactly one notification is
 * present.
 */
package com.evravel.galleryapp.utils.firebase;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;

import com.evravel.galleryapp.AppDriver;
import com.evravel.galleryapp.main.SplashScreen;
import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * Robolectric's application for the current test; deliver and posted both reach the package
     * manager and notification service through it.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        AppDriver.reset();
    }

    /** Starts the service registered for the action, as the push service does, with these extras. */
    private void deliver(String action, Class<? extends Service> expected, String... extras) {
        // Asks the package manager which services in this package answer the action. Exactly one
        // must, and it must be the expected class, so a manifest entry that is missing, duplicated
        // or pointing elsewhere fails here before anything starts.
        List<ResolveInfo> found = app.getPackageManager()
                .queryIntentServices(new Intent(action).setPackage(app.getPackageName()), 0);
        assertEquals(1, found.size());
        assertEquals(expected.getName(), found.get(0).serviceInfo.name);
        Intent intent = new Intent(action);
        // Extras come in key, value pairs: ("title", "Hello", "image", null) puts title=Hello and
        // image=null. A null value is still put under its key, as the text-style test does.
        for (int i = 0; i < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
        // Builds the expected service with that Intent, runs onCreate, then onStartCommand with
        // flags 0 and start id 1.
        Robolectric.buildService(expected, intent).create().startCommand(0, 1);
    }

    private Notification posted() {
        // Takes every notification posted through the shadowed NotificationManager and insists on
        // exactly one. A test that delivers twice therefore relies on the second post replacing
        // the first.
        List<Notification> all = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
        assertEquals(1, all.size());
        return all.get(0);
    }

    @Test
    public void pushWithImagePostsPictureNotificationOpeningSplash() throws Exception {
        AppDriver.server();
        deliver("com.google.firebase.MESSAGING_EVENT", MyFirebaseMessagingService.class,
                "title", "New album", "message", "Fresh stills are in", "image", "http://images.example/push/1.png");
        // The image extra must have been fetched: the server's recorded requests are searched for
        // its host and path.
        assertTrue(AppDriver.server().requests().contains("images.example/push/1.png"));
        Notification n = posted();
        assertEquals("New album", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Fresh stills are in", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // EXTRA_TEMPLATE holds the style's class name, so BigPictureStyle here means the fetched
        // image became the picture checked on the next line.
        assertEquals(Notification.BigPictureStyle.class.getName(), n.extras.getString(Notification.EXTRA_TEMPLATE));
        assertEquals(64, ((Bitmap) n.extras.getParcelable(Notification.EXTRA_PICTURE)).getWidth());
        // The content intent is a PendingIntent; its shadow returns the Intent it wraps, whose
        // component must be SplashScreen.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(SplashScreen.class.getName(), tap.getComponent().getClassName());
        // Android 13+ shows an app's notifications (targetSdk 33+) only with this permission.
        assertTrue(Arrays.asList(app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions).contains(Manifest.permission.POST_NOTIFICATIONS));
    }

    @Test
    public void pushWithoutUsableImageUsesTextStyle() {
        // No image, then an image that is no URL: both give the text style, each replacing the last.
        for (String image : new String[] {null, "not a url"}) {
            deliver("com.google.firebase.MESSAGING_EVENT", MyFirebaseMessagingService.class,
                    "title", "Hello", "message", "Only text " + image, "image", image);
            Notification n = posted();
            assertEquals(Notification.BigTextStyle.class.getName(), n.extras.getString(Notification.EXTRA_TEMPLATE));
            assertEquals("Only text " + image, n.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
            assertNull(n.extras.getParcelable(Notification.EXTRA_PICTURE));
        }
    }

    @Test
    public void tokenRefreshLogsInstanceIdToken() {
        // Clears earlier log entries so that the single entry under the tag belongs to this
        // delivery.
        ShadowLog.clear();
        // No extras: the instance-ID service is only started.
        deliver("com.google.firebase.INSTANCE_ID_EVENT", MyFirebaseInstanceIDService.class);
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("MyFirebaseIIDService");
        assertEquals(1, logs.size());
        // The logged token must equal the process-wide FirebaseInstanceId token, which is made
        // once and read again here.
        assertEquals("Refreshed token: " + FirebaseInstanceId.getInstance().getToken(), logs.get(0).msg);
    }
}
