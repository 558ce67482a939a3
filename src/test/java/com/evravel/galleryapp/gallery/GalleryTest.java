/*
 * Tests the album grid on the home screen against the server's album data: one cell per album with
 * name, photo count and a cover thumbnail, paging on scroll, name search, the album a tap opens,
 * and the layout shown when the album request fails. setUp resets before every test, so server
 * failures set by one test do not carry into the next.
 */
package com.evravel.galleryapp.gallery;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evravel.galleryapp.AppDriver;
import com.evravel.galleryapp.main.ActivityHome;
import com.k24wallpaper.samantharuthprabhu.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * A fixed screen size keeps how many cells fit and how far scrollBy reaches the same on every run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class GalleryTest {
    private ActivityHome home;
    private RecyclerView grid;

    @Before
    public void setUp() throws Exception {
        AppDriver.reset();
    }

    @Test
    public void gridShowsOneCellPerAlbumWithNameCountAndCover() {
        // The server is shared across tests and reset clears only its failures, so only requests
        // made after this count are checked.
        int before = AppDriver.server().requests().size();
        openGallery();
        assertEquals(10, grid.getAdapter().getItemCount());
        assertEquals("Movie Stills 3", cell(2, R.id.textView_gallery_title));
        assertEquals("4 Photos", cell(2, R.id.textView_gallery_photo_count));
        // The test accepts a thumbnail request for any one of the album's four photos as its
        // cover.
        assertTrue(AppDriver.waitFor(() -> AppDriver.server().requests().stream().skip(before)
                .anyMatch(r -> r.matches("photos\\.example/thumbs/movie-stills-3/p[1-4]\\.jpg"))));
    }

    @Test
    public void anAlbumWithoutPhotosShowsItsCellWithTheDefaultCover() {
        // A 200 answer with this body replaces the album list: one album with no photos and one
        // with a single photo.
        AppDriver.server().failAlbums(200, "{\"status\":true,\"message\":\"OK\",\"totalCount\":2,\"albums\":["
                + "{\"name\":\"New Album\",\"path\":\"/thumbs/new/\",\"imagePath\":\"/images/new/\",\"photos\":[]},"
                + "{\"name\":\"Old Album\",\"path\":\"/thumbs/old/\",\"imagePath\":\"/images/old/\",\"photos\":[{\"fileName\":\"p1.jpg\"}]}]}");
        openGallery();
        assertEquals("0 Photos", cell(0, R.id.textView_gallery_photo_count));
        // The count text has no singular form: one photo reads "1 Photos".
        assertEquals("1 Photos", cell(1, R.id.textView_gallery_photo_count));
        assertTrue(AppDriver.waitFor(() -> AppDriver.server().requests().contains("photos.example/thumbs/old/p1.jpg")));
        // The empty album must not ask for any thumbnail under its path.
        assertTrue(AppDriver.server().requests().stream().noneMatch(r -> r.startsWith("photos.example/thumbs/new/")));
    }

    @Test
    public void scrollingDownLoadsNextPagesUntilTheTotal() {
        openGallery();
        grid.scrollBy(0, 10000);
        assertTrue(AppDriver.waitFor(() -> grid.getAdapter().getItemCount() == 20));
        // Ten albums make the first page; the first scroll must request page 2, bringing the count
        // to 20.
        assertTrue(AppDriver.server().requests().contains("api-host.example/albums?albumId=1&page=2"));
        grid.scrollBy(0, 10000);
        // The third page holds only five albums, for 25 in all.
        assertTrue(AppDriver.waitFor(() -> grid.getAdapter().getItemCount() == 25));
        grid.scrollBy(0, 10000);
        assertEquals("Throwback", cell(24, R.id.textView_gallery_title));
        // 25 of 25 loaded: no further page is asked for, so the spinner stays off
        assertEquals(View.INVISIBLE, home.findViewById(R.id.progressBarVideoSong).getVisibility());
    }

    @Test
    public void searchFiltersByNameAndClosingShowsEveryAlbum() {
        openGallery();
        EditText search = openSearch();
        search.setText("movie STILLS");
        // Matching ignores case: three album names contain "movie stills".
        assertEquals(3, grid.getAdapter().getItemCount());
        search.setText("no such album");
        assertEquals(0, grid.getAdapter().getItemCount());
        // Clicking the search item a second time closes the search and restores all ten albums.
        shadowOf(home).clickMenuItem(R.id.action_search);
        assertEquals(10, grid.getAdapter().getItemCount());
    }

    @Test
    public void tappingAnAlbumOpensItsPhotosAlsoWhenFiltered() {
        openGallery();
        AppDriver.tap(grid, 1);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(ActivityGalleryPicGrid.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("galleryPointer", -1));
        openSearch().setText("award");
        AppDriver.tap(grid, 0);
        // After filtering, cell 0 is the award album, yet the intent carries its index in the full
        // list, 3, not its filtered position.
        assertEquals(3, shadowOf(home).getNextStartedActivity().getIntExtra("galleryPointer", -1));
    }

    @Test
    public void playItLayoutShowsWhenTheAlbumApiFails() {
        AppDriver.server().failAlbums(500, "{\"status\":false,\"message\":\"down\"}");
        home = AppDriver.openHome();
        assertEquals(View.VISIBLE, home.findViewById(R.id.linearLayoutPlayIt).getVisibility());
        // On a 500 answer the play-it layout replaces the grid, which is removed from layout
        // (GONE) rather than only hidden.
        assertEquals(View.GONE, home.findViewById(R.id.recyclerView).getVisibility());
    }

    private void openGallery() {
        home = AppDriver.openHome();
        grid = home.findViewById(R.id.recyclerView);
        assertTrue(AppDriver.waitFor(() -> grid.getChildCount() > 0));
    }

    private EditText openSearch() {
        shadowOf(home).clickMenuItem(R.id.action_search);
        return home.getSupportActionBar().getCustomView().findViewById(R.id.edtSearch);
    }

    private String cell(int position, int id) {
        AppDriver.waitFor(() -> grid.getLayoutManager().findViewByPosition(position) != null);
        return ((TextView) grid.getLayoutManager().findViewByPosition(position).findViewById(id)).getText().toString();
    }
}
