/*
 * Drives the real launch path once and prints the home screen's state: the action bar title, the
 * resource name of each tab's icon, the album count in the adapter, and the title and photo count
 * of each grid cell on screen.
 */
package com.evravel.galleryapp;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.evravel.galleryapp.main.ActivityHome;
import com.k24wallpaper.samantharuthprabhu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start (not a test; see README): launches SplashScreen against the stand-in server,
 * follows it to the home screen and prints what that shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        AppDriver.reset();
        ActivityHome home = AppDriver.openHome();
        RecyclerView grid = home.findViewById(R.id.recyclerView);
        // Albums arrive from the server asynchronously, so printing waits until the grid has laid
        // out at least one cell.
        AppDriver.waitFor(() -> grid.getChildCount() > 0);
        System.out.println("Title: " + home.getSupportActionBar().getTitle());
        TabLayout tabs = home.findViewById(R.id.tabLayout);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            System.out.println("Tab " + i + ": " + home.getResources().getResourceEntryName(tabIcon(tabs, i)));
        }
        System.out.println("Albums in the gallery grid: " + grid.getAdapter().getItemCount());
        // Walks laid-out children, not adapter positions, so albums scrolled out of view are
        // counted above but not listed.
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView title = grid.getChildAt(i).findViewById(R.id.textView_gallery_title);
            TextView count = grid.getChildAt(i).findViewById(R.id.textView_gallery_photo_count);
            System.out.println("  " + title.getText() + " (" + count.getText() + ")");
        }
    }

    private static int tabIcon(TabLayout tabs, int i) {
        // The icon is the background of a tab's custom view; the shadow reports the drawable
        // resource it was created from, which the caller turns into a name.
        return org.robolectric.Shadows.shadowOf(tabs.getTabAt(i).getCustomView().findViewById(R.id.icon)
                .getBackground()).getCreatedFromResId();
    }
}
