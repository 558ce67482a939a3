/*
 * Drives the splash launch and the album fetch against the fake server that AppDriver controls. An
 * online launch requests album page 1, stores the list in the ApiConnectivityChecker singleton and
 * starts home. A failed fetch still starts home, and so does an offline launch after a delay of at
 * least a second, but in both cases the singleton holds no list. fetchFailing calls AlbumService
 * directly to check how error answers turn into messages and that the callback runs on the main
 * thread.
 */
package com.evravel.galleryapp.main;

import android.content.Intent;
import android.os.Looper;

import com.evravel.galleryapp.AppDriver;
import com.evravel.galleryapp.api.manager.ApiConnectivityChecker;
import com.evravel.galleryapp.api.model.AlbumList;
import com.evravel.galleryapp.api.request.AlbumRequest;
import com.evravel.galleryapp.api.response.AlbumResponse;
import com.evravel.galleryapp.api.service.AlbumService;
import com.k24wallpaper.samantharuthprabhu.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Before
    public void setUp() throws Exception {
        AppDriver.reset();
    }

    @Test
    public void onlineLaunchHoldsFirstPageAndOpensHome() {
        // launch returns the intent the splash screen started.
        Intent home = AppDriver.launch();
        assertEquals(ActivityHome.class.getName(), home.getComponent().getClassName());
        assertTrue(AppDriver.server().requests().contains("api-host.example/albums?albumId=1&page=1"));
        AlbumList list = ApiConnectivityChecker.getInstance().getAlbumList();
        // First page of 25 albums: 10 are held, the first named "Movie Stills 1".
        assertEquals(10, list.getAlbums().size());
        assertEquals(25, list.getTotalCount());
        assertEquals("Movie Stills 1", list.getAlbums().get(0).getName());
        // The started intent must also be able to open a working home activity.
        assertNotNull(AppDriver.open(ActivityHome.class, home));
    }

    @Test
    public void apiErrorStillOpensHomeWithNoAlbumList() {
        // A 400 with a JSON message and a 500 must each still let home open; the helper runs the
        // same checks for both.
        AppDriver.server().failAlbums(400, "{\"status\":false,\"message\":\"Unknown album\"}");
        openHomeWithNoAlbums();
        AppDriver.server().failAlbums(500, "{\"status\":false,\"message\":\"Down\"}");
        openHomeWithNoAlbums();
    }

    @Test
    public void offlineLaunchWarnsThenOpensHomeAboutASecondLater() {
        AppDriver.setOnline(false);
        // Start time recorded before the splash is built, so the elapsed check below includes
        // setup.
        long start = System.currentTimeMillis();
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        assertEquals("Please enable your network connection to get latest updates ...!", ShadowToast.getTextOfLatestToast());
        // Offline, the warning toast appears during setup but home is not started yet.
        assertNull(shadowOf(splash).getNextStartedActivity());
        Intent[] home = new Intent[1];
        // One-element array lets the lambda keep the popped intent, since getNextStartedActivity
        // removes it from the queue.
        assertTrue(AppDriver.waitFor(() -> (home[0] = shadowOf(splash).getNextStartedActivity()) != null));
        assertTrue(System.currentTimeMillis() - start >= 1000);
        assertEquals(ActivityHome.class.getName(), home[0].getComponent().getClassName());
        assertNull(ApiConnectivityChecker.getInstance().getAlbumList());
        assertNotNull(AppDriver.open(ActivityHome.class, home[0]));
    }

    @Test
    public void errorAnswersAreParsedOnlyForA400WithAReadableBody() {
        // Only a 400 whose body parses as JSON yields the server's own message; an HTML body, an
        // empty body or any 500 fall back to this string resource.
        String unable = RuntimeEnvironment.getApplication().getString(R.string.server_msg_unable_process);
        assertEquals("Unknown album", fetchFailing(400, "{\"status\":false,\"message\":\"Unknown album\"}"));
        assertEquals(unable, fetchFailing(400, "<html>Bad request</html>"));
        assertEquals(unable, fetchFailing(400, ""));
        assertEquals(unable, fetchFailing(500, "{\"status\":false,\"message\":\"Down\"}"));
    }

    private static void openHomeWithNoAlbums() {
        // A non-null list is stored first, so the null after launch shows the failed launch
        // cleared it and was not simply never set.
        ApiConnectivityChecker.getInstance().setAlbumList(new AlbumList());
        Intent home = AppDriver.launch();
        assertEquals(ActivityHome.class.getName(), home.getComponent().getClassName());
        assertNull(ApiConnectivityChecker.getInstance().getAlbumList());
        assertNotNull(AppDriver.open(ActivityHome.class, home));
    }

    /** Fetches page 1 while the server fails and returns the answer's message, checking it came on the main thread. */
    private static String fetchFailing(int status, String body) {
        AppDriver.server().failAlbums(status, body);
        // Arrays let the callback lambda write its answer and thread back to this method.
        AlbumResponse[] answer = new AlbumResponse[1];
        boolean[] onMain = new boolean[1];
        AlbumService.fetchAlbums(new AlbumRequest(1, 1), r -> {
            answer[0] = r;
            onMain[0] = Looper.myLooper() == Looper.getMainLooper();
        });
        // The fetch is asynchronous; waitFor polls until the callback has stored an answer.
        assertTrue(AppDriver.waitFor(() -> answer[0] != null));
        assertTrue(onMain[0]);
        assertFalse(answer[0].isSuccessful());
        return answer[0].getMessage();
    }
}
