/*
 * Checks the home activity's first screen, floating button, back-button order and
 * storage-permission flow. Most tests open home through AppDriver without granting permission, so
 * the request the activity makes on opening can be inspected and answered by hand. openHomeGranted
 * and tapNavigation are public static so other test classes can reuse them. Dialog buttons are
 * pressed through clickLatestDialog, which idles the main looper so work the click posts has run
 * before the next assertion.
 */
package com.evravel.galleryapp.main;

import android.Manifest;
import android.app.AlertDialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.evravel.galleryapp.AppDriver;
import com.evravel.galleryapp.api.manager.ApiConnectivityChecker;
import com.evravel.galleryapp.socialfeed.ActivitySocialFeeds;
import com.evravel.galleryapp.utils.AppUtil;
import com.k24wallpaper.samantharuthprabhu.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * The storage pair in the order the activity requests it; assertArrayEquals in the permission
     * test depends on that order.
     */
    public static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    public static ActivityHome openHomeGranted() {
        // Granting on the application before opening home lets callers skip the permission flow.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        return AppDriver.openHome();
    }

    @Before
    public void setUp() throws Exception {
        AppDriver.reset();
    }

    /** Taps the toolbar's navigation (drawer or up) button. */
    public static void tapNavigation(Toolbar toolbar) {
        // The toolbar's navigation button has no id to look it up by, so every ImageButton child
        // of the toolbar is clicked.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        }
    }

    @Test
    public void showsTitleTabsAndDrawerHeaderWithRoundAlbumPhoto() {
        ActivityHome home = AppDriver.openHome();
        assertEquals(AppUtil.ACTOR_NAME, home.getSupportActionBar().getTitle());
        TabLayout tabs = home.findViewById(R.id.tabLayout);
        int[] icons = {R.drawable.actionbar_tab_img_gallery, R.drawable.actionbar_tab_video_song,
                R.drawable.actionbar_tab_news, R.drawable.actionbar_tab_my_twitter};
        assertEquals(4, tabs.getTabCount());
        // Tab i's custom icon must be created from icons[i]: gallery, video songs, news, then the
        // feed tab.
        for (int i = 0; i < 4; i++) {
            View icon = tabs.getTabAt(i).getCustomView().findViewById(R.id.icon);
            assertEquals(icons[i], shadowOf(icon.getBackground()).getCreatedFromResId());
        }
        assertEquals(AppUtil.ACTOR_NAME, ((TextView) home.findViewById(R.id.textView_profile_name)).getText().toString());
        ImageView photo = home.findViewById(R.id.imageView_profile);
        // The profile photo arrives asynchronously, so waitFor polls until the drawable's bitmap
        // is 170 pixels wide.
        assertTrue(AppDriver.waitFor(() -> ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth() == 170));
        // The photo must have been downloaded from a thumbs path on the media host, as shown by
        // the server's request log.
        assertTrue(AppDriver.server().requests().stream().anyMatch(r -> r.matches("media\\.example/thumbs/[a-z0-9-]+/p\\d\\.jpg")));
        // Made round: drawn on a new bitmap, not the scaled download (legacy graphics keep no pixels)
        assertEquals("Bitmap (170 x 170)", shadowOf(((BitmapDrawable) photo.getDrawable()).getBitmap()).getDescription());
    }

    @Test
    public void floatingButtonOpensSocialFeedsOnlyOnlineWithAlbums() {
        ActivityHome home = openHomeGranted();
        home.findViewById(R.id.floatingActionButton).performClick();
        assertEquals(ActivitySocialFeeds.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // With no album list the next tap must start nothing; the assertNull below covers it as
        // well as the offline tap, because the earlier intent was already popped.
        ApiConnectivityChecker.getInstance().setAlbumList(null);
        home.findViewById(R.id.floatingActionButton).performClick();
        AppDriver.setOnline(false);
        home.findViewById(R.id.floatingActionButton).performClick();
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals(AppUtil.NO_NET, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backClosesDrawerThenReturnsToFirstTabThenLeaves() {
        ActivityHome home = AppDriver.openHome();
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        ViewPager pager = home.findViewById(R.id.viewPager);
        // The pager is left on page 2 so the back presses below can show the drawer is closed
        // before the page changes.
        pager.setCurrentItem(2);
        tapNavigation(home.findViewById(R.id.toolbar));
        // Robolectric draws no frames, so the drawer's slide moves on in computeScroll, as in a frame
        assertTrue(AppDriver.waitFor(() -> { drawer.computeScroll(); return drawer.isDrawerOpen(Gravity.START); }));
        // First back only closes the drawer (page stays 2), the second returns to page 0, and only
        // the third finishes the activity.
        home.onBackPressed();
        assertTrue(AppDriver.waitFor(() -> { drawer.computeScroll(); return !drawer.isDrawerOpen(Gravity.START); }));
        assertEquals(2, pager.getCurrentItem());
        home.onBackPressed();
        assertEquals(0, pager.getCurrentItem());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void storagePermissionAskedOnOpeningAndGranted() {
        ActivityHome home = AppDriver.openHome();
        PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        assertArrayEquals(STORAGE, asked.requestedPermissions);
        // The shadow grant must come first so the permission check made inside
        // onRequestPermissionsResult agrees with the results passed in; 0 is PERMISSION_GRANTED.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        home.onRequestPermissionsResult(asked.requestCode, STORAGE, new int[]{0, 0});
        assertEquals("Permissions granted successfully!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refusedPermissionShowsRationaleThatAsksAgainOrHints() {
        ActivityHome home = AppDriver.openHome();
        PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        // -1 is PERMISSION_DENIED, so both storage permissions are refused.
        int[] refused = {-1, -1};
        home.onRequestPermissionsResult(asked.requestCode, STORAGE, refused);
        clickLatestDialog(AlertDialog.BUTTON_POSITIVE);
        // The rationale's positive button asks again: a new request object appears, but under the
        // original request code.
        assertNotSame(asked, shadowOf(home).getLastRequestedPermission());
        assertEquals(asked.requestCode, shadowOf(home).getLastRequestedPermission().requestCode);
        home.onRequestPermissionsResult(asked.requestCode, STORAGE, refused);
        // The second refusal shows the rationale again; its negative button only shows a toast
        // pointing to settings.
        clickLatestDialog(AlertDialog.BUTTON_NEGATIVE);
        assertEquals("You can also change the permissions in settings", ShadowToast.getTextOfLatestToast());
    }

    private static void clickLatestDialog(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        // Lets anything the button click posted to the main thread run before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
