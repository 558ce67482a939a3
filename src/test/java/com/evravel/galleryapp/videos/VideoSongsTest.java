/*
 * Robolectric tests of the video songs tab, page 1 of the home screen's ViewPager. open() launches
 * ActivityHome, switches the pager, idles the main looper, then finds the VideoSongsFragment view
 * and its RecyclerView. searches() keeps only search requests asking 41 results made after the
 * mark. Tests drive scrolling, toolbar search, taps, preferences and server failures, then check
 * thumbnails, the web page, the spinner and which layout shows. search and showsThumbnails are
 * package-visible so VideoListTest uses them too.
 */
package com.evravel.galleryapp.videos;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;

import com.evravel.galleryapp.AppDriver;
import com.evravel.galleryapp.main.ActivityHome;
import com.evravel.galleryapp.utils.AppUtil;
import com.k24wallpaper.samantharuthprabhu.R;
import com.startapp.android.publish.adsCommon.StartAppAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.stream.Collectors;

import static com.evravel.galleryapp.AppDriver.server;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoSongsTest {
    // The videos whose titles match "Samantha Akkineni latest video songs", in the order served
    private static final List<String> SONGS = List.of("vid001a", "vid002b", "vid003c", "vid004d", "vid005e",
            "vid006f", "vid008h", "vid009i", "vid010j", "vid012l");
    private ActivityHome home;
    private View tab;
    private RecyclerView list;
    private int mark;

    @Before
    public void setUp() throws Exception {
        AppDriver.reset();
        // StartAppAd.shownAds is a static count, so it is zeroed here; that lets the tap test
        // expect exactly 1.
        StartAppAd.shownAds = 0;
    }

    @Test
    public void listsOneThumbnailPerVideoAndScrollingLoadsTheNextPage() {
        openWithSongs();
        assertTrue(AppDriver.waitFor(() -> showsThumbnails(list, SONGS)));
        // Only the first page is asked on opening; the next page comes from scrolling.
        assertEquals(1, searches().size());
        // Scrolling 5000 pixels down passes the end of the 10 rows, which asks for the next page
        // with token p41.
        list.scrollBy(0, 5000);
        assertTrue(AppDriver.waitFor(() -> searches().size() == 2));
        assertTrue(searches().get(1).contains("q=Samantha+Akkineni+latest+video+songs&pageToken=p41&"));
    }

    @Test
    public void searchRunsTheTypedQueryOrTheDefaultAndClosesToTheTitle() {
        openWithSongs();
        Toolbar bar = home.findViewById(R.id.toolbar);
        CharSequence title = bar.getTitle();
        EditText edit = openSearch();
        assertNull(bar.getTitle());
        search(edit, " dance  ");
        // Two matches for dance, shown as two rows in that order.
        assertTrue(AppDriver.waitFor(() -> list.getChildCount() == 2
                && showsThumbnails(list, List.of("vid003c", "vid007g"))));
        search(edit, "");
        assertTrue(AppDriver.waitFor(() -> list.getAdapter().getItemCount() == 8));
        // Index 2 is the third search since the mark: the first page, the dance search, then the
        // empty one. That last search used the plain default query Samantha Akkineni, not the
        // tab's songs query, and so lists 8 videos.
        assertTrue(searches().get(2).contains("q=Samantha+Akkineni&"));
        AppDriver.setOnline(false);
        search(edit, "dance");
        assertEquals(AppUtil.NO_NET, ShadowToast.getTextOfLatestToast());
        assertEquals(8, list.getAdapter().getItemCount());
        openSearch();
        // Closing search restores whatever title the toolbar had before it opened.
        assertEquals(title, bar.getTitle());
    }

    @Test
    public void tapStartsTheWatchIntentAfterTheAd() {
        openWithSongs();
        // Taps row 2, which is vid003c; the watch intent is started and the ad count rises to 1.
        AppDriver.tap(list, 2);
        assertEquals("vnd.youtube:vid003c", shadowOf(home).getNextStartedActivity().getDataString());
        assertEquals(1, StartAppAd.shownAds);
    }

    @Test
    public void noResultsAnErrorOrNoVideoIdShowTheWebPage() {
        openWithSongs();
        EditText edit = openSearch();
        search(edit, "zzz qq");
        assertWebPage("zzz+qq");
        server().failVideos(500, "{}");
        search(edit, "dance");
        assertWebPage("dance");
        server().failVideos(200, "{\"nextPageToken\":\"p1\",\"items\":[{\"id\":{\"kind\":\"youtube#channel\"}}]}");
        search(edit, "songs");
        assertWebPage("songs");
    }

    @Test
    public void aFailedLaterPageKeepsTheListedVideos() {
        openWithSongs();
        server().failVideos(500, "{}");
        // A 500 on a later page stops the spinner but keeps the list and leaves the web page
        // hidden, unlike a failing first search.
        list.scrollBy(0, 5000);
        View progress = tab.findViewById(R.id.progressBarVideoSong);
        assertTrue(AppDriver.waitFor(() -> searches().size() == 2 && progress.getVisibility() == View.INVISIBLE));
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, tab.findViewById(R.id.webViewVideoSong).getVisibility());
    }

    @Test
    public void aLastPageWithoutTokenIsListedAndEndsThePaging() {
        openWithSongs();
        server().failVideos(200, "{\"items\":[{\"id\":{\"kind\":\"youtube#video\",\"videoId\":\"vid007g\"}}]}");
        // The next page holds one video and no nextPageToken, so the list grows from 10 to 11. A
        // second scroll to the end asks nothing more: the spinner stays hidden and only 2 searches
        // exist.
        list.scrollBy(0, 5000);
        assertTrue(AppDriver.waitFor(() -> list.getAdapter().getItemCount() == SONGS.size() + 1));
        list.scrollBy(0, 5000);
        assertEquals(View.INVISIBLE, tab.findViewById(R.id.progressBarVideoSong).getVisibility());
        assertEquals(2, searches().size());
    }

    @Test
    public void switchedOffShowsPlayItAndOfflineShowsNoNetwork() {
        // With video_songs_enabled false, only linearLayoutPlayIt shows; commit() writes
        // synchronously, so the value is stored before launch.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("video_songs_enabled", false).commit();
        open(AppDriver.launch());
        assertOnlyShown(R.id.linearLayoutPlayIt);
        // Clearing the preferences restores the default. The launch Intent is made before going
        // offline, and then only linearLayoutNoNet shows.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().clear().commit();
        Intent start = AppDriver.launch();
        AppDriver.setOnline(false);
        open(start);
        assertOnlyShown(R.id.linearLayoutNoNet);
    }

    private void open(Intent start) {
        mark = server().requests().size();
        home = AppDriver.open(ActivityHome.class, start);
        ((ViewPager) home.findViewById(R.id.viewPager)).setCurrentItem(1, false);
        // Runs queued main-thread work so the fragment has created its view before it is looked
        // up.
        shadowOf(Looper.getMainLooper()).idle();
        // Finds the VideoSongsFragment among the manager's fragments and keeps its root view.
        for (Fragment f : home.getSupportFragmentManager().getFragments())
            if (f instanceof VideoSongsFragment) tab = f.getView();
        list = tab.findViewById(R.id.recyclerView);
    }

    private void openWithSongs() {
        open(AppDriver.launch());
        // Waits for the first rows; the adapter must then hold all 10 songs.
        assertTrue(AppDriver.waitFor(() -> list.getChildCount() > 0));
        assertEquals(SONGS.size(), list.getAdapter().getItemCount());
    }

    private EditText openSearch() {
        ((Toolbar) home.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_search, 0);
        return home.findViewById(R.id.edtSearch);
    }

    static void search(EditText edit, String text) {
        edit.setText(text);
        // Sets the text, then fires the keyboard's search action on the field.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    private void assertOnlyShown(int layout) {
        // Exactly the given layout is visible and the other two are anything but VISIBLE; the
        // spinner must also be hidden.
        for (int id : new int[] {R.id.linearLayoutPlayIt, R.id.linearLayoutNoNet, R.id.recyclerView})
            assertEquals(id == layout, tab.findViewById(id).getVisibility() == View.VISIBLE);
        assertEquals(View.INVISIBLE, tab.findViewById(R.id.progressBarVideoSong).getVisibility());
    }

    private void assertWebPage(String query) {
        WebView web = tab.findViewById(R.id.webViewVideoSong);
        assertTrue(AppDriver.waitFor(() -> web.getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, list.getVisibility());
        assertEquals("https://m.youtube.com/results?search_query=" + query, shadowOf(web).getLastLoadedUrl());
    }

    private List<String> searches() {
        List<String> all = server().requests();
        // This tab's search requests ask for 41 results per page.
        return all.subList(mark, all.size()).stream().filter(r -> r.contains("&maxResults=41&"))
                .collect(Collectors.toList());
    }

    /** Row i shows the thumbnail of ids[i]: the stand-in server draws each in one colour made from its path. */
    static boolean showsThumbnails(ViewGroup list, List<String> ids) {
        for (int i = 0; i < list.getChildCount(); i++) {
            Drawable d = ((ImageView) list.getChildAt(i)).getDrawable();
            // The expected colour is the String.hashCode of /vi/<id>/hqdefault.jpg, keeping its
            // low 24 bits with full alpha. A row with no bitmap, or with another colour at pixel
            // (0, 0), fails.
            if (!(d instanceof BitmapDrawable) || ((BitmapDrawable) d).getBitmap().getPixel(0, 0)
                    != (0xff000000 | ("/vi/" + ids.get(i) + "/hqdefault.jpg").hashCode() & 0xffffff)) return false;
        }
        // An empty list never counts as showing thumbnails, even though the loop found nothing to
        // reject.
        return list.getChildCount() > 0;
    }
}
