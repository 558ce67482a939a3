/*
 * Robolectric tests of the video grid screen opened from the home drawer's Videos item. open()
 * captures that Intent and notes how many server requests exist. It then starts ActivityVideoList
 * and waits for two searches and a hidden spinner; searches() keeps only search requests asking 40
 * results made after that mark. Tests drive the toolbar search, grid taps, back presses and server
 * failures, then check thumbnails, the toast, the title or the web page that replaces the grid.
 * The static helpers search and showsThumbnails come from VideoSongsTest.
 */
package com.evravel.galleryapp.videos;

import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;

import com.evravel.galleryapp.AppDriver;
import com.evravel.galleryapp.main.ActivityHome;
import com.evravel.galleryapp.utils.AppUtil;
import com.k24wallpaper.samantharuthprabhu.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.stream.Collectors;

import static com.evravel.galleryapp.AppDriver.server;
import static com.evravel.galleryapp.videos.VideoSongsTest.search;
import static com.evravel.galleryapp.videos.VideoSongsTest.showsThumbnails;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoListTest {
    // The videos whose titles match "Samantha Akkineni", in the order served
    private static final List<String> VIDEOS = List.of("vid001a", "vid002b", "vid003c", "vid004d", "vid006f",
            "vid008h", "vid010j", "vid012l");
    private static final String TITLE = "Videos of Samantha Ruth Prabhu";
    private ActivityVideoList screen;
    private GridView grid;
    private Toolbar bar;
    private View progress;
    /**
     * Size of the server's request list just before the screen opened; searches() reads from this
     * index on, so requests made while building the home screen are left out.
     */
    private int mark;

    @Before
    public void setUp() throws Exception {
        AppDriver.reset();
    }

    @Test
    public void listsOneThumbnailPerVideoAndAsksTheNextPageWithTheToken() {
        open();
        // Waits until every shown cell carries the thumbnail of the video at the same position in
        // VIDEOS.
        assertTrue(AppDriver.waitFor(() -> showsThumbnails(grid, VIDEOS)));
        // The grid asks for page 2 as soon as its end is within 4 items: here at once.
        assertEquals(2, searches().size());
        // The second search keeps the default query and adds the token p40 given by the first
        // answer.
        assertTrue(searches().get(1).contains("q=Samantha+Akkineni&pageToken=p40&"));
    }

    @Test
    public void searchRunsTheTypedQueryOrTheDefaultAndClosesToTheTitle() {
        open();
        EditText edit = openSearch();
        // While search is open the toolbar title is null; closing search at the end puts TITLE
        // back.
        assertNull(bar.getTitle());
        // Typed with spaces around the word; the answer is two videos, vid003c and vid007g.
        search(edit, " dance  ");
        // Waits for the answer to page 2 as well: one arriving after the next search clears the
        // list would show the web page.
        assertTrue(AppDriver.waitFor(() -> grid.getChildCount() == 2 && progress.getVisibility() == View.INVISIBLE
                && showsThumbnails(grid, List.of("vid003c", "vid007g"))));
        search(edit, "");
        // An empty query runs the default query again and brings back all 8 default videos.
        assertTrue(AppDriver.waitFor(() -> grid.getCount() == 8));
        // Counts first pages only: a default query followed directly by the fields parameter
        // carries no pageToken. 2 means the one at opening plus the one from the empty search.
        assertEquals(2, searches().stream().filter(r -> r.contains("q=Samantha+Akkineni&fields")).count());
        AppDriver.setOnline(false);
        // Offline, a search only toasts NO_NET and leaves the 8 listed videos in place.
        search(edit, "dance");
        assertEquals(AppUtil.NO_NET, ShadowToast.getTextOfLatestToast());
        assertEquals(8, grid.getCount());
        // Pressing search again while it is open closes it.
        openSearch();
        assertEquals(TITLE, bar.getTitle());
    }

    @Test
    public void tapStartsTheWatchIntent() {
        open();
        // Clicks position 3, the fourth video vid004d, so the started activity's data is the
        // vnd.youtube URI for that id.
        grid.performItemClick(grid.getChildAt(3), 3, 3);
        assertEquals("vnd.youtube:vid004d", shadowOf(screen).getNextStartedActivity().getDataString());
    }

    @Test
    public void noResultsAnErrorOrNoVideoIdShowTheWebPage() {
        open();
        EditText edit = openSearch();
        // Three ways of getting no list, each ending on the web page: no matches, a 500 answer,
        // and a 200 answer whose only item is a channel with no videoId. The query is encoded
        // there, so zzz qq becomes zzz+qq.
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
    public void aLastPageWithoutTokenIsListedAndEndsThePaging() {
        open();
        // A one-item answer with no nextPageToken: the grid shows that video alone, the spinner is
        // hidden, and no q=dance&pageToken request follows.
        server().failVideos(200, "{\"items\":[{\"id\":{\"kind\":\"youtube#video\",\"videoId\":\"vid007g\"}}]}");
        search(openSearch(), "dance");
        assertTrue(AppDriver.waitFor(() -> showsThumbnails(grid, List.of("vid007g"))));
        assertEquals(1, grid.getCount());
        assertEquals(View.INVISIBLE, progress.getVisibility());
        assertTrue(searches().stream().noneMatch(r -> r.contains("q=dance&pageToken")));
    }

    @Test
    public void openedOfflineHidesTheSpinnerAndSaysNoNetwork() {
        // The drawer Intent is taken while online, and the network is cut only before the screen
        // itself opens.
        Intent intent = videosIntent();
        AppDriver.setOnline(false);
        screen = AppDriver.open(ActivityVideoList.class, intent);
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.progressBarVideoSong).getVisibility());
        assertEquals(AppUtil.NO_NET, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backClosesAnOpenSearchBeforeLeaving() {
        open();
        openSearch();
        // The first back press only closes the search, restoring TITLE without finishing; the
        // second finishes the activity.
        screen.onBackPressed();
        assertEquals(TITLE, bar.getTitle());
        assertFalse(screen.isFinishing());
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }

    /** The intent the drawer's Videos item starts. */
    private static Intent videosIntent() {
        // Opens the home screen and fires the drawer's Videos item. The activity it starts is
        // captured rather than launched, and its Intent is returned for AppDriver.open.
        ActivityHome home = AppDriver.openHome();
        ((NavigationView) home.findViewById(R.id.navigationView)).getMenu()
                .performIdentifierAction(R.id.nav_drawer_item_videos, 0);
        return shadowOf(home).getNextStartedActivity();
    }

    private void open() {
        Intent intent = videosIntent();
        mark = server().requests().size();
        screen = AppDriver.open(ActivityVideoList.class, intent);
        grid = screen.findViewById(R.id.gridView_galley_video);
        bar = screen.findViewById(R.id.toolbar);
        progress = screen.findViewById(R.id.progressBarVideoSong);
        // Two searches on opening: the first page, then page 2 asked at once because the grid's
        // end is already near.
        assertTrue(AppDriver.waitFor(() -> searches().size() == 2 && progress.getVisibility() == View.INVISIBLE));
        assertEquals(VIDEOS.size(), grid.getCount());
    }

    private EditText openSearch() {
        bar.getMenu().performIdentifierAction(R.id.action_search, 0);
        return screen.findViewById(R.id.edtSearch);
    }

    private void assertWebPage(String query) {
        WebView web = screen.findViewById(R.id.webViewVideoList);
        assertTrue(AppDriver.waitFor(() -> web.getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, grid.getVisibility());
        // The web page is the mobile YouTube results page for the encoded query.
        assertEquals("https://m.youtube.com/results?search_query=" + query, shadowOf(web).getLastLoadedUrl());
    }

    private List<String> searches() {
        List<String> all = server().requests();
        // Keeps requests after mark whose query asks maxResults=40; this parameter separates this
        // screen's searches from other requests, such as thumbnail fetches.
        return all.subList(mark, all.size()).stream().filter(r -> r.contains("&maxResults=40&"))
                .collect(Collectors.toList());
    }
}
