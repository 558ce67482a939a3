/*
 * Gathers constants (the app's identity, share and invite texts built around its Play Store link,
 * search URL templates and social page addresses) and static helpers for network checks, the
 * keyboard, toasts and snackbars, HTML cleanup and intents. The intent helpers share one pattern:
 * isInstalled asks the package manager whether an app is present, and viewIntent wraps the chosen
 * URI in an ACTION_VIEW intent. The app's own URI scheme is used when the app is present, and the
 * web address otherwise. Callers start the returned intents themselves; watchYoutubeVideo is the
 * one helper that starts its own.
 */
package com.evravel.galleryapp.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

/**
 * App-wide constants and small helpers. Keys and ids are placeholders.
 */
public class AppUtil {
    /**
     * Also appears in the share and invite texts below and in the Wikipedia page title.
     */
    public static final String ACTOR_NAME = "Samantha Ruth Prabhu";
    public static final int ALBUM_ID = 1;
    public static final String NO_NET = "No network connection. Please check your connection and try again.";
    public static final String EMAIL_ADMIN = "feedback@gallery.example";
    public static final String PACKAGE_NAME = "com.k24wallpaper.samantharuthprabhu";
    public static final String DEFAULT_CACHE_DIR = "SamanthaGallery";

    /**
     * Built from PACKAGE_NAME so that the share and invite texts point at this app's store
     * listing; as a concatenation of constants it is itself a compile-time constant.
     */
    private static final String PLAY_STORE_APP_URL = "https://play.google.com/store/apps/details?id=" + PACKAGE_NAME;
    public static final String SHARE_APP_CONTENT = "Get the " + ACTOR_NAME + " Gallery app: " + PLAY_STORE_APP_URL;
    public static final String INVITE_FRDS_MSG = "Hi, I'm using the " + ACTOR_NAME
            + " Gallery app for her photos, videos and news. Try it: " + PLAY_STORE_APP_URL;
    public static final String INVITE_FRDS_SUB = "Try the " + ACTOR_NAME + " Gallery app";
    public static final String PLAY_STORE_DEVELOPER_URL = "https://play.google.com/store/apps/developer?id=Evravel";

    public static final String FLURRY_API_KEY = "FLURRY-KEY-PLACEHOLDER";
    public static final String START_APP_DEV_ID = "STARTAPP-DEV-ID-PLACEHOLDER";
    public static final String START_APP_APP_ID = "STARTAPP-APP-ID-PLACEHOLDER";

    // Each has one %s for the '+'-joined search query
    public static final String URL_GOOGLE_NEWS_PAGE = "https://news.google.com/search?q=%s";
    public static final String URL_YOUTUBE_VIDEOS = "https://m.youtube.com/results?search_query=%s";
    public static final String URL_YOUTUBE_VIDEO_SONGS = "https://m.youtube.com/results?search_query=%s";

    // The actor's social pages (placeholders)
    private static final String FACEBOOK_PAGE_ID = "100000000000000";
    private static final String FACEBOOK_PAGE_URL = "https://www.facebook.com/SamanthaRuthPrabhuOfficial";
    private static final String GPLUS_PAGE_URL = "https://plus.google.com/+SamanthaRuthPrabhu";
    private static final String TWITTER_HANDLE = "Samanthaprabhu2";

    /** A null context counts as no network. */
    public static boolean isNetworkAvailable(Context context) {
        if (context == null)
            return false;
        // getSystemService may return null, so cm is checked; having no active network also gives
        // false.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // An active network that is still connecting counts as unavailable.
        return info != null && info.isConnected();
    }

    /** Does nothing for a null view (no view has the focus). */
    public static void hideKeyboard(Context context, View view) {
        if (view == null)
            return;
        // Flags of 0 hide the keyboard whether it was opened explicitly or implicitly.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showSnackBar(View view, String text, int duration, String actionText, View.OnClickListener listener) {
        // Snackbar.make searches upward from view for a suitable parent, so any view in the layout
        // can be passed.
        Snackbar.make(view, text, duration).setAction(actionText, listener).show();
    }

    /**
     * Removes HTML tags, decodes the common entities and trims. For example
     * " <b>Tom &amp; Jerry</b> " gives "Tom & Jerry". Null stays null.
     */
    public static String cleanupString(String text) {
        if (text == null)
            return null;
        // &amp; goes last so "&amp;lt;" becomes "&lt;", not "<"
        return text.replaceAll("<[^>]*>", "")
                .replace("&nbsp;", " ")
                .replace("&quot;", "\"")
                .replace("&#39;", "'")
                .replace("&apos;", "'")
                .replace("&lt;", "<")
                .replace("&gt;", ">")
                .replace("&amp;", "&")
                .trim();
    }

    /** Opens the video in the YouTube app, or its watch page when no app takes it. */
    public static void watchYoutubeVideo(Context context, String id) {
        try {
            // The YouTube app handles vnd.youtube: URIs. When nothing handles it, startActivity
            // throws ActivityNotFoundException and the web watch page is started instead.
            context.startActivity(viewIntent("vnd.youtube:" + id));
        } catch (ActivityNotFoundException e) {
            context.startActivity(viewIntent("https://www.youtube.com/watch?v=" + id));
        }
    }

    public static String getYTimgPathFrmYTID(String id) {
        return "https://img.youtube.com/vi/" + id + "/hqdefault.jpg";
    }

    public static Intent getOpenPlayStoreIntent(Context context) {
        return viewIntent(isInstalled(context, "com.android.vending")
                ? "market://details?id=" + PACKAGE_NAME : PLAY_STORE_APP_URL);
    }

    public static Intent getOpenFacebookIntent(Context context) {
        return viewIntent(isInstalled(context, "com.facebook.katana")
                ? "fb://page/" + FACEBOOK_PAGE_ID : FACEBOOK_PAGE_URL);
    }

    /** The Google+ app opens the page link itself when installed. */
    public static Intent getOpenGPlusIntent(Context context) {
        Intent intent = viewIntent(GPLUS_PAGE_URL);
        if (isInstalled(context, "com.google.android.apps.plus"))
            intent.setPackage("com.google.android.apps.plus");
        return intent;
    }

    public static Intent getOpenTwitterIntent(Context context) {
        return viewIntent(isInstalled(context, "com.twitter.android")
                ? "twitter://user?screen_name=" + TWITTER_HANDLE : "https://twitter.com/" + TWITTER_HANDLE);
    }

    private static boolean isInstalled(Context context, String packageName) {
        try {
            // Flags of 0 ask for no extra package details; only whether the lookup throws matters.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private static Intent viewIntent(String uri) {
        // Uri.parse does no validation, so a malformed string fails only when an activity tries to
        // handle the intent.
        return new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
    }
}
