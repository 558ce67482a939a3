/*
 * Exercises the home screen's navigation drawer under Robolectric. Each test opens the home
 * activity with storage permission granted, fires a menu item through the NavigationView's menu,
 * and reads the next activity the home screen started. Items that leave the screen are checked by
 * the started intent's class name or data URL. Items that stay (home, disclaimer, help us) must
 * start nothing, and their effect is read from the pager or the latest dialog.
 */
package com.evravel.galleryapp.main;

import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v4.view.ViewPager;

import com.evravel.galleryapp.AppDriver;
import com.evravel.galleryapp.feedback.ActivityFeedback;
import com.evravel.galleryapp.other.ActivityPrivacyPolicy;
import com.evravel.galleryapp.socialfeed.ActivitySocialFeeds;
import com.evravel.galleryapp.socialfeed.ActivityWiki;
import com.evravel.galleryapp.utils.AppUtil;
import com.evravel.galleryapp.videos.ActivityVideoList;
import com.k24wallpaper.samantharuthprabhu.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DrawerTest {
    /**
     * Expected store listing URL for both the rate-us drawer item and the rate-us row of the
     * help-us dialog, built from the package constant so both tests check the same address.
     */
    private static final String STORE = "https://play.google.com/store/apps/details?id=" + AppUtil.PACKAGE_NAME;
    private ActivityHome home;

    @Before
    public void setUp() throws Exception {
        AppDriver.reset();
        // The granted variant avoids the storage permission request that opening home otherwise
        // makes.
        home = HomeTest.openHomeGranted();
    }

    @Test
    public void eachItemOpensItsScreenOrPage() {
        ViewPager pager = home.findViewById(R.id.viewPager);
        // Moving off page 0 first makes the home item's effect visible: it must bring the pager
        // back to page 0 and start no activity.
        pager.setCurrentItem(2);
        assertNull(select(R.id.nav_drawer_item_home));
        assertEquals(0, pager.getCurrentItem());
        int[] items = {R.id.nav_drawer_item_about_me, R.id.nav_drawer_item_videos, R.id.nav_drawer_item_social_feeds,
                R.id.nav_drawer_item_feedback, R.id.nav_drawer_item_privacy_policy};
        Class<?>[] screens = {ActivityWiki.class, ActivityVideoList.class, ActivitySocialFeeds.class, ActivityFeedback.class, ActivityPrivacyPolicy.class};
        // items and screens are parallel arrays that must stay in step, e.g. index 1 pairs the
        // videos item with ActivityVideoList.
        for (int i = 0; i < items.length; i++) {
            assertEquals(screens[i].getName(), select(items[i]).getComponent().getClassName());
        }
        assertEquals(AppUtil.PLAY_STORE_DEVELOPER_URL, select(R.id.nav_drawer_item_more_apps).getDataString());
        assertEquals(STORE, select(R.id.nav_drawer_item_rate_us).getDataString());
        // The disclaimer item opens an alert dialog instead of a screen, so its text is read from
        // the latest alert dialog.
        assertNull(select(R.id.nav_drawer_item_disclaimer));
        assertEquals(home.getString(R.string.disclaimer), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void offlineTheNetworkItemsShowNoNet() {
        AppDriver.setOnline(false);
        for (int item : new int[]{R.id.nav_drawer_item_about_me, R.id.nav_drawer_item_videos, R.id.nav_drawer_item_social_feeds}) {
            // Reset each round so the toast checked belongs to this item and is not one left over
            // from the item before.
            ShadowToast.reset();
            assertNull(select(item));
            assertEquals(AppUtil.NO_NET, ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void helpUsRowsCloseTheDialogAndStartTheirIntents() {
        assertEquals("https://www.facebook.com/SamanthaRuthPrabhuOfficial", helpUs(R.id.linearLayout_fb).getDataString());
        assertEquals("https://plus.google.com/+SamanthaRuthPrabhu", helpUs(R.id.linearLayout_gp).getDataString());
        assertEquals("https://twitter.com/Samanthaprabhu2", helpUs(R.id.linearLayout_twitter).getDataString());
        assertEquals(STORE, helpUs(R.id.linearLayout_rate_us).getDataString());
        // Invite-friends starts a chooser, so the send intent, with its message and subject, is
        // unwrapped from the chooser's EXTRA_INTENT.
        Intent send = helpUs(R.id.linearLayout_invite_frds).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(AppUtil.INVITE_FRDS_MSG, send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(AppUtil.INVITE_FRDS_SUB, send.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    /**
     * Performs the item's action as a tap would, then pops the next started activity from the
     * shadow's queue, so each started intent is read once; null means the item started nothing.
     */
    private Intent select(int item) {
        ((NavigationView) home.findViewById(R.id.navigationView)).getMenu().performIdentifierAction(item, 0);
        return shadowOf(home).getNextStartedActivity();
    }

    private Intent helpUs(int row) {
        // Opening help-us only shows a dialog, so it must start no activity; the row's intent is
        // the next one started after the click.
        assertNull(select(R.id.nav_drawer_item_help_us));
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(row).performClick();
        // The row must dismiss the dialog as well as start its intent.
        assertFalse(dialog.isShowing());
        return shadowOf(home).getNextStartedActivity();
    }
}
