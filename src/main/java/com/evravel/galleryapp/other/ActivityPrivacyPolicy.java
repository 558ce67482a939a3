/*
 * Fills in ActivityWebPage with a fixed privacy policy URL and toolbar title; the base class loads
 * the page and logs the visit.
 */
package com.evravel.galleryapp.other;

import com.evravel.galleryapp.socialfeed.ActivityWebPage;

/**
 * The app's privacy policy page.
 */
public class ActivityPrivacyPolicy extends ActivityWebPage {

    @Override
    protected String getPageUrl() {
        return "http://www.gallery.example/privacy-policy.html";
    }

    @Override
    protected String getPageTitle() {
        return "Privacy Policy";
    }
}
