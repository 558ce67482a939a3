/*
 * Shows a splash screen while fetching the album list, then opens ActivityHome. With a network
 * connection it shows an ad splash and starts AlbumService.fetchAlbums with this activity as the
 * callback. onAlbumsLoaded stores the result in the ApiConnectivityChecker singleton before
 * opening home. Offline, it shows a toast and opens home after one second from a background
 * thread.
 */
package com.evravel.galleryapp.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Toast;

import com.google.firebase.perf.metrics.AppStartTrace;
import com.evravel.galleryapp.api.callback.AlbumCallback;
import com.evravel.galleryapp.api.manager.ApiConnectivityChecker;
import com.evravel.galleryapp.api.request.AlbumRequest;
import com.evravel.galleryapp.api.response.AlbumResponse;
import com.evravel.galleryapp.api.service.AlbumService;
import com.evravel.galleryapp.app.SplashActivity;
import com.evravel.galleryapp.utils.AppUtil;
import com.k24wallpaper.samantharuthprabhu.R;
import com.startapp.android.publish.ads.splash.SplashConfig;
import com.startapp.android.publish.adsCommon.StartAppAd;

public class SplashScreen extends SplashActivity implements AlbumCallback {

    // Activity
    private SplashScreen activity;

    private String launchAction = null;

    @Override protected void onCreate(Bundle savedInstanceState) {
        AppStartTrace.setLauncherActivityOnCreateTime("com.evravel.galleryapp.main.SplashScreen");
        // Assigned before super.onCreate; loadAlbums later passes it as the callback for the album
        // fetch.
        this.activity = this;
        super.onCreate(savedInstanceState);
        if (AppUtil.isNetworkAvailable(this)) {
            // With a connection, the ad splash is shown; offline, only the local splash layout is
            // set.
            StartAppAd.showSplash(this, savedInstanceState,
                    new SplashConfig()
                            .setTheme(SplashConfig.Theme.ASHEN_SKY)
                            .setAppName(getString(R.string.app_name))
                            .setLogo(R.drawable.evravel_logo)
            );
        } else {
            setContentView(R.layout.activity_splash_screen);
        }
        // The launching intent's action is saved so openHome can forward it to ActivityHome.
        launchAction = getIntent().getAction();
        loadAlbums();
    }

    @Override protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    private void loadAlbums() {
        if (AppUtil.isNetworkAvailable(SplashScreen.this)) {
            AlbumService.fetchAlbums(new AlbumRequest(AppUtil.ALBUM_ID, 1), activity);
        } else {
            showNetworkWarning();
        }

    }

    @Override public void onAlbumsLoaded(AlbumResponse albumResponse) {
        // A successful response is stored as is; a failed one sets the stored list to null. Either
        // way home opens next.
        if (albumResponse.isSuccessful()) {
            ApiConnectivityChecker.getInstance().setAlbumResponse(albumResponse);
        } else {
            ApiConnectivityChecker.getInstance().setAlbumList(null);
        }

        openHome();
    }

    private void showNetworkWarning() {
        Toast toast = Toast.makeText(getApplicationContext(), "Please enable your network connection to get latest updates ...!", Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER_HORIZONTAL, 0, 0);
        toast.show();

        // Waits one second on a separate thread, so the toast is visible before home starts.
        Thread timerThread = new Thread() {
            @Override public void run() {
                try {
                    sleep(1000);
                    openHome();
                } catch (Exception e) {

                }
            }
        };
        timerThread.start();
    }

    private void openHome() {
        Intent intent = new Intent(SplashScreen.this, ActivityHome.class);
        intent.setAction(launchAction);
        // NEW_TASK plus CLEAR_TASK replaces the current task, so pressing back in home does not
        // return to the splash screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    @Override protected void onResume() {
        AppStartTrace.setLauncherActivityOnResumeTime("com.evravel.galleryapp.main.SplashScreen");
        super.onResume();
    }

    @Override protected void onStart() {
        AppStartTrace.setLauncherActivityOnStartTime("com.evravel.galleryapp.main.SplashScreen");
        super.onStart();
    }
}
