/*
 * Covers the home screen's News tab: the paged result list, search from the action bar, tapping
 * rows, and the fallbacks when results or the album API are missing. Each test opens home, selects
 * pager page 2 and waits for the NewsListFragment's view. Requested URLs are read from the fake
 * server's log; setUp records how long that log already is, so asked and requested see only
 * requests made in the current test. search opens the action-bar search box on first use, then
 * types into it and submits through the edit text's editor action.
 */
package com.evravel.galleryapp.news;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewsTest {
    /**
     * Prefix of every news search request; requested appends query, scoring, result size and start
     * offset.
     */
    private static final String SEARCH = "ajax.googleapis.com/ajax/services/search/news?v=1.0&q=";

    private ActivityHome home;
    /**
     * Log size after reset, the index where this test's requests begin.
     */
    private int base;

    @Before
    public void setUp() throws Exception {
        AppDriver.reset();
        base = AppDriver.server().requests().size();
    }

    @Test
    public void listStartsAtFirstResultAndScrollingAppendsNextPage() {
        RecyclerView list = newsTab(AppDriver.openHome()).findViewById(R.id.recyclerView);
        // More than two bound children shows the first page has arrived.
        assertTrue(AppDriver.waitFor(() -> list.getChildCount() > 2));
        // The first page is requested with rsz=8 and start=0, so the adapter holds exactly 8
        // results.
        assertTrue(requested("Samantha+Akkineni&scoring=d&rsz=8&start=0"));
        assertEquals(8, list.getAdapter().getItemCount());
        View first = row(list, 0);
        assertEquals("Samantha signs a new bilingual film", text(first, R.id.textView_news_title));
        assertEquals("In a short statement, Samantha said she was happy about it.", text(first, R.id.textView_news_content));
        assertEquals("Film Daily", text(first, R.id.textView_news_publisher));
        // The date text is trimmed before comparing.
        assertEquals("14 Dec 2026", text(first, R.id.textView_news_date).trim());
        assertEquals(View.VISIBLE, first.findViewById(R.id.imageView_news).getVisibility());
        // A row with a picture shows the image view and fetches the image from the server.
        assertTrue(AppDriver.waitFor(() -> asked().contains("images.example/news/1.png")));
        // The fourth result has no picture.
        assertEquals(View.GONE, row(list, 3).findViewById(R.id.imageView_news).getVisibility());

        // Scrolling to the end requests the next page at start=8, so the adapter grows from 8 to
        // 16 and row 8 is the first appended result.
        list.scrollBy(0, 100);
        assertTrue(AppDriver.waitFor(() -> list.getAdapter().getItemCount() == 16));
        assertTrue(requested("Samantha+Akkineni&scoring=d&rsz=8&start=8"));
        assertEquals("Director praises Samantha's performance", text(row(list, 8), R.id.textView_news_title));
    }

    @Test
    public void searchReplacesRowsEmptyQueryRunsDefaultOfflineToasts() {
        RecyclerView list = newsTab(AppDriver.openHome()).findViewById(R.id.recyclerView);
        assertTrue(AppDriver.waitFor(() -> list.getAdapter().getItemCount() == 8));
        search("Akkineni family");
        // A search replaces the rows rather than appending: the 8 default rows become the 4
        // results for the query.
        assertTrue(AppDriver.waitFor(() -> list.getAdapter().getItemCount() == 4));
        assertTrue(requested("Akkineni+family&scoring=d&rsz=8&start=0"));
        assertEquals("Samantha Akkineni wins best actress award", text(row(list, 0), R.id.textView_news_title));

        // A blank query falls back to the default query, so the default start=0 request appears
        // twice in this test's log: once on opening and once here.
        search("  ");
        assertTrue(AppDriver.waitFor(() -> list.getAdapter().getItemCount() == 8));
        assertEquals(2, asked().stream()
                .filter(r -> r.endsWith("q=Samantha+Akkineni&scoring=d&rsz=8&start=0")).count());
        assertEquals("Samantha signs a new bilingual film", text(row(list, 0), R.id.textView_news_title));

        // Offline, a search must add no request, keep the 8 rows and only show the no-net toast.
        int before = asked().size();
        AppDriver.setOnline(false);
        edit().setText("Hyderabad");
        edit().onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(AppUtil.NO_NET, ShadowToast.getTextOfLatestToast());
        assertEquals(8, list.getAdapter().getItemCount());
        assertEquals(before, asked().size());
    }

    @Test
    public void tappingRowOpensItsPageOfflineToasts() {
        RecyclerView list = newsTab(AppDriver.openHome()).findViewById(R.id.recyclerView);
        assertTrue(AppDriver.waitFor(() -> list.getChildCount() > 2));
        // Clears anything started while opening, so the tap's intent is the next one popped.
        shadowOf(home).clearNextStartedActivities();
        AppDriver.tap(list, 1);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(ActivityNewsDescWebView.class.getName(), intent.getComponent().getClassName());
        ActivityNewsDescWebView page = AppDriver.open(ActivityNewsDescWebView.class, intent);
        // Row 1 opens its own article URL in the web page screen, with the article's title in the
        // action bar.
        assertEquals("http://media.example/news/2.html",
                shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
        assertEquals("Samantha Akkineni wins best actress award", page.getSupportActionBar().getTitle());

        AppDriver.setOnline(false);
        AppDriver.tap(list, 2);
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals(AppUtil.NO_NET, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noResultsOrErrorAnswerLoadsWebFallbackForQuery() {
        View tab = newsTab(AppDriver.openHome());
        RecyclerView list = tab.findViewById(R.id.recyclerView);
        WebView web = tab.findViewById(R.id.webViewGoogleNews);
        assertTrue(AppDriver.waitFor(() -> list.getAdapter().getItemCount() == 8));
        // A query with no results hides the list and shows the web view loaded with a web news
        // search for that query.
        search("zzz");
        assertTrue(AppDriver.waitFor(() -> "https://news.google.com/search?q=zzz".equals(shadowOf(web).getLastLoadedUrl())));
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(View.GONE, list.getVisibility());

        // A 500 from the news search on a fresh home loads the same fallback, using the default
        // query.
        AppDriver.server().failNews(500, "{}");
        WebView web2 = newsTab(AppDriver.openHome()).findViewById(R.id.webViewGoogleNews);
        assertTrue(AppDriver.waitFor(() ->
                "https://news.google.com/search?q=Samantha+Akkineni".equals(shadowOf(web2).getLastLoadedUrl())));
        assertEquals(View.VISIBLE, web2.getVisibility());
    }

    @Test
    public void albumApiNotAnsweredShowsPlayItOfflineShowsNoNetwork() {
        // When the album API fails, the tab shows the play-it panel; the progress bar is left
        // INVISIBLE rather than GONE.
        AppDriver.server().failAlbums(500, "{\"status\":false,\"message\":\"down\"}");
        View tab = newsTab(AppDriver.openHome());
        assertEquals(View.VISIBLE, tab.findViewById(R.id.linearLayoutPlayIt).getVisibility());
        assertEquals(View.GONE, tab.findViewById(R.id.recyclerView).getVisibility());
        assertEquals(View.GONE, tab.findViewById(R.id.linearLayoutNoNet).getVisibility());
        assertEquals(View.INVISIBLE, tab.findViewById(R.id.progressBarNewsList).getVisibility());
        // With no list to fill, a search changes nothing.
        shadowOf(Looper.getMainLooper()).idle();
        search("Hyderabad");
        assertEquals(View.VISIBLE, tab.findViewById(R.id.linearLayoutPlayIt).getVisibility());

        AppDriver.server().clearFailures();
        // With failures cleared the launch succeeds, so going offline only afterwards shows the
        // no-net panel, and no news search is made anywhere in the test.
        Intent started = AppDriver.launch();
        AppDriver.setOnline(false);
        tab = newsTab(AppDriver.open(ActivityHome.class, started));
        assertEquals(View.VISIBLE, tab.findViewById(R.id.linearLayoutNoNet).getVisibility());
        assertEquals(View.GONE, tab.findViewById(R.id.linearLayoutPlayIt).getVisibility());
        assertEquals(View.GONE, tab.findViewById(R.id.recyclerView).getVisibility());
        assertEquals(View.INVISIBLE, tab.findViewById(R.id.progressBarNewsList).getVisibility());
        assertTrue(asked().stream().noneMatch(r -> r.startsWith(SEARCH)));
    }

    /** Selects the News tab and returns its fragment's view. */
    private View newsTab(ActivityHome activity) {
        // Stored in the field that search, edit and the tap assertions read.
        home = activity;
        ((ViewPager) home.findViewById(R.id.viewPager)).setCurrentItem(2);
        Fragment[] news = new Fragment[1];
        // The fragment manager can hold several fragments; this waits for the NewsListFragment
        // whose view has been created.
        assertTrue(AppDriver.waitFor(() -> (news[0] = home.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof NewsListFragment && f.getView() != null).findFirst().orElse(null)) != null));
        return news[0].getView();
    }

    private void search(String words) {
        // The action bar has no custom view until the search action is tapped; once it exists,
        // later searches type straight into it.
        if (home.getSupportActionBar().getCustomView() == null) {
            assertTrue(AppDriver.waitFor(() -> home.findViewById(R.id.action_search) != null));
            home.findViewById(R.id.action_search).performClick();
        }
        edit().setText(words);
        edit().onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    private EditText edit() {
        return home.getSupportActionBar().getCustomView().findViewById(R.id.edtSearch);
    }

    private List<String> asked() {
        List<String> all = AppDriver.server().requests();
        // View of the request log from base onwards, i.e. only this test's requests.
        return all.subList(base, all.size());
    }

    private boolean requested(String tail) {
        return asked().contains(SEARCH + tail);
    }

    private static View row(RecyclerView list, int position) {
        // Scrolling first makes the row at that position get bound, so a holder can be found for
        // it.
        list.scrollToPosition(position);
        AppDriver.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
