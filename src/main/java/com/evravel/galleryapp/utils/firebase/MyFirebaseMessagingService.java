/*
 * Turns incoming Firebase Cloud Messaging messages into a system notification. onMessageReceived
 * reads a title, a message and an optional image URL from the data payload. When an image is
 * given, it downloads it with getBitmapfromUrl, then passes all three to sendNotification, which
 * posts a notification that opens SplashScreen. The image passes between these calls through the
 * bitmap field.
 */
package com.evravel.galleryapp.utils.firebase;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.evravel.galleryapp.main.SplashScreen;
import com.k24wallpaper.samantharuthprabhu.R;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "FirebaseMessageService";
    /**
     * Image for the latest message, or null when the message had none or the download failed; it
     * is overwritten on every message.
     */
    Bitmap bitmap;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        String title, message;
        Log.d(TAG, "From: " + remoteMessage.getFrom());

        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());
        }

        // The notification payload is only logged; the shown notification is built from the data
        // payload alone.
        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }

        // Keys missing from the data payload give null, and the notification is then built with a
        // null title or text.
        title = remoteMessage.getData().get("title");
        message = remoteMessage.getData().get("message");

        // An absent or empty image value skips the download. Otherwise the download runs inline,
        // before the notification is posted.
        if((remoteMessage.getData().get("image"))!=null && (remoteMessage.getData().get("image")).length()>0)
        {
            bitmap=getBitmapfromUrl(remoteMessage.getData().get("image"));
        } else {
            bitmap=null;
        }

        sendNotification(title, message, bitmap);
    }

    private void sendNotification(String title, String messageBody, Bitmap picture) {
        Intent intent = new Intent(this, SplashScreen.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with FLAG_ONE_SHOT means the pending intent can be used once. A tap opens
        // SplashScreen, and CLEAR_TOP removes any activities above an existing instance of it.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT);


        NotificationCompat.BigTextStyle style;

        style = new NotificationCompat.BigTextStyle()
                .bigText(messageBody);

        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.evravel_logo)
                .setContentTitle(title)
                .setContentText(messageBody)
                .setStyle(style)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);
        // With a picture, setStyle is called a second time, so BigPictureStyle replaces the
        // BigTextStyle set above, and the picture also becomes the large icon.
        if (picture != null) {
            notificationBuilder
                    .setLargeIcon(picture)
                    .setStyle(new NotificationCompat.BigPictureStyle().bigPicture(picture));//Notification with Image
        }

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed id 0 makes each new notification replace the one still showing instead of
        // adding another.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }

    /**
     * Returns the decoded image, or null when the URL is malformed, the connection fails, or the
     * stream cannot be decoded, since decodeStream returns null in that case. The connection is
     * wrapped by Firebase Performance Monitoring, so the request is recorded as a network trace.
     */
    public Bitmap getBitmapfromUrl(String imageUrl) {
        Bitmap bitmap = null;
        HttpURLConnection connection = null;
        try {
            URL url = new URL(imageUrl);
            connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            bitmap = BitmapFactory.decodeStream(input);
        } catch (Exception e) {
            e.printStackTrace();
            // The finally block still runs after this return, so the connection is closed on this
            // path too.
            return null;
        } finally {
            // Closes the connection and its stream, on success and on error.
            if (connection != null) connection.disconnect();
        }
        return bitmap;
    }
}
