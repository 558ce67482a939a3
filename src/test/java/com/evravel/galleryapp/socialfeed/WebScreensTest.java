/*
 * Checks the screens that show a single web page. The about item, the privacy-policy item and the
 * floating button each start an ActivityWebPage subclass, which must load its expected URL and
 * finish when its toolbar's up button is tapped. A second test selects pager page 3 and checks
 * that the feed fragment, whose root view is a WebView, loads the same feed URL with JavaScript
 * enabled.
 */
package com.evravel.galleryapp.socialfeed;

import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;

import com.evravel.galleryapp.AppDriver;
import com.evravel.galleryapp.main.ActivityHome;
import com.evravel.galleryapp.main.HomeTest;
import com.evravel.galleryapp.other.ActivityPrivacyPolicy;
import com.k24wallpaper.samantharuthprabhu.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebScreensTest {
    /**
     * The same feed URL is expected from the social-feeds screen and from the feed tab.
     */
    private static final String FEED = "https://mobile.twitter.com/Samanthaprabhu2";

    @Before
    public void setUp() throws Exception {
        AppDriver.reset();
    }

    @Test
    public void webScreensShowTheirPageAndUpClosesThem() {
        ActivityHome home = HomeTest.openHomeGranted();
        NavigationView nav = home.findViewById(R.id.navigationView);
        // The three starts are queued in this order and popped in the same order below, so screens
        // and pages must follow it.
        nav.getMenu().performIdentifierAction(R.id.nav_drawer_item_about_me, 0);
        nav.getMenu().performIdentifierAction(R.id.nav_drawer_item_privacy_policy, 0);
        home.findViewById(R.id.floatingActionButton).performClick();
        Class<?>[] screens = {ActivityWiki.class, ActivityPrivacyPolicy.class, ActivitySocialFeeds.class};
        String[] pages = {"https://en.m.wikipedia.org/wiki/Samantha_Ruth_Prabhu", "http://www.gallery.example/privacy-policy.html", FEED};
        for (int i = 0; i < screens.length; i++) {
            // asSubclass fails if a listed screen is not an ActivityWebPage.
            ActivityWebPage screen = AppDriver.open(screens[i].asSubclass(ActivityWebPage.class), shadowOf(home).getNextStartedActivity());
            assertEquals(pages[i], shadowOf((WebView) screen.findViewById(R.id.webView)).getLastLoadedUrl());
            HomeTest.tapNavigation(screen.findViewById(R.id.toolbar));
            assertTrue(screen.isFinishing());
        }
    }

    @Test
    public void twitterTabShowsTheFeed() {
        ActivityHome home = AppDriver.openHome();
        ((ViewPager) home.findViewById(R.id.viewPager)).setCurrentItem(3);
        WebView[] feed = new WebView[1];
        assertTrue(AppDriver.waitFor(() -> {
            for (Fragment f : home.getSupportFragmentManager().getFragments()) {
                // The fragment's root view is cast to WebView; the last matching fragment with a
                // view is kept.
                if (f instanceof MyTwitterFeedFragment && f.getView() != null) feed[0] = (WebView) f.getView();
            }
            return feed[0] != null;
        }));
        assertEquals(FEED, shadowOf(feed[0]).getLastLoadedUrl());
        assertTrue(feed[0].getSettings().getJavaScriptEnabled());
    }
}
