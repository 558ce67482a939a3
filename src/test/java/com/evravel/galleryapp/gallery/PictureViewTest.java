/*
 * Tests the full-screen photo viewer, opened through the home grid and an album's photo grid:
 * swiping, the bars that hide and toggle, downloading through a content provider registered as the
 * media authority, the storage permission and network checks, set-as and share of the saved file,
 * and leaving through an ad. setUp mounts external storage, grants both storage permissions and
 * resets what the provider saw.
 */
package com.evravel.galleryapp.gallery;

import android.content.*;
import android.database.Cursor;
import android.net.Uri;
import android.os.*;
import android.support.v4.view.ViewPager;
import android.view.*;
import android.widget.TextView;

import com.evravel.galleryapp.AppDriver;
import com.evravel.galleryapp.utils.AppUtil;
import com.k24wallpaper.samantharuthprabhu.R;
import com.startapp.android.publish.adsCommon.StartAppAd;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import static android.provider.MediaStore.Images.Media.DATA;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class PictureViewTest {
    private static final String[] STORAGE = {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};
    private ActivityPictureView viewer;
    private ViewPager pager;

    /** As the device's MediaStore: insert keeps the values, and the row's file is the DATA path. */
    public static class Media extends ContentProvider {
        /**
         * Static so the test can read what the app inserted; setUp sets it back to null, and it
         * stays null when no download reaches the provider.
         */
        static ContentValues inserted;
        public boolean onCreate() { return true; }
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { inserted = v; return Uri.withAppendedPath(u, "1"); }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
        public ParcelFileDescriptor openFile(Uri u, String mode) throws java.io.FileNotFoundException {
            // Opens the file named by the inserted DATA column, so bytes the app writes through
            // the returned Uri land in the file that saved() points to.
            return ParcelFileDescriptor.open(new File(inserted.getAsString(DATA)), ParcelFileDescriptor.parseMode(mode));
        }
    }

    @Before
    public void setUp() throws Exception {
        AppDriver.reset();
        Media.inserted = null;
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registered under the media authority, so the MediaStore Uris the app uses resolve to
        // this provider.
        Robolectric.setupContentProvider(Media.class, "media");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
    }

    @Test
    public void opensAtTheTappedPhotoAndSwipesThroughTheAlbum() {
        open(2, 2);
        assertEquals("Movie Stills 3", ((TextView) viewer.findViewById(R.id.textViewActionTitle)).getText().toString());
        assertEquals(2, pager.getCurrentItem());
        long t = SystemClock.uptimeMillis();
        float y = pager.getHeight() / 2f;
        for (int i = 0; i <= 6; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 6 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Seven events 10 ms apart move the finger left from x 300 to 30, 270 px in 60 ms,
            // which the pager takes as a swipe to the next page, from photo index 2 to 3.
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, action, 300 - i * 45, y, 0));
        }
        assertTrue(AppDriver.waitFor(() -> pager.getCurrentItem() == 3));
        // Index 3 is the fourth photo, so the full image p4.jpg must be fetched from the image
        // path, not the thumbnail path.
        assertTrue(AppDriver.waitFor(() -> AppDriver.server().requests().contains("gallery.example/images/movie-stills-3/p4.jpg")));
    }

    @Test
    public void barsHideByThemselvesAndATapTogglesThem() {
        open(0, 0);
        // The bars hide without any touch once the viewer opens.
        assertTrue(AppDriver.waitFor(() -> barsHidden(true)));
        View image = pager.getChildAt(0).findViewById(R.id.imageView_galley_thump);
        tap(image);
        assertTrue(AppDriver.waitFor(() -> barsHidden(false)));
        tap(image);
        assertTrue(AppDriver.waitFor(() -> barsHidden(true)));
    }

    private boolean barsHidden(boolean hidden) {
        View top = viewer.findViewById(R.id.toolBarLayout), bottom = viewer.findViewById(R.id.footerContainer);
        // Hidden means slid fully off: the top bar moved up by its own height and the footer down
        // by its own.
        return top.getTranslationY() == (hidden ? -top.getHeight() : 0) && bottom.getTranslationY() == (hidden ? bottom.getHeight() : 0);
    }

    @Test
    public void downloadSavesThePngThroughTheMediaStore() throws Exception {
        open(0, 1);
        click(R.id.button_download);
        assertSnackbar("Downloaded Success");
        assertTrue(AppDriver.server().requests().contains("gallery.example/images/movie-stills-1/p2.jpg"));
        assertEquals("image/png", Media.inserted.getAsString("mime_type"));
        // A PNG file begins with one byte and then the letters PNG, so bytes 1 to 3 show the
        // download was stored as PNG even though its name ends in .jpg.
        assertEquals("PNG", new String(Files.readAllBytes(saved("Movie-Stills-1-p2.jpg").toPath()), 1, 3));
        click(R.id.button_download);
        assertSnackbar("Already Downloaded");
    }

    @Test
    public void downloadNeedsThePermissionAndTheNetwork() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(STORAGE);
        open(0, 0);
        click(R.id.button_download);
        ShadowActivity.PermissionsRequest asked = shadowOf(viewer).getLastRequestedPermission();
        assertEquals(101, asked.requestCode);
        assertEquals(Arrays.asList(STORAGE), Arrays.asList(asked.requestedPermissions));
        // -1 is PERMISSION_DENIED for both permissions, so the viewer answers with a dialog.
        viewer.onRequestPermissionsResult(101, STORAGE, new int[]{-1, -1});
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        // With permission granted, a missing network stops the download with the NO_NET toast
        // before anything is inserted.
        AppDriver.setOnline(false);
        click(R.id.button_download);
        assertEquals(AppUtil.NO_NET, ShadowToast.getTextOfLatestToast());
        assertNull(Media.inserted);
    }

    @Test
    public void setAsAndShareUseTheSavedFile() {
        open(1, 0);
        click(R.id.button_set_as);
        // Before the photo is saved, set-as and share each show a snackbar asking for a download
        // first; the share snackbar's action runs the download.
        assertSnackbar("Download To Use");
        click(R.id.imageViewShare);
        assertSnackbar("Download To Share");
        viewer.getWindow().getDecorView().findViewById(android.support.design.R.id.snackbar_action).performClick();
        assertSnackbar("Downloaded Success");
        Uri file = Uri.fromFile(saved("Movie-Stills-2-p1.jpg"));
        click(R.id.button_set_as);
        Intent setAs = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());
        // Both intents must point at the saved file's Uri, not at the remote image.
        assertEquals(file, setAs.getData());
        click(R.id.imageViewShare);
        Intent share = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(file, share.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void backLeavesAfterAnAd() {
        open(0, 0);
        // Read before the tap so the check counts only the ad shown on leaving.
        int ads = StartAppAd.shownAds;
        click(R.id.imageViewBack);
        assertTrue(viewer.isFinishing());
        assertEquals(ads + 1, StartAppAd.shownAds);
    }

    private void open(int album, int photo) {
        viewer = AppDriver.open(ActivityPictureView.class, PicGridTest.tapPhoto(PicGridTest.openAlbum(album), photo));
        pager = viewer.findViewById(R.id.myviewpager);
        // Waits until the pager has a page and a finished layout, since swipes and taps need real
        // sizes.
        AppDriver.waitFor(() -> pager.getChildCount() > 0 && !pager.isLayoutRequested());
    }

    private void click(int id) {
        viewer.findViewById(id).performClick();
    }

    private void assertSnackbar(String text) {
        assertTrue(text, AppDriver.waitFor(() -> {
            TextView shown = viewer.getWindow().getDecorView().findViewById(android.support.design.R.id.snackbar_text);
            return shown != null && text.equals(shown.getText().toString());
        }));
    }

    private static File saved(String name) {
        // Where a download is expected on disk: the app's cache directory under external storage,
        // with the album and photo in the name.
        return new File(new File(Environment.getExternalStorageDirectory(), AppUtil.DEFAULT_CACHE_DIR), name);
    }

    private static void tap(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Down and up at the same point inside the view, 50 ms apart, make a tap rather than a
        // long press.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
    }
}
