package com.evravel.galleryapp.api.settings;

import android.preference.PreferenceManager;

import com.evravel.galleryapp.app.AppController;
import com.k24wallpaper.samantharuthprabhu.R;

/**
 * Switches that ship with the app (res/values/settings.xml); a preference of the same name
 * overrides the shipped value.
 */
public class AppSettings {

    private static AppSettings instance;

    private AppSettings() {
    }

    public static synchronized AppSettings getInstance() {
        if (instance == null) {
            instance = new AppSettings();
        }
        return instance;
    }

    public boolean isVideoSongsEnabled() {
        AppController app = AppController.getInstance();
        return PreferenceManager.getDefaultSharedPreferences(app).getBoolean("video_songs_enabled",
                app.getResources().getBoolean(R.bool.video_songs_enabled));
    }
}
