/*
 * Tests the photo grid of one album, opened by tapping the third album on the home screen: its
 * title and cells, sharing, Up, and the viewer a photo tap opens. openAlbum and tapPhoto are
 * package-level so PictureViewTest reaches the viewer through the same taps.
 */
package com.evravel.galleryapp.gallery;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;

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

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class PicGridTest {
    private ActivityGalleryPicGrid screen;

    @Before
    public void setUp() throws Exception {
        AppDriver.reset();
        // Position 2 is Movie Stills 3, which has four photos.
        screen = openAlbum(2);
    }

    @Test
    public void showsTheAlbumNameAndOneCellPerPhoto() {
        assertEquals("Movie Stills 3", screen.getSupportActionBar().getTitle());
        GridView photos = screen.findViewById(R.id.gridView_galley_pic);
        assertEquals(4, photos.getAdapter().getCount());
        // The adapter count is known at once, but the cells appear only after layout, hence the
        // wait.
        assertTrue(AppDriver.waitFor(() -> photos.getChildCount() == 4));
    }

    @Test
    public void shareSendsTheAlbumTextAndUpCloses() {
        shadowOf(screen).clickMenuItem(R.id.action_share);
        // The started intent is a chooser; the SEND intent it offers is its EXTRA_INTENT.
        Intent send = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("Movie Stills 3 image gallery"));
        assertFalse(screen.isFinishing());
        shadowOf(screen).clickMenuItem(android.R.id.home);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void tappingAPhotoOpensTheViewerOnIt() {
        Intent next = tapPhoto(screen, 3);
        assertEquals(ActivityPictureView.class.getName(), next.getComponent().getClassName());
        // galleryPointer is the album's position and galleryPicPointer the photo's, so the viewer
        // starts on the tapped photo.
        assertEquals(2, next.getIntExtra("galleryPointer", -1));
        assertEquals(3, next.getIntExtra("galleryPicPointer", -1));
    }

    static ActivityGalleryPicGrid openAlbum(int position) {
        ActivityHome home = AppDriver.openHome();
        AppDriver.tap(home.findViewById(R.id.recyclerView), position);
        return AppDriver.open(ActivityGalleryPicGrid.class, shadowOf(home).getNextStartedActivity());
    }

    static Intent tapPhoto(ActivityGalleryPicGrid grid, int position) {
        GridView photos = grid.findViewById(R.id.gridView_galley_pic);
        AppDriver.waitFor(() -> photos.getChildCount() > position);
        // The position is also passed as the row id, and the click goes to the cell at that index
        // among laid-out children, which matches the adapter position only while the grid is
        // unscrolled.
        photos.performItemClick(photos.getChildAt(position), position, position);
        return shadowOf(grid).getNextStartedActivity();
    }
}
